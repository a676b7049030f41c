package com.weltevan.cn.utils;

import com.weltevan.cn.beans.mine.CustomDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the calendar card and times for the players and comments. Months are 1 to 12.
 */
public class DateUtil {

	/**
	 * A time in milliseconds as "yyyy-MM-dd", e.g. "2016-05-20".
	 */
	public static String getFormatYYMMDD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * A time in milliseconds as the clock time "HH:mm", e.g. "09:05".
	 */
	public static String getFormatHHmm(long time) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * A time in milliseconds as date and clock time "yyyy-MM-dd HH:mm", e.g. "2016-05-20 09:05".
	 */
	public static String getStringData(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * A play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives
	 * "01:05", 3725000 gives "1:02:05".
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * Today's day of the month.
	 */
	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Number of days in a month. The month may run one past either end: 0 is December of the
	 * year before and 13 January of the year after, as the card asks for the months around the
	 * shown one.
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months are 0-based and roll over into the next or previous year.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Weekday of the first day of a month, 0 for Sunday to 6 for Saturday, which is the column
	 * of that day on the card.
	 */
	public static int getWeekDayFromDate(int year, int month) {
		return getWeekDayFromDate(year, month, 1);
	}

	/**
	 * Weekday of a date, 0 for Sunday to 6 for Saturday, which is its column on the week card.
	 */
	public static int getWeekDayFromDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * True when the date lies in the current month of the current year.
	 */
	public static boolean isCurrentMonth(CustomDate date) {
		Calendar now = Calendar.getInstance();
		return date.year == now.get(Calendar.YEAR) && date.month == now.get(Calendar.MONTH) + 1;
	}
}
