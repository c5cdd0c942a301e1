/*
 * Robolectric tests that drive the notifier the way Android would: a boot broadcast, then the
 * alarm's PendingIntent fired after the clock is moved on. Each test boots first, because an alarm
 * only exists after a boot, and then checks which activity was started and which alarms still
 * stand. The shared application and shadow alarm manager hold that state within a test.
 */
package com.calmetra.messageplus.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** The app's jobs, each started as Android starts it: a broadcast through the manifest, or the alarm's PendingIntent. */
@RunWith(RobolectricTestRunner.class)
public class NotifierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Delivers BOOT_COMPLETED and returns the alarms that stand afterwards. */
    private List<ScheduledAlarm> boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the receiver, so its alarm exists before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return alarms.getScheduledAlarms();
    }

    /** Lets the device run for the given uptime, then fires (and so consumes) the standing alarm. */
    private void fireAlarmAfter(Duration uptime) throws Exception {
        ShadowSystemClock.advanceBy(uptime);
        // Removing the alarm from the shadow's list is what lets a test check whether the receiver
        // set a new one.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOneAlarmAhead(List<ScheduledAlarm> scheduled, Duration ahead) {
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The one-second tolerance absorbs clock drift between scheduling and this check; after 20
        // minutes of uptime the expected gap is 40 minutes.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - ahead.toMillis()) < 1000);
    }

    @Test
    public void bootSetsOneAlarmAnHourAhead() {
        boot();
        // A second boot must still leave exactly one alarm, not two.
        assertOneAlarmAhead(boot(), Duration.ofHours(1));
    }

    @Test
    public void alarmAfterAnHourStartsWelcomeAndNoLaterBootSetsAlarm() throws Exception {
        boot();
        fireAlarmAfter(Duration.ofHours(1));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vodafone.messaging.intent.action.WELCOME_NOTIFICATION", started.getAction());
        assertEquals(new ComponentName("com.vodafone.messaging", "com.calmetra.wmc.WelcomeActivity"),
                started.getComponent());
        // Exact equality means no flag other than NEW_TASK may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // Once the welcome has started, a later boot sets no alarm.
        assertTrue(boot().isEmpty());
    }

    @Test
    public void alarmBeforeAnHourStartsNothingAndWaitsForTheHour() throws Exception {
        boot();
        fireAlarmAfter(Duration.ofMinutes(20));

        assertNull(shadowOf(app).getNextStartedActivity());
        // The hour counts from boot uptime, so 60 minus 20 gives 40 minutes.
        assertOneAlarmAhead(alarms.getScheduledAlarms(), Duration.ofMinutes(40));
    }

    @Test
    public void missingWelcomeAppKeepsTheAlarmForTheNextBoot() throws Exception {
        // Starting an activity that nothing resolves now fails, which stands in for the welcome
        // app being absent.
        shadowOf(app).checkActivities(true);
        boot();
        fireAlarmAfter(Duration.ofHours(1));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertOneAlarmAhead(boot(), Duration.ofHours(1));
    }
}
