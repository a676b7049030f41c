package com.weltevan.cn.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltevan.cn.RndApplication;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Identifies this install of the app to the server and the chat service.
 */
public class DeviceUtils {

	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * Android ID that many old devices share, so it tells nothing apart.
	 */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static String deviceId;

	/**
	 * A UUID string such as "3f2a...-...", made once and kept in the preferences: from the
	 * Android ID, else from the phone's device id, else random. Callers strip the "-" where they
	 * need a plain name.
	 */
	public static synchronized String getDeviceId() {
		if (deviceId == null) {
			deviceId = SharedPreferenceUtil.getString(KEY_DEVICE_ID, null);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = createDeviceId(RndApplication.getInstance()).toString();
				SharedPreferenceUtil.putString(KEY_DEVICE_ID, deviceId);
			}
		}
		return deviceId;
	}

	private static UUID createDeviceId(Context context) {
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
				return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
			}
			String phoneId = null;
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					phoneId = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				// READ_PHONE_STATE not granted, or the platform keeps the id to itself
			}
			if (!TextUtils.isEmpty(phoneId)) {
				return UUID.nameUUIDFromBytes(phoneId.getBytes("UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return UUID.randomUUID();
	}
}
