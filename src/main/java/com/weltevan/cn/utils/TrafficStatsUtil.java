package com.weltevan.cn.utils;

import android.net.TrafficStats;
import android.os.Process;

import java.util.Locale;

/**
 * The app's download rate, for the player's buffering text.
 */
public class TrafficStatsUtil {

	/**
	 * Bytes received and the time at the last reading, -1 before the first.
	 */
	private static long lastRxBytes = -1;
	private static long lastTime;

	/**
	 * Bytes per second the app received since the last call, as "356KB/s" or "1.2MB/s". The first
	 * call, and a device that does not count traffic, give "0KB/s".
	 */
	public static synchronized String countCurRate() {
		long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
		if (rxBytes == TrafficStats.UNSUPPORTED) {
			rxBytes = TrafficStats.getTotalRxBytes();
		}
		long now = System.currentTimeMillis();
		long rate = 0;
		if (rxBytes >= 0 && lastRxBytes >= 0 && now > lastTime && rxBytes >= lastRxBytes) {
			rate = (rxBytes - lastRxBytes) * 1000 / (now - lastTime);
		}
		lastRxBytes = rxBytes;
		lastTime = now;
		if (rate >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB/s", rate / (1024f * 1024f));
		}
		return rate / 1024 + "KB/s";
	}
}
