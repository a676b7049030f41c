package com.weltevan.cn.utils.alarmutils.provider;

import android.content.Context;

import com.weltevan.cn.utils.alarmutils.AlarmEntity;

/**
 * Gives the provider that sets a reminder alarm.
 */
public class AlarmProviderFactory {

	public static AlarmProvider getProvider(Context context, AlarmEntity entity) {
		return new AlarmProvider(context, entity);
	}
}
