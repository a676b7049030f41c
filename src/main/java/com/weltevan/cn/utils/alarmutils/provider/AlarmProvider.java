package com.weltevan.cn.utils.alarmutils.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.weltevan.cn.activitys.TimeActivty;
import com.weltevan.cn.utils.alarmutils.AlarmEntity;
import com.weltevan.cn.utils.alarmutils.AlarmUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Sets a reminder alarm with the AlarmManager. When it rings, TimeActivty opens with the alarm
 * as the extra "data".
 */
public class AlarmProvider {

	private final Context context;
	private final AlarmEntity entity;

	AlarmProvider(Context context, AlarmEntity entity) {
		this.context = context.getApplicationContext();
		this.entity = entity;
	}

	/**
	 * A single alarm rings at its "yyyy-MM-dd HH:mm:ss" time. A daily one rings every day at its
	 * "HH:mm" time, a weekly one every week at that time on each of its week days (1 Monday to 7
	 * Sunday); both start at the next such time from now. A time that cannot be read sets nothing.
	 */
	public void create() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if ("TYPE_ONCE".equals(entity.getCycle())) {
			Date date = AlarmUtils.stringToDate("yyyy-MM-dd HH:mm:ss", entity.getTime());
			if (date != null) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), ringIntent(0));
			}
			return;
		}
		Date time = AlarmUtils.stringToDate("HH:mm", entity.getTime());
		if (time == null) {
			return;
		}
		Calendar clock = Calendar.getInstance();
		clock.setTime(time);
		long now = System.currentTimeMillis();
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(now);
		first.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
		first.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
		first.set(Calendar.SECOND, 0);
		first.set(Calendar.MILLISECOND, 0);
		if ("TYPE_REPEAT_EVERY_DAY".equals(entity.getCycle())) {
			if (first.getTimeInMillis() <= now) {
				first.add(Calendar.DAY_OF_MONTH, 1);
			}
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, ringIntent(0));
			return;
		}
		for (int week : entity.getWeeks()) {
			Calendar day = (Calendar) first.clone();
			// Calendar counts from Sunday (1) to Saturday (7).
			day.set(Calendar.DAY_OF_WEEK, week % 7 + 1);
			if (day.getTimeInMillis() <= now) {
				day.add(Calendar.WEEK_OF_YEAR, 1);
			}
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, day.getTimeInMillis(),
					7 * AlarmManager.INTERVAL_DAY, ringIntent(week));
		}
	}

	/**
	 * Opens TimeActivty; each alarm and week day has its own request code, so one does not replace
	 * another.
	 */
	private PendingIntent ringIntent(int week) {
		Intent intent = new Intent(context, TimeActivty.class);
		intent.putExtra("data", entity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int requestCode = (entity.getCycle() + entity.getTime() + entity.getTitle() + week).hashCode();
		return PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
