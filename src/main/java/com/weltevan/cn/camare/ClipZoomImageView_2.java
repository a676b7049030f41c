package com.weltevan.cn.camare;

import android.content.Context;

/**
 * The picture under the wide crop frame of ClipImageLayout_2: the frame that
 * ClipImageBorderView_2 draws, whose top is moved down by 4/15 of its width.
 */
public class ClipZoomImageView_2 extends ClipZoomImageView {

	public ClipZoomImageView_2(Context context) {
		super(context);
	}

	@Override
	protected int getFrameTop(int frameWidth) {
		return super.getFrameTop(frameWidth) + frameWidth / 15 * 4;
	}
}
