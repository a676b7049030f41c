/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView overlay, with both filling the layout,
 * and hands them the same padding in pixels. clip() delegates to the image view.
 */
package com.weltevan.cn.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
	private ClipZoomImageView imageView;
	private ClipImageBorderView borderView;
	private int horizontalPadding = 0;
	private Bitmap bitmap;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		imageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);
		ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setImageBitmap(this.bitmap);
		this.addView(imageView, lp);
		// Added after the image view so the overlay draws on top of it. Each setBitmap call adds
		// two new child views.
		this.addView(borderView, lp);
		// 计算padding的px
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources().getDisplayMetrics());
		// horizontalPadding now holds pixels converted from the dp value given to
		// setHorizontalPadding, so that setter must run before setBitmap to take effect.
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
		// imageView is created only in setBitmap, so setBitmap must run before clip.
		return imageView.clip();
	}
}
