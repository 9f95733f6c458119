/*
 * Robolectric test of SettingsSelectActivity. pick() opens it for a category and checks that the
 * first option starts checked. It then clicks a row and done, and expects the screen to finish.
 * The test covers the calendar type (406) and the temperature unit (407).
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.soldevio.calendar.pills.limit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsSelectActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    private SettingsSelectActivity pick(int category, int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsSelectActivity.class).putExtra("category", category);
        SettingsSelectActivity activity = Robolectric.buildActivity(SettingsSelectActivity.class, intent).setup().get();
        assertTrue(activity.firstCheckBox.isChecked());
        activity.findViewById(row).performClick();
        activity.findViewById(R.id.fab_done).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void storesTheCalendarTypeAndTheTemperatureUnit() {
        // The second row stores calendar type 2 and sets PREF_IS_DATA_VALUE_CHANGE to true.
        pick(406, R.id.layout_select_2);
        assertEquals(2, prefs().getInt("PREF_CALENDAR_TYPE", 1));
        assertTrue(prefs().getBoolean("PREF_IS_DATA_VALUE_CHANGE", false));

        // For units, the second row stores 0 and unchecks the first box, so a row's position is
        // not the value it stores.
        SettingsSelectActivity units = pick(407, R.id.layout_select_2);
        assertFalse(units.firstCheckBox.isChecked());
        assertEquals(0, prefs().getInt("PREF_MEASUREMENT_TEMPERATURE_TYPE", 1));
    }
}
