package com.weltevan.cn.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * The Chinese lunar date of a day from 1900-01-31 to the end of 2100, for the calendar card.
 */
public class SimpleLunarCalendar {

	/**
	 * One entry a lunar year from 1900 on. Bits 15 to 4 tell, for months 1 to 12, whether the
	 * month has 30 days (else 29); bits 3 to 0 give the leap month (0 for none); bit 16 tells
	 * whether the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
		0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
		0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
		0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
		0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
		0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
		0x0d520
	};

	private static final int FIRST_YEAR = 1900;

	/**
	 * 1900-01-31, the first day of the first month of lunar year 1900.
	 */
	private static final long BASE_DAY = dayNumber(1900, 1, 31);

	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	/**
	 * Works out the lunar date of the day the date falls on, in the default time zone. Days
	 * outside the table are left with day 0.
	 */
	public SimpleLunarCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		long offset = dayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH)) - BASE_DAY;
		if (offset < 0) {
			return;
		}
		int year = FIRST_YEAR;
		while (year - FIRST_YEAR < LUNAR_INFO.length && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		if (year - FIRST_YEAR >= LUNAR_INFO.length) {
			return;
		}
		int leap = leapMonth(year);
		int month = 1;
		boolean isLeap = false;
		while (true) {
			int days = isLeap ? leapDays(year) : monthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && month == leap) {
				// the leap month follows the month of the same number
				isLeap = true;
			} else {
				isLeap = false;
				month++;
			}
		}
		lunarYear = year;
		lunarMonth = month;
		lunarDay = (int) offset + 1;
		leapMonth = isLeap;
	}

	/**
	 * The lunar day as shown on calendars: "初一" to "初十", "十一" to "二十", "廿一" to "廿九",
	 * "三十". Empty for a day outside the table.
	 */
	public String getDayString() {
		if (lunarDay < 1) {
			return "";
		}
		switch (lunarDay) {
		case 10:
			return "初十";
		case 20:
			return "二十";
		case 30:
			return "三十";
		default:
			return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
		}
	}

	private static int yearDays(int year) {
		int info = LUNAR_INFO[year - FIRST_YEAR];
		int days = 12 * 29;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info & bit) != 0) {
				days++;
			}
		}
		return days + leapDays(year);
	}

	private static int leapMonth(int year) {
		return LUNAR_INFO[year - FIRST_YEAR] & 0xf;
	}

	private static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - FIRST_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int year, int month) {
		return (LUNAR_INFO[year - FIRST_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/**
	 * Days from 1970-01-01 to a day of the gregorian calendar, free of time zones.
	 */
	private static long dayNumber(int year, int month, int day) {
		// days from 0000-03-01, counting the year from March so February comes last
		int y = month <= 2 ? year - 1 : year;
		int m = month <= 2 ? month + 9 : month - 3;
		long era = (y >= 0 ? y : y - 399) / 400;
		long yearOfEra = y - era * 400;
		long dayOfYear = (153 * m + 2) / 5 + day - 1;
		long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
		return era * 146097 + dayOfEra - 719468;
	}
}
