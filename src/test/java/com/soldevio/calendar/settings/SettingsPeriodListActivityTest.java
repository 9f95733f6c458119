/*
 * Robolectric test of the period list screen. It stores temperature unit 0 and checks that the
 * units summary shows Fahrenheit. It clicks three section switches and checks each stored value
 * flipped, while the untouched sex switch stays checked. It then checks that the units row opens
 * SettingsSelectActivity with category 407.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.SwitchPreferenceCompat;

import com.soldevio.calendar.pills.limit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPeriodListActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    @Test
    public void theSectionsShownOnTheDayRecordAreStored() {
        prefs().edit().putInt("PREF_MEASUREMENT_TEMPERATURE_TYPE", 0).commit();
        SettingsPeriodListActivity activity = Robolectric.buildActivity(SettingsPeriodListActivity.class).setup().get();
        // The fragment is found through its container id so its rows can be clicked.
        SettingsPeriodListFragment fragment = (SettingsPeriodListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        assertEquals(activity.getString(R.string.pref_temperature_fahrenheit), activity.unitsPreference.getSummary().toString());

        rowOf(fragment, "PREF_PERIOD_LIST_DAY").performClick();
        rowOf(fragment, "PREF_PERIOD_LIST_PREGNANCY").performClick();
        rowOf(fragment, "PREF_PERIOD_LIST_TEMPERATURE").performClick();
        // Each getBoolean default is the opposite of the expected value, so a check fails if the
        // click stored nothing. Day and temperature go from on to off; pregnancy goes from off to
        // on.
        assertFalse(prefs().getBoolean("PREF_PERIOD_LIST_DAY", true));
        assertTrue(prefs().getBoolean("PREF_PERIOD_LIST_PREGNANCY", false));
        assertFalse(prefs().getBoolean("PREF_PERIOD_LIST_TEMPERATURE", true));
        assertTrue(((SwitchPreferenceCompat) fragment.findPreference("PREF_PERIOD_LIST_SEX")).isChecked());

        rowOf(fragment, "PREF_UNITS_LIST").performClick();
        Intent units = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsSelectActivity.class.getName(), units.getComponent().getClassName());
        assertEquals(407, units.getIntExtra("category", 0));
    }
}
