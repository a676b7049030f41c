package com.weltevan.cn.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * Screen and view sizes in pixels; dip2px comes from net.elralio.util.DensityUtil.
 */
public class DensityUtil extends net.elralio.util.DensityUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height of the system status bar, 0 when the platform does not name one.
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Width of a laid-out view; a view not laid out yet is measured unbounded first.
	 */
	public static int getWidth(View view) {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		measureUnbounded(view);
		return view.getMeasuredWidth();
	}

	/**
	 * Height of a laid-out view; a view not laid out yet is measured unbounded first.
	 */
	public static int getHeight(View view) {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		measureUnbounded(view);
		return view.getMeasuredHeight();
	}

	private static void measureUnbounded(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}

	/**
	 * Line height in pixels of text drawn at the given size in pixels, rounded up.
	 */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
}
