package com.weltevan.cn.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.RndApplication;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
	 * Date texts the server sends, tried in this order.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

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
	 * Loads the picture at url into the view, with the head placeholder while it loads or when
	 * it fails.
	 */
	public static void getHttpBitmap(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, ConstantUtils.photoOptions);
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

	/**
	 * Detaches the view from its parent, if it has one, so it can be added elsewhere.
	 */
	public static void removeSelfFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * How long ago a message was sent: "刚刚", "5分钟前", "3小时前", "2天前", and the plain date
	 * from 30 days on. The date may be "yyyy-MM-dd HH:mm:ss" (or shorter) or a time in seconds
	 * or milliseconds; other text is shown as it is.
	 */
	public static String getStandardDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		long time = parseTime(date.trim());
		if (time < 0) {
			return date;
		}
		long seconds = (System.currentTimeMillis() - time) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 24 * 3600) {
			return seconds / (24 * 3600) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Milliseconds of a date text, -1 when it is none of the known forms.
	 */
	private static long parseTime(String date) {
		if (date.matches("\\d{1,13}")) {
			long value = Long.parseLong(date);
			// ten digits or fewer are seconds
			return date.length() <= 10 ? value * 1000 : value;
		}
		for (String pattern : DATE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(date).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		return -1;
	}

	/**
	 * The installed versionName, "" if it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
