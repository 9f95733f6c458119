/*
 * Robolectric tests of the main settings screen. The first test checks that the calendar-type
 * summary follows the stored PREF_CALENDAR_TYPE across a pause and resume. It then clicks each
 * preference key and checks the activity and extras it launches. The second test checks the notes
 * switch: it stores its key when PREF_IS_UNLIMITED is true, and when false it is disabled and its
 * row opens PremiumActivity. Both go through the activity's settingsFragment.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.backup.ImportActivity;
import com.soldevio.calendar.messages.MessageActivity;
import com.soldevio.calendar.pills.limit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    /**
     * Clicks the Preference object, not its row, then pops the started intent; each call consumes
     * one intent, so the next call sees only its own.
     */
    private Intent click(SettingsActivity activity, String key) {
        activity.settingsFragment.findPreference(key).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String summaryShown(SettingsActivity activity) {
        // Reads the text rendered in the row's summary view, not the Preference's summary, so the
        // check proves the visible list was refreshed.
        View row = rowOf(activity.settingsFragment, "PREF_CALENDAR_TYPE");
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }

    @Test
    public void everyRowOpensItsScreenAndTheSummaryShowsTheStoredType() {
        // Stored type 2 shows the month-off string and type 1 the month-on string, as the two
        // assertions below check.
        prefs().edit().putInt("PREF_CALENDAR_TYPE", 2).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertEquals(activity.getString(R.string.pref_calendar_month_off), summaryShown(activity));
        // The value changes while the screen is paused, so the second assertion passes only if the
        // summary is reloaded on resume rather than only at creation.
        controller.pause();
        prefs().edit().putInt("PREF_CALENDAR_TYPE", 1).commit();
        controller.resume();
        assertEquals(activity.getString(R.string.pref_calendar_month_on), summaryShown(activity));

        assertEquals(ColorListActivity.class.getName(), click(activity, "PREF_THEME_LIST").getComponent().getClassName());
        assertEquals(LanguageListActivity.class.getName(), click(activity, "PREF_LANGUAGE_LIST").getComponent().getClassName());
        Intent select = click(activity, "PREF_CALENDAR_TYPE");
        assertEquals(SettingsSelectActivity.class.getName(), select.getComponent().getClassName());
        // SettingsSelectActivity and SettingsNumberActivity each serve several settings, and the
        // category extra picks which one: 406 for the calendar type here, 402 for the period
        // parameters below.
        assertEquals(406, select.getIntExtra("category", 0));
        Intent number = click(activity, "PREF_PERIOD_PARAMS");
        assertEquals(SettingsNumberActivity.class.getName(), number.getComponent().getClassName());
        assertEquals(402, number.getIntExtra("category", 0));
        assertEquals(SettingsPeriodListActivity.class.getName(), click(activity, "PREF_PERIOD_LIST").getComponent().getClassName());
        assertEquals(SettingsNotificationsPillsActivity.class.getName(), click(activity, "PREF_NOTIFICATION_PILLS").getComponent().getClassName());
        assertEquals(SettingsNotificationsPillsBeforeActivity.class.getName(), click(activity, "PREF_NOTIFICATION_PILLS_BEFORE").getComponent().getClassName());
        assertEquals(SettingsNotificationsPeriodActivity.class.getName(), click(activity, "PREF_NOTIFICATION_PERIOD").getComponent().getClassName());
        assertEquals(SettingsNotificationsOvulationActivity.class.getName(), click(activity, "PREF_NOTIFICATION_OVULATION").getComponent().getClassName());
        assertEquals(SettingsSecurityActivity.class.getName(), click(activity, "PREF_PERSONAL_SECURITY").getComponent().getClassName());
        assertEquals(ExportActivity.class.getName(), click(activity, "PREF_BACKUP_EXPORT").getComponent().getClassName());
        assertEquals(ImportActivity.class.getName(), click(activity, "PREF_BACKUP_IMPORT").getComponent().getClassName());
        // The white-list row opens a message screen rather than a settings screen, with id 3 and
        // the boolean flag set.
        Intent help = click(activity, "PREF_NOTIFICATION_WHITE_LIST");
        assertEquals(MessageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(3, help.getIntExtra("id", 0));
        assertTrue(help.getBooleanExtra("flag", false));
        // The tutorial row stores PREF_IS_TUTORIAL as true and sends the user back to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), click(activity, "PREF_IS_TUTORIAL").getComponent().getClassName());
        assertTrue(prefs().getBoolean("PREF_IS_TUTORIAL", false));
    }

    @Test
    public void switchesStoreTheirKeysAndTheFreeNotesRowOpensPremium() {
        // With PREF_IS_UNLIMITED true and no stored value, the notes switch starts checked, and
        // one click stores false.
        prefs().edit().putBoolean("PREF_IS_UNLIMITED", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreferenceCompat notes = activity.settingsFragment.findPreference("PREF_CALENDAR_NOTES");
        assertTrue(notes.isChecked());
        notes.performClick();
        assertFalse(prefs().getBoolean("PREF_CALENDAR_NOTES", true));

        // A new activity is built after the flag is cleared, so the fragment reads the changed
        // value when it is created.
        prefs().edit().putBoolean("PREF_IS_UNLIMITED", false).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference locked = activity.settingsFragment.findPreference("PREF_CALENDAR_NOTES");
        assertFalse(locked.isEnabled());
        // The row view is clicked because Preference.performClick does nothing on a disabled
        // preference. The row still opens PremiumActivity tagged "settings_notes", and the stored
        // notes value stays false.
        View row = rowOf(activity.settingsFragment, "PREF_CALENDAR_NOTES");
        row.performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("settings_notes", premium.getStringExtra("event_type"));
        assertFalse(prefs().getBoolean("PREF_CALENDAR_NOTES", true));
    }
}
