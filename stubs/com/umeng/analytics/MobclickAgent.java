package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent. Analytics is an outside service, so every call does
 * nothing.
 */
public class MobclickAgent {

    /** A page became visible. */
    public static void onPageStart(String pageName) {
    }

    /** A page was left. */
    public static void onPageEnd(String pageName) {
    }

    /** Counts an event. */
    public static void onEvent(Context context, String eventId) {
    }

    /** Fetches the online parameters. */
    public static void updateOnlineConfig(Context context) {
    }
}
