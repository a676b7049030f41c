/*
 * Exercises the older calendar activities: the almanac choice, the week view's reminder switches,
 * and reminders added, edited and fired through AlarmManager. calendar and week open the screens
 * from the 我的 tab of MainActivity. addReminder fills the add form, saves it and waits until one
 * alarm per chosen week day is scheduled. Alarms are read from Robolectric's ShadowAlarmManager
 * and turned back into week day, hour and minute by weeklyAt. Stored reminders are read through
 * RemindDao, and the switch and calendar choices through SharedPreferenceUtil.
 */
package com.weltevan.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weltevan.cn.activitys.CalendarActivity;
import com.weltevan.cn.activitys.CalendarAddRemindActivity;
import com.weltevan.cn.activitys.CalendarWeekActivity;
import com.weltevan.cn.activitys.RemindEditActivity;
import com.weltevan.cn.activitys.TimeActivty;
import com.weltevan.cn.beans.mine.CustomDate;
import com.weltevan.cn.beans.mine.RemindBean;
import com.weltevan.cn.db.dao.RemindDao;
import com.weltevan.cn.utils.SharedPreferenceUtil;
import com.weltevan.cn.widget.SwitchButton;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The older calendar and its week view with the reminder switches; a reminder added
 * (stored, its alarm set), edited, shown when its alarm fires. The wish's reminder form is in WishTest.
 */
public class OlderCalendarTest extends HomeTestCase {

	/**
	 * Opens the calendar from the 我的 tab's calendar row and returns the activity that row started.
	 */
	private static CalendarActivity calendar() {
		MainActivity main = OlderMineTest.mineTab();
		main.findViewById(R.id.layout_mine_buddhist_calendar).performClick();
		return next(main, CalendarActivity.class);
	}

	/**
	 * The title's right text opens the week view of the current calendar.
	 */
	private static CalendarWeekActivity week() {
		CalendarActivity calendar = calendar();
		calendar.findViewById(R.id.title_right_text).performClick();
		return next(calendar, CalendarWeekActivity.class);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** The week day, hour and minute a weekly alarm rings at. */
	private static int[] weeklyAt(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The interval must be exactly seven days, so the alarm repeats weekly; the trigger time
		// is then read in the default time zone.
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar rings = Calendar.getInstance();
		rings.setTimeInMillis(alarm.getTriggerAtMs());
		return new int[] {rings.get(Calendar.DAY_OF_WEEK), rings.get(Calendar.HOUR_OF_DAY), rings.get(Calendar.MINUTE)};
	}

	/** Adds a reminder from the week view on these week days (1 Monday ... 7 Sunday) at the form's 12:30. */
	private static void addReminder(CalendarWeekActivity week, String title, int... days) throws Exception {
		week.findViewById(R.id.tv_calendar_week_add_remind).performClick();
		CalendarAddRemindActivity add = next(week, CalendarAddRemindActivity.class);
		((EditText) add.findViewById(R.id.editText_add_reminder_title)).setText(title);
		((EditText) add.findViewById(R.id.editText_add_reminder_content)).setText("诵经一卷");
		for (int day : days) {
			// Day buttons are found by resource name, so day 3 selects textView_add_reminder_3.
			add.findViewById(add.getResources().getIdentifier("textView_add_reminder_" + day, "id", add.getPackageName())).performClick();
		}
		add.findViewById(R.id.textView_add_reminder_time).performClick();
		// Accepting the picker unchanged keeps the form's time of 12:30, asserted next.
		add.findViewById(R.id.reminder_timer_selector_ok).performClick();
		assertEquals("12:30", text(add, R.id.textView_add_reminder_time));
		add.findViewById(R.id.textView_add_reminder_save).performClick();
		assertTrue(add.isFinishing());
		// One alarm per chosen day: days 1 and 7 give two alarms.
		await(() -> alarms().getScheduledAlarms().size() == days.length);
	}

	@Test
	public void calendarShowsTheChosenAlmanac() throws Exception {
		CalendarActivity calendar = calendar();
		CustomDate today = new CustomDate();
		// The expected Gregorian line is built from today's CustomDate, so the test holds on any
		// day.
		String gregorian = "公历" + today.year + "年" + today.month + "月" + today.day + "日";
		await(() -> gregorian.equals(text(calendar, R.id.calendar_data)));
		calendar.findViewById(R.id.title_name_rl).performClick();
		// The calendar chooser is a popup window, so its content is reached through the
		// application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.calendar_selector_huangli).performClick();
		assertEquals("黄历", text(calendar, R.id.title_name_text));
		await(() -> text(calendar, R.id.calendar_data_detial).startsWith("宜："));
		// The choice is kept in the whichCalendar preference, with 黄历 stored as 2.
		assertEquals(2, SharedPreferenceUtil.getInt("whichCalendar", 0));
	}

	@Test
	public void weekSwitchesAreKeptPerCalendar() {
		CalendarWeekActivity week = week();
		((SwitchButton) week.findViewById(R.id.calendar_week_toggle_one)).setChecked(true);
		((SwitchButton) week.findViewById(R.id.calendar_week_toggle_two)).setChecked(true);
		// Each switch writes its own preference as soon as it is checked.
		assertTrue(SharedPreferenceUtil.getBoolean("foRemand", false) && SharedPreferenceUtil.getBoolean("zairiRemand", false));

		// the Taoist calendar has its own single switch
		SharedPreferenceUtil.putInt("whichCalendar", 2);
		CalendarWeekActivity taoist = week();
		assertEquals("道教日提醒", text(taoist, R.id.calendar_week_remaind_one));
		assertEquals(View.GONE, taoist.findViewById(R.id.calendar_week_remaind_two_rl).getVisibility());
		// The Taoist switch starts unchecked, so the switches checked above do not carry over to
		// it.
		assertFalse(((SwitchButton) taoist.findViewById(R.id.calendar_week_toggle_one)).isChecked());
	}

	@Test
	public void reminderIsStoredListedAndRingsWeekly() throws Exception {
		CalendarWeekActivity week = week();
		addReminder(week, "早课", 1, 7);
		ListView list = (ListView) week.findViewById(R.id.calendar_week_showdata_lv);
		await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("早课 12:30", text(row, R.id.item_remind_title) + " " + text(row, R.id.item_remind_time));

		// one alarm a week day: Calendar counts from Sunday
		int[][] rings = {weeklyAt(alarms().getScheduledAlarms().get(0)), weeklyAt(alarms().getScheduledAlarms().get(1))};
		// Sorting by week day makes the scheduling order irrelevant; Calendar numbers Sunday 1 and
		// Monday 2, so the form's day 7 sorts before its day 1.
		Arrays.sort(rings, Comparator.comparingInt(r -> r[0]));
		assertArrayEquals(new int[][] {{Calendar.SUNDAY, 12, 30}, {Calendar.MONDAY, 12, 30}}, rings);
		// Sending this alarm's PendingIntent does what the alarm would do when it rings.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();

		// The alarm opens the reminder
		alarm.operation.send();
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The activity the alarm started is opened to check what it shows.
		TimeActivty time = start(TimeActivty.class, shown);
		assertEquals("早课 诵经一卷", text(time, R.id.remind_title) + " " + text(time, R.id.remind_content));
		time.findViewById(R.id.sure).performClick();
		assertTrue(time.isFinishing());
	}

	@Test
	public void editedReminderReplacesTheStoredOne() throws Exception {
		CalendarWeekActivity week = week();
		addReminder(week, "晚课", 1);
		ListView list = (ListView) week.findViewById(R.id.calendar_week_showdata_lv);
		await(() -> list.getAdapter().getCount() == 1);
		week.findViewById(R.id.tv_calendar_week_edit).performClick();
		// In edit mode a tap on row 0 opens RemindEditActivity for the stored reminder.
		list.performItemClick(null, 0, 0);
		RemindEditActivity edit = next(week, RemindEditActivity.class);
		// The stored day 1 comes back already selected.
		assertTrue(edit.findViewById(R.id.textView_add_reminder_1).isSelected());
		edit.findViewById(R.id.textView_add_reminder_3).performClick();
		edit.findViewById(R.id.remind_edit_save).performClick();
		await(() -> {
			List<RemindBean> stored = new RemindDao(edit).getAllRemindBean();
			// Exactly one reminder must remain, so the edit replaced the stored one; days 1 and 3
			// are stored as the second and fourth of seven dash-separated flags.
			return stored.size() == 1 && "0-1-0-1-0-0-0".equals(stored.get(0).week_repeat) && "晚课".equals(stored.get(0).title);
		});
		// The week list still shows a single row after the edit.
		await(() -> list.getAdapter().getCount() == 1);
	}
}
