package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's entry point. Push is an outside service that is not part of this
 * build: the device never registers, so the registration id is empty, the set-up calls do
 * nothing and no push intents are sent. The intent actions and extras keep the SDK's names for
 * the app's receiver.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.conne_state";

    /** The id JPush gave this device; empty, as before registration. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Turns push back on. */
    public static void resumePush(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers a notification style under an id. */
    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
