package com.weltevan.cn.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.weltevan.cn.RndApplication;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Helpers for the pages: sizes, text formats, input checks and small view chores.
 */
public class CommonUtils {

	/**
	 * Mainland mobile numbers: 11 digits starting with 13 to 19.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * dp to pixels, see DensityUtil.dip2px.
	 */
	public static int dp2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * Screen size in pixels as { width, height }.
	 */
	public static float[] getScreenWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new float[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * A string array from the app's resources.
	 */
	public static String[] getStringArray(int resId) {
		return RndApplication.getInstance().getResources().getStringArray(resId);
	}

	/**
	 * Base64 of the UTF-8 bytes on one line; null stays null.
	 */
	public static String getBASE64(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Counts from 10000 up in units of 万 with one decimal: "12345" gives "1.2万", "20000" gives
	 * "2万". Smaller counts and text that is not a number come back unchanged, null as "0".
	 */
	public static String isToWan(String count) {
		if (TextUtils.isEmpty(count)) {
			return "0";
		}
		try {
			long value = Long.parseLong(count.trim());
			if (value < 10000) {
				return count.trim();
			}
			return new DecimalFormat("0.#").format(value / 10000.0) + "万";
		} catch (NumberFormatException e) {
			return count;
		}
	}

	/**
	 * True for an 11-digit mainland mobile number such as "13812345678".
	 */
	public static boolean verifyPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * Tells the user something in a short toast in the middle of the screen.
	 */
	public static void remindUser(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
