package com.calmetra.messageplus.notifier;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String PREFS_NAME = "MessagePlusNotifier";
    private static final String KEY_SET_ALARM = "setAlarm";

    /**
     * Whether the welcome is still owed, so an alarm should be set
     *
     * @param context Application context
     * @return true until disableAlarm has been called
     */
    public static boolean shouldSetAlarm(Context context) {
        return getPreferences(context).getBoolean(KEY_SET_ALARM, true);
    }

    /**
     * Clear the alarm flag for good, so no later boot sets an alarm
     *
     * @param context Application context
     */
    public static void disableAlarm(Context context) {
        getPreferences(context).edit().putBoolean(KEY_SET_ALARM, false).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
