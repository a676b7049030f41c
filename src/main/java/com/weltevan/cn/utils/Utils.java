package com.weltevan.cn.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Small helpers shared by the pages: sizes, durations and the api paths.
 */
public class Utils {

	/**
	 * Returns the api path as given. ApiType.getOpt passes every path through here, and the
	 * server is addressed by exactly these literals.
	 */
	public static String getSL(String path) {
		return path;
	}

	/**
	 * Formats a duration in seconds as "mm:ss", or "h:mm:ss" from one hour on: 65 gives "01:05",
	 * 3725 gives "1:02:05".
	 */
	public static String calculateTimeStr(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long hour = seconds / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		if (hour > 0) {
			return String.format("%d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * dp to pixels, see DensityUtil.dip2px.
	 */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * Pixels to sp with the font scale, rounded: 36px at a scaled density of 3 gives 12.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * True when the top activity of the task in front is the named one. The name may be the full
	 * class name or the one Activity.getLocalClassName gives, relative to the package.
	 */
	public static boolean isForeground(Activity activity, String className) {
		if (activity == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		String topName = top.getClassName();
		return className.equals(topName) || topName.equals(activity.getPackageName() + "." + className);
	}
}
