/*
 * Holds one month of calendar data: year and month strings plus a list of day entries, each giving
 * the date in several calendar systems.
 */
package com.weltevan.cn.beans.mine;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历Bean
 *
 */
public class CalendarBean {
	public String year;
	public String month;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<Calendar> calendar = new ArrayList<CalendarBean.Calendar>();

	class Calendar {
		public String date;
		public String gregorian; // 公历
		public String foli; // 佛历
		public String lunar; // 农历
		public String tibetan; // 藏历
		public String huangli; // 黄历
	}
}
