package com.calmetra.messageplus.notifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String MESSAGE_PLUS_PKG = "com.vodafone.messaging";

    /**
     * Set system alarm to fire at the given wall-clock time
     *
     * @param context Application context
     * @param alarmTime Time to set alarm
     */
    public static void setAlarm(Context context, long alarmTime) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending intent for this receiver,
        // so at most one alarm is outstanding.
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock time and wakes the device to deliver the broadcast.
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);

        Logger.debug("AlarmReceiver | setAlarm | alarmTime = " + alarmTime);
    }

    /**
     * On-receive broadcast to send notification and set/reset alarm notifications
     *
     * @param context Application context
     * @param intent Intent object
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug("AlarmReceiver | onReceive");

        // Check device has been up for at least 1 hour
        if (SystemClock.elapsedRealtime() >= TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
            // Stays true only if startActivity did not throw. On failure the alarm preference
            // stays enabled and no new alarm is set here.
            boolean result = true;

            try {
                Logger.debug("AlarmReceiver | onReceive | sending intent");

                // Send intent to Message+ to show welcome Dialog
                Intent messagePlusIntent = new Intent(
                        "com.vodafone.messaging.intent.action.WELCOME_NOTIFICATION");
                ComponentName compName = new ComponentName(MESSAGE_PLUS_PKG,
                        "com.calmetra.wmc.WelcomeActivity");

                messagePlusIntent.setComponent(compName);
                // Required when starting an activity from a receiver context; without it
                // startActivity throws.
                messagePlusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(messagePlusIntent);

            } catch (Exception e) {
                Logger.error("AlarmReceiver | Error: " + e.getMessage());
                result = false;
            }

            // Only disable alarm if message was properly sent
            if(result) {
                Preferences.disableAlarm(context);
            }
        } else {
            // Schedule alarm for one hour after boot
            long alarmTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS
                    .convert(1, TimeUnit.HOURS) - SystemClock.elapsedRealtime();

            // Example: after 20 minutes of uptime this fires in 40 minutes, once uptime reaches
            // one hour.
            Logger.debug("AlarmReceiver | onReceive | setting new alarm = " + alarmTime);
            setAlarm(context, alarmTime);
        }
    }
}
