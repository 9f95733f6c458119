/*
 * Exercises the message pages of MessageActivity under Robolectric, one test per page id. Each
 * test launches a page through open, taps its buttons with click and inspects the intent or
 * permission request that each tap leaves on the activity's shadow. The second test also seeds a
 * pill schedule through the content provider and sets the notification and exact-alarm shadows to
 * their off state, so the page's steps and its restart button have something to act on.
 */
package com.soldevio.calendar.messages;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.soldevio.calendar.SendActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import app.settings.AppPreferences;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final Context context = RuntimeEnvironment.getApplication();

    /** As a list row (MessageViewHolder) or the schedule list's dialog (id 3) starts it. */
    private MessageActivity open(int id) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_sub_1", true);
        intent.putExtra("is_sub_2", false);
        // setup() drives the activity through create, start and resume, so its views exist before
        // any button is clicked.
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    private static Intent click(MessageActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks only
        // the activity that this click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ratePageIsMarkedReadLikeOpensTheStoreAndDislikeOpensFeedback() {
        MessageActivity activity = open(1);
        // Only opening page 1 is needed for the rate-dialog preference to read disabled.
        assertFalse(AppPreferences.getInstance(context).isEnabled("PREF_IS_RATE_DIALOG"));

        Intent store = click(activity, R.id.btn_like);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the running package name, so it matches whatever
        // application id the test build uses.
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());

        Intent feedback = click(activity, R.id.btn_dislike);
        assertEquals(SendActivity.class.getName(), feedback.getComponent().getClassName());
        // These are the sub flags that open put on the page's intent, so the check is that the
        // page forwards them to SendActivity.
        assertTrue(feedback.getBooleanExtra("is_sub_1", false));
        assertFalse(feedback.getBooleanExtra("is_sub_2", true));
    }

    @Test
    public void notificationsPageStepsOpenTheirSystemScreensAndRestartReschedulesAllAlarms() {
        // Both shadows start in the state the page asks the user to change: notifications off and
        // exact alarms not allowed.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ContentValues schedule = new ContentValues();
        schedule.put("title", "Vitamin");
        schedule.put("date", "2026-12-01");
        // The last path segment of the returned row URI is the new schedule's id, stored as text
        // in the time row below.
        String scheduleId = context.getContentResolver().insert(ContractClass.PillsSchedule.CONTENT_URI, schedule).getLastPathSegment();
        ContentValues time = new ContentValues();
        time.put("schedule_id", scheduleId);
        time.put("time", "08:00");
        context.getContentResolver().insert(ContractClass.PillsTimes.CONTENT_URI, time);
        MessageActivity activity = open(3);
        assertFalse(AppPreferences.getInstance(context).isEnabled("PREF_IS_PROTECTED_DIALOG"));

        // The post step asks for a runtime permission instead of starting a screen, so it is read
        // from the last permission request rather than through click.
        activity.findViewById(R.id.btn_post).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, click(activity, R.id.btn_alarm).getAction());
        Intent appSettings = click(activity, R.id.btn_notifications);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, appSettings.getAction());
        assertEquals(context.getPackageName(), appSettings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, click(activity, R.id.btn_sleep_mode).getAction());
        assertEquals(Settings.ACTION_SETTINGS, click(activity, R.id.btn_settings).getAction());

        // RestartReceiverTest shows that no pill alarm is set without exact alarms, so without
        // this line ALARM_ACTION_PILLS would be missing below.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        activity.findViewById(R.id.btn_restart).performClick();
        // The TreeSet sorts the actions and drops duplicates, so the expected string lists each
        // distinct action once in alphabetical order, whatever order the alarms were set in.
        TreeSet<String> actions = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms())
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals("[ALARM_ACTION_OVULATION, ALARM_ACTION_PERIOD, ALARM_ACTION_PILLS, ALARM_ACTION_PILLS_BUY, ALARM_ACTION_SYSTEM]", actions.toString());
        assertTrue(activity.restartDialog.isShowing());
    }
}
