/*
 * Opens the calendar from the 我的 tab, waits until its month data has arrived, then compares the
 * month title and today's 黄历 and 藏历 text with the same day fetched straight from the server
 * through serverDay.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.fragment.ui.HomeMineFragment;
import com.weltevan.cn.fragment.ui.HomePageFragment;
import com.weltevan.cn.fragment.ui.mine.CalendarFragment;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.beans.CalendarContent;
import com.weltevan.cn.protocol.beans.CalendarResponse;

import org.junit.Test;

/** The calendar, opened from the 我的 tab: the month the server answers, today's almanac line. */
public class MineCalendarTest extends HomeTestCase {

	@Test
	public void monthShowsTheServersDays() throws Exception {
		HomePageFragment home = openHome();
		HomeMineFragment mine = tapTab(home, 3);
		mine.getView().findViewById(R.id.layout_mine_buddhist_calendar).performClick();
		CalendarFragment calendar = topPage(home.getAttachedActivity());
		// calendarDetails stays null until the server's month answer has been applied.
		await(() -> calendar.calendarDetails != null);

		CustomDate today = new CustomDate();
		// The expected title is built from today's CustomDate year and month joined with 年 and 月,
		// so the calendar must open on the current month.
		assertEquals(today.year + "年" + today.month + "月", text(calendar.getView(), R.id.tvCurrentMonth));
		CalendarContent day = serverDay(today);
		calendar.getView().findViewById(R.id.rb_huangli).performClick();
		// Requiring a non-empty 黄历 stops the equality below from passing on two empty strings.
		assertTrue(!day.huangli.isEmpty());
		assertEquals(day.huangli, text(calendar.getView(), R.id.calendar_data_detial));
		calendar.getView().findViewById(R.id.rb_zangli).performClick();
		// The 藏历 text is trimmed because the view may carry whitespace around it.
		assertEquals(day.zangli, text(calendar.getView(), R.id.calendar_data_detial).trim());
	}

	/** The day as the server lists it for its month. */
	private static CalendarContent serverDay(CustomDate date) throws Exception {
		// The month is requested in the same year-month form that the calendar sends.
		Request req = AppSteps.ask(ApiType.CALENDAR, "locationdate", date.getYearAndMonth("-"));
		for (CalendarResponse.CalendarDetail d : ((CalendarResponse) req.getData()).datas) {
			// Days are matched by their full date string, so a month answer that does not contain
			// today fails below.
			if (date.getDateString("-").equals(d.calendar.date)) {
				return d.calendar;
			}
		}
		throw new AssertionError("no " + date.getDateString("-"));
	}
}
