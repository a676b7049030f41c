package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng share SDK's logger: writes to the Android log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
