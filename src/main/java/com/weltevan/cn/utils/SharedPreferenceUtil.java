/*
 * Wraps one private preference file of the application in typed get and put pairs. Each call looks
 * the file up again through RndApplication.getInstance(), so the application instance must exist
 * before any call.
 */
package com.weltevan.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltevan.cn.RndApplication;

/**
 * The app's settings and small cached values, kept in the preference file "config" of the
 * application.
 */
public class SharedPreferenceUtil {

	private static final String FILE_NAME = "config";

	private static SharedPreferences getPreferences() {
		return RndApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get right after this in the same process already sees the new value.
		getPreferences().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}
}
