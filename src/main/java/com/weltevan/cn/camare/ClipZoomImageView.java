package com.weltevan.cn.camare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltevan.cn.widget.photoview.PhotoView;

/**
 * The picture under the crop frame of ClipImageLayout: it can be zoomed and moved, and clip()
 * cuts out what lies in the frame. The frame is the square that ClipImageBorderView draws, as
 * wide as the view less the horizontal padding on each side, centred vertically.
 */
public class ClipZoomImageView extends PhotoView {

	private int horizontalPadding;

	public ClipZoomImageView(Context context) {
		super(context);
	}

	/**
	 * The frame's distance from the left and right edges, in pixels.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	/**
	 * Top edge of the frame of the given width.
	 */
	protected int getFrameTop(int frameWidth) {
		return (getHeight() - frameWidth) / 2;
	}

	/**
	 * The part of the picture inside the frame, as shown now.
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int frameWidth = getWidth() - 2 * horizontalPadding;
		int frameTop = getFrameTop(frameWidth);
		return Bitmap.createBitmap(bitmap, horizontalPadding, frameTop, frameWidth, getHeight() - 2 * frameTop);
	}
}
