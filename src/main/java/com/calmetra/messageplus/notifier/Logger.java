/*
 * Writes debug and error messages to the Android log under one tag, only when BuildConfig.DEBUG is
 * true, which as shown it is not.
 */
package com.calmetra.messageplus.notifier;

import android.util.Log;

public class Logger {

    private static final String TAG = "MessagePlusNotifier";
    private static final boolean LOG_ENABLED = BuildConfig.DEBUG;

    public static void debug(String msg) {
        if (LOG_ENABLED) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (LOG_ENABLED) {
            Log.e(TAG, msg);
        }
    }
}
