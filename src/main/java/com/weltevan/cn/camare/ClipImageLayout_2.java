/*
 * Stacks a ClipZoomImageView_2 under a ClipImageBorderView_2 overlay, the shorter-frame variant,
 * with both filling the layout. Both get the same padding in pixels, and clip() delegates to the
 * image view.
 */
package com.weltevan.cn.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout_2 extends RelativeLayout {
	private ClipZoomImageView_2 imageView;
	private ClipImageBorderView_2 borderView;
	private int horizontalPadding = 0;
	private Bitmap bitmap;

	public ClipImageLayout_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView = new ClipZoomImageView_2(context);
		borderView = new ClipImageBorderView_2(context);
		ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setImageBitmap(this.bitmap);
		this.addView(imageView, lp);
		// Added second so the overlay draws above the image; each setBitmap call adds two new
		// child views.
		this.addView(borderView, lp);
		// 计算padding的px
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources().getDisplayMetrics());
		// horizontalPadding was just converted from dp to pixels and overwritten, so
		// setHorizontalPadding must be called before setBitmap.
		imageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}

	/**
	 * 裁切图片
	 */
	public Bitmap clip() {
		// imageView exists only after setBitmap, so call setBitmap first.
		return imageView.clip();
	}
}
