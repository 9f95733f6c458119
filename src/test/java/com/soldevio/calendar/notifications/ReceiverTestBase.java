/*
 * Base of the receiver tests. Before each test it allows exact alarms, wipes AppPreferences and
 * keeps the alarm and notification shadows. It then offers helpers that insert provider rows,
 * switch boolean preferences and read back the alarms that are set.
 */
package com.soldevio.calendar.notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import app.settings.AppPreferences;

import com.soldevio.calendar.ScreenFixtures;

/** Shared fixtures of the receiver tests: data through the provider, prefs through AppPreferences. */
public abstract class ReceiverTestBase {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected ShadowAlarmManager alarms;
    protected ShadowNotificationManager notifications;

    @Before
    public void setUpReceiverTest() {
        // The shadow's flag is reset for each test, because tests such as RestartReceiverTest
        // switch it off.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Clearing and committing makes every preference start at its default in each test.
        AppPreferences.getInstance(context).prefs.edit().clear().commit();
        alarms = shadowOf((AlarmManager) context.getSystemService(Application.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    protected int insert(Uri uri, Object... pairs) {
        // The new row id is narrowed to int, matching the int intent extras the tests compare ids
        // against.
        return (int) ScreenFixtures.insert(uri, pairs);
    }

    protected void setPref(String key, boolean value) {
        // commit is synchronous, so a receiver called right afterwards reads the new value.
        AppPreferences.getInstance(context).prefs.edit().putBoolean(key, value).commit();
    }

    /** The actions of the alarms now set, sorted. */
    protected List<String> alarmActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        // Sorting makes the list independent of the order the alarms were set in, while keeping
        // duplicates such as two ALARM_ACTION_PILLS entries.
        Collections.sort(actions);
        return actions;
    }

    /** The alarm set for an action, and its trigger as local time. */
    protected ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The first alarm with a matching action is returned, so for an action set twice only
            // one of the alarms is seen.
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals(action)) return alarm;
        }
        throw new AssertionError("no alarm " + action);
    }

    protected static LocalDateTime trigger(ShadowAlarmManager.ScheduledAlarm alarm) {
        // triggerAtTime is in epoch milliseconds; it is read back in the JVM's default zone, the
        // same zone the tests' expected LocalDateTime values come from.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.triggerAtTime), ZoneId.systemDefault());
    }
}
