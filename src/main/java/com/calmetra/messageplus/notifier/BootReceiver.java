/*
 * Schedules the AlarmReceiver alarm one hour of wall-clock time after this broadcast arrives, but
 * only while Preferences still asks for it; the intent's action is not checked.
 */
package com.calmetra.messageplus.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Schedule the alarm one hour from now if it is still needed
        if (Preferences.shouldSetAlarm(context)) {
            // One hour converts to 3,600,000 ms, so a broadcast at time T sets the RTC_WAKEUP
            // alarm for T + 3,600,000.
            long alarmTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS
                    .convert(1, TimeUnit.HOURS);

            Logger.debug("BootReceiver | onReceive | alarmTime = " + alarmTime);
            AlarmReceiver.setAlarm(context, alarmTime);
        } else {
            Logger.debug("BootReceiver | onReceive | Alarm already set!");
        }
    }
}
