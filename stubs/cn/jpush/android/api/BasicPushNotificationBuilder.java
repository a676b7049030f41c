package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's notification style: the flags and defaults a push notification
 * is built with.
 */
public class BasicPushNotificationBuilder {

    /** Notification.FLAG_* bits. */
    public int notificationFlags;
    /** Notification.DEFAULT_* bits. */
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
