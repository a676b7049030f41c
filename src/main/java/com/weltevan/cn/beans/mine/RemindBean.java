/*
 * Holds one reminder's title, content, date, time of day and weekly repeat pattern as strings.
 * week_repeat is seven '1' or '0' flags joined by '-'. setWeeks edits it through a cached boolean
 * array, and toAlarmEntity picks a cycle type from it. The int getters parse time_date as
 * dash-separated year-month-day and time_day as hour:minute.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.utils.alarmutils.AlarmEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 闹铃 data
 * 
 */
public class RemindBean implements Serializable {
	/**
	 * toAlarmEntity tests these two constants by exact string equality, so patterns must use
	 * exactly this seven-flag form.
	 */
	public static final String NOREPEAT = "0-0-0-0-0-0-0";
	public static final String EVERY_DAY_REPEAT = "1-1-1-1-1-1-1";

	public String id;
	public String title;
	public String content;
	public String time_date;
	public String time_day;
	public String week_repeat = "0-0-0-0-0-0-0";

	// temp vars
	private boolean[] weeks = { false, false, false, false, false, false, false };
	/**
	 * Set by the first setWeeks call; until then weeks does not reflect week_repeat.
	 */
	private boolean isInitWeeks = false;

	public RemindBean() {
		// Gives setTimeDayHour and setTimeDayMinute the two ':'-separated parts they rewrite.
		time_day = "12:30";
	}

	public void customDate2TimeDate(CustomDate cusDate) {
		this.time_date = cusDate.toString();
	}

	public void setTimeDayHour(String hour) {
		// Replaces only the hour part, so '12:30' with hour '08' becomes '08:30'.
		String[] time = time_day.split(":");
		time[0] = hour;
		time_day = time[0] + ":" + time[1];
	}

	public void setTimeDayMinute(String minute) {
		String[] time = time_day.split(":");
		time[1] = minute;
		time_day = time[0] + ":" + time[1];
	}

	public synchronized void setWeeks(int index, boolean isRepeat) {
		if (!isInitWeeks) {
			// Copies the flags from week_repeat only once; later direct assignments to week_repeat
			// are not reread here.
			String[] flags = week_repeat.split("-");
			for (int i = 0; i < weeks.length; i++) {
				if (flags[i].equals("1")) {
					weeks[i] = true;
				}
			}
			isInitWeeks = true;
		}
		// index runs 0 to 6. For example, from '0-0-0-0-0-0-0', setWeeks(2, true) rebuilds
		// week_repeat as '0-0-1-0-0-0-0'.
		weeks[index] = isRepeat;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < weeks.length; i++) {
			if (weeks[i]) {
				sb.append("1");
			} else {
				sb.append("0");
			}
			if (i < weeks.length - 1) {
				sb.append("-");
			}
		}
		week_repeat = sb.toString();
	}

	public AlarmEntity toAlarmEntity(AlarmEntity alarm) {

		boolean none = week_repeat.equals(NOREPEAT);
		boolean every_day = week_repeat.equals(EVERY_DAY_REPEAT);

		// Any pattern other than all zeros or all ones counts as weekly.
		String cycle;
		if (none) {
			cycle = "TYPE_ONCE";
		} else if (every_day) {
			cycle = "TYPE_REPEAT_EVERY_DAY";
		} else {
			cycle = "TYPE_REPEAT_EVERY_WEEK";
		}
		alarm.setCycle(cycle);
		alarm.setTitle(title);
		alarm.setContent(content);
		return alarm;
	}

	/**
	 * Reads the flags in week_repeat. Index 0 maps to 7: flags at 0 and 1
	 * give [7, 1].
	 */
	public int[] getWeeksArrays() {
		List<Integer> temp = new ArrayList<Integer>();
		String[] flags = week_repeat.split("-");
		// Loops seven times, once per entry of the weeks field, so week_repeat needs at least
		// seven flags.
		for (int i = 0; i < weeks.length; i++) {
			if (flags[i].equals("1")) {
				temp.add(i);
			}
		}
		int[] weeks = new int[temp.size()];

		for (int i = 0; i < temp.size(); i++) {
			Integer repeat_week = temp.get(i);
			if (repeat_week == 0) {
				repeat_week = 7;
			}
			weeks[i] = repeat_week;
		}
		return weeks;
	}

	public int getYear() {
		return Integer.parseInt(time_date.split("-")[0]);
	}

	public int getMonth() {
		// Subtracts one to give a zero-based month, so a month part of '3' returns 2.
		return Integer.parseInt(time_date.split("-")[1]) - 1;
	}

	public int getDay() {
		return Integer.parseInt(time_date.split("-")[2]);
	}

	public int getHour() {
		return Integer.parseInt(time_day.split(":")[0]);
	}

	public int getMinute() {
		return Integer.parseInt(time_day.split(":")[1]);
	}
}
