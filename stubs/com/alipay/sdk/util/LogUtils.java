package com.alipay.sdk.util;

import android.util.Log;

/**
 * Stand-in for the Alipay SDK's logger: writes the text to the Android log.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void a(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
