package com.weltevan.cn.fragment.ui.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The platform VideoView with what the players here need on top: the video's size, a callback
 * when that size is known or changes, a size set by the caller, and a seek-complete listener.
 */
public class VideoView extends android.widget.VideoView {

	/** Told when the video's size is known or changes, so the caller can scale the view. */
	public interface MySizeChangeLinstener {
		void onVideoSizeKnown();
	}

	private int videoWidth;
	private int videoHeight;
	private int scaleWidth;
	private int scaleHeight;
	private MySizeChangeLinstener sizeChangeLinstener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnSeekCompleteListener(seekCompleteListener);
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						sizeChanged(width, height);
					}
				});
				sizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
	}

	private void sizeChanged(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		if (sizeChangeLinstener != null) {
			sizeChangeLinstener.onVideoSizeKnown();
		}
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		seekCompleteListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		sizeChangeLinstener = l;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/** Shows the video at this size. */
	public void setVideoScale(int width, int height) {
		scaleWidth = width;
		scaleHeight = height;
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scaleWidth > 0 && scaleHeight > 0) {
			setMeasuredDimension(scaleWidth, scaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Stops playing and lets go of the player; with clear, the known video size is forgotten too. */
	public void exitPlayer(boolean clear) {
		stopPlayback();
		if (clear) {
			videoWidth = 0;
			videoHeight = 0;
		}
	}
}
