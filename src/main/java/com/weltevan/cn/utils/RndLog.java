package com.weltevan.cn.utils;

import android.util.Log;

/**
 * The app's log, written to logcat while DEBUG is on.
 */
public class RndLog {

	/**
	 * Turn off to keep the app's log out of logcat.
	 */
	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
