/*
 * SurfaceView that draws one drawable resource on demand. drawAnim decodes the resource on a new
 * thread, clears the surface and draws the bitmap at the left edge, centred vertically against the
 * screen height. holder and paint are set only in surfaceCreated, so drawAnim needs the surface to
 * exist first.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltevan.cn.utils.DensityUtil;

public class ZenClockSurface extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Paint paint;
	/**
	 * Full screen height from DensityUtil, not the view's height; used only for vertical centring.
	 */
	private int screenHeight;

	public ZenClockSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registering the callback is what lets surfaceCreated set holder and paint.
		getHolder().addCallback(this);
		screenHeight = DensityUtil.getScreenHeight(context);
	}

	public ZenClockSurface(Context context) {
		super(context);
		getHolder().addCallback(this);
		screenHeight = DensityUtil.getScreenHeight(context);
	}

	public ZenClockSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		screenHeight = DensityUtil.getScreenHeight(context);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept for drawAnim's background thread, which locks and posts the canvas through it.
		this.holder = getHolder();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}

	/**
	 * Each call starts its own thread, so overlapping calls compete for the canvas lock.
	 */
	public void drawAnim(final int resId) {
		new Thread() {
			public void run() {
				super.run();
				Canvas canvas = null;
				Bitmap picture = null;
				long time = System.currentTimeMillis();

				picture = BitmapFactory.decodeResource(getResources(), resId);
				// Logs the decode time in milliseconds at error level.
				Log.e("drawAnim", "" + (System.currentTimeMillis() - time));
				try {
					// Failures such as an unavailable surface are caught below and printed, and
					// nothing is drawn.
					canvas = holder.lockCanvas(null);
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

					int y = 0;
					// For example, screen 1920 and bitmap 1080 give y = 420; a bitmap taller than
					// the screen is drawn from y = 0.
					if (screenHeight > picture.getHeight()) {
						y = (screenHeight - picture.getHeight()) / 2;
					}

					canvas.drawBitmap(picture, 0, y, paint);
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					// The bitmap is recycled after drawing, whether the draw succeeded or failed.
					if (picture != null && !picture.isRecycled()) {
						picture.recycle();
					}

					// Posts the frame only if the lock succeeded.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			};
		}.start();
	}
}
