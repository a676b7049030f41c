package com.weltevan.cn.utils.alarmutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the reminder alarms: "yyyy-MM-dd HH:mm:ss" for a single alarm, "HH:mm" for a
 * repeating one.
 */
public class AlarmUtils {

	public static String dateToString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * The date the text gives in the pattern, or null when it does not match.
	 */
	public static Date stringToDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
