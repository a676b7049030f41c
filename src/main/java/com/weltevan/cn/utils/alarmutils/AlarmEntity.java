package com.weltevan.cn.utils.alarmutils;

import java.io.Serializable;

/**
 * A reminder alarm: what it says and how often it rings. It travels to the alarm page as the
 * intent extra "data".
 */
public class AlarmEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * "TYPE_ONCE", "TYPE_REPEAT_EVERY_DAY" or "TYPE_REPEAT_EVERY_WEEK".
	 */
	private String cycle;
	private String title;
	private String content;
	/**
	 * Clock time of the alarm, "HH:mm".
	 */
	private String time;
	/**
	 * Weekdays of a weekly alarm, 1 for Monday to 7 for Sunday.
	 */
	private int[] weeks;

	public AlarmEntity(String cycle, String title, String time) {
		this.cycle = cycle;
		this.title = title;
		this.time = time;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getCycle() {
		return cycle;
	}

	public String getTime() {
		return time;
	}

	public int[] getWeeks() {
		return weeks;
	}

	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
