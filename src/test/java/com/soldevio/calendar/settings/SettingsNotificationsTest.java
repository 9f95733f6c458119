/*
 * Robolectric tests of the four notification settings screens. Each test turns an enable switch
 * off through its row. On the three time-based screens, changeTime drives the Material time picker
 * to 07:45. It then checks the stored string, the localized summary, and a daily repeating alarm
 * sent to AlarmReceiver with that screen's action. Clicks on the number rows are checked by the
 * category they pass to the number editor, from 401 to 405.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.soldevio.calendar.notifications.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Calendar;

import app.calendar.listeners.SubscriptionActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsNotificationsTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();

    /**
     * Time picker view ids by index: 0 switches to keyboard input, 1 and 2 are the hour and minute
     * inputs, 3 is the edit text inside each input, and 4 is the OK button.
     */
    private static final int[] MATERIAL_IDS = {
            com.google.android.material.R.id.material_timepicker_mode_button,
            com.google.android.material.R.id.material_hour_text_input,
            com.google.android.material.R.id.material_minute_text_input,
            com.google.android.material.R.id.material_timepicker_edit_text,
            com.google.android.material.R.id.material_timepicker_ok_button};

    private static Intent next(SubscriptionActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Turns the switch off through its row and checks the stored key. */
    private static void switchOff(PreferenceFragmentCompat fragment, String key) {
        // The getBoolean default is true, so the last check fails if the click never wrote the
        // key.
        rowOf(fragment, key).performClick();
        assertFalse(((SwitchPreferenceCompat) fragment.findPreference(key)).isChecked());
        assertFalse(prefs().getBoolean(key, true));
    }

    /** Clicks the time row, types 07:45 into the picker, confirms, and checks the stored time and its alarm. */
    private static void changeTime(SubscriptionActivity activity, PreferenceFragmentCompat fragment, String key, String action) {
        // The picker is shown through a fragment transaction, so the looper must run before
        // findFragmentByTag can return it.
        rowOf(fragment, key).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TIME_PICKER_DIALOG_TAG");
        View dialog = picker.getDialog().getWindow().getDecorView();
        // Keyboard mode exposes text fields, so the time can be typed rather than set on the clock
        // face.
        dialog.findViewById(MATERIAL_IDS[0]).performClick();
        ((EditText) dialog.findViewById(MATERIAL_IDS[1]).findViewById(MATERIAL_IDS[3])).setText("7");
        ((EditText) dialog.findViewById(MATERIAL_IDS[2]).findViewById(MATERIAL_IDS[3])).setText("45");
        dialog.findViewById(MATERIAL_IDS[4]).performClick();
        // Runs the work queued by the OK click, which stores the time and schedules the alarm
        // before the checks below.
        ShadowLooper.idleMainLooper();

        // The stored value is a zero-padded 24-hour "07:45", while the summary uses the device's
        // short localized time format, so the two are checked separately.
        assertEquals("07:45", prefs().getString(key, null));
        assertEquals(LocalTime.of(7, 45).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)),
                ((TextView) rowOf(fragment, key).findViewById(android.R.id.summary)).getText().toString());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The next scheduled alarm's PendingIntent keeps the intent it wraps, which gives the
        // action and the receiver class.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(action, fired.getAction());
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Only the hour and minute of the trigger time are compared, since its date depends on the
        // clock when the test runs.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
    }

    @Test
    public void pillsScreenStoresItsSwitchesShowsItsValuesAndOpensItsEditors() {
        // A stored message is shown as typed, and an interval of 45 is shown as "45 minutes".
        prefs().edit().putString("PREF_PILLS_NOTIFICATION_MESSAGE", "Pill time").putInt("PREF_PILLS_REPEAT_INTERVAL", 45).commit();
        SettingsNotificationsPillsActivity activity = Robolectric.buildActivity(SettingsNotificationsPillsActivity.class).setup().get();
        assertEquals("Pill time", activity.messagePreference.getSummary().toString());
        assertEquals("45 minutes", activity.repeatIntervalPreference.getSummary().toString());
        switchOff(activity.settingsFragment, "PREF_PILLS_NOTIFICATION_ENABLE");
        switchOff(activity.settingsFragment, "PREF_PILLS_REPEAT_NOTIFICATION_ENABLE");

        rowOf(activity.settingsFragment, "PREF_PILLS_NOTIFICATION_MESSAGE").performClick();
        assertEquals(SettingsTextActivity.class.getName(), next(activity).getComponent().getClassName());
        rowOf(activity.settingsFragment, "PREF_PILLS_REPEAT_INTERVAL").performClick();
        // The repeat-interval row opens the number editor with category 401.
        assertEquals(401, next(activity).getIntExtra("category", 0));
    }

    @Test
    public void pillsBeforeScreenStoresSwitchAndTimeAndReschedulesItsAlarm() {
        SettingsNotificationsPillsBeforeActivity activity = Robolectric.buildActivity(SettingsNotificationsPillsBeforeActivity.class).setup().get();
        // With nothing stored, the days-before summary reads "2 days".
        assertEquals("2 days", activity.beforeDaysPreference.getSummary().toString());
        switchOff(activity.settingsFragment, "PREF_PILLS_BEFORE_NOTIFICATION_ENABLE");
        changeTime(activity, activity.settingsFragment, "PREF_PILLS_BEFORE_NOTIFICATION_TIME", "ALARM_ACTION_PILLS_BUY");
        rowOf(activity.settingsFragment, "PREF_PILLS_BEFORE_DAYS").performClick();
        // The days-before rows open the number editor with category 403 for pills, 404 for period
        // and 405 for ovulation.
        assertEquals(403, next(activity).getIntExtra("category", 0));
    }

    @Test
    public void periodScreenStoresSwitchAndTimeAndReschedulesItsAlarm() {
        SettingsNotificationsPeriodActivity activity = Robolectric.buildActivity(SettingsNotificationsPeriodActivity.class).setup().get();
        switchOff(activity.settingsFragment, "PREF_PERIOD_NOTIFICATION_ENABLE");
        changeTime(activity, activity.settingsFragment, "PREF_PERIOD_NOTIFICATION_TIME", "ALARM_ACTION_PERIOD");
        rowOf(activity.settingsFragment, "PREF_PERIOD_BEFORE_DAYS").performClick();
        assertEquals(404, next(activity).getIntExtra("category", 0));
    }

    @Test
    public void ovulationScreenStoresSwitchAndTimeAndReschedulesItsAlarm() {
        SettingsNotificationsOvulationActivity activity = Robolectric.buildActivity(SettingsNotificationsOvulationActivity.class).setup().get();
        switchOff(activity.settingsFragment, "PREF_OVULATION_NOTIFICATION_ENABLE");
        changeTime(activity, activity.settingsFragment, "PREF_OVULATION_NOTIFICATION_TIME", "ALARM_ACTION_OVULATION");
        rowOf(activity.settingsFragment, "PREF_OVULATION_BEFORE_DAYS").performClick();
        assertEquals(405, next(activity).getIntExtra("category", 0));
    }
}
