/*
 * Maps the device's current connection to one of six fixed strings. getNetMode first asks NetUtil
 * whether any connection is up, then reads the active network's type from ConnectivityManager, and
 * for mobile networks reads the subtype to pick a generation.
 */
package com.weltevan.cn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import net.elralio.util.NetUtil;

/**
 * The kind of network the device is on.
 */
public class NetworkUtil {

	private static final String NET_INVALID = "netInvailable";
	private static final String NET_WIFI = "wifi";
	private static final String NET_2G = "2g";
	private static final String NET_3G = "3g";
	private static final String NET_4G = "4g";
	private static final String NET_OTHER = "other";

	/**
	 * "netInvailable" without a connection, else "wifi", "2g", "3g", "4g" or "other" (ethernet,
	 * newer mobile networks and the like).
	 */
	public static String getNetMode(Context context) {
		if (!NetUtil.isConnected(context)) {
			return NET_INVALID;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// Once wifi is ruled out, any non-mobile type, such as ethernet, ends here as "other".
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NET_OTHER;
		}
		// The subtype decides the generation; a mobile subtype not listed below, for example an
		// unknown or newer one, falls to the default and gives "other".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NET_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NET_4G;
		default:
			return NET_OTHER;
		}
	}
}
