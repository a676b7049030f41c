package com.weltevan.cn.beans.mine;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A day on the calendar cards: year, month 1 to 12 and day of month, plus the column (week) the
 * card drew it in. The month may run one past either end (0 or 13) for the neighbouring months a
 * card shows; getDate rolls it into the right year.
 */
public class CustomDate implements Serializable {

	public int year;
	public int month;
	public int day;
	/**
	 * Column of the day on the card, 0 for Sunday to 6 for Saturday.
	 */
	public int week;

	/**
	 * Today.
	 */
	public CustomDate() {
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * A copy of date moved to another day of the same month.
	 */
	public static CustomDate modifiDayForObject(CustomDate date, int day) {
		return new CustomDate(date.year, date.month, day);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * This day as a Date at midnight.
	 */
	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	/**
	 * Year and two-digit month, e.g. "2016-03" with "-".
	 */
	public String getYearAndMonth(String separator) {
		return year + separator + String.format(Locale.US, "%02d", month);
	}

	/**
	 * Year, two-digit month and two-digit day, e.g. "2016-03-05" with "-".
	 */
	public String getDateString(String separator) {
		return getYearAndMonth(separator) + separator + String.format(Locale.US, "%02d", day);
	}

	/**
	 * The month in Chinese, e.g. "三月" for 3; a month 0 or 13 is named as December or January.
	 */
	public String getMonthChinese() {
		String[] names = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
		return names[(month + 11) % 12];
	}

	/**
	 * "year-month-day" without padding, e.g. "2016-3-5"; RemindBean reads it back by splitting
	 * on "-".
	 */
	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
