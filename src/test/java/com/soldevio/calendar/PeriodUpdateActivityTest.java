/*
 * Robolectric tests that open PeriodUpdateActivity with the extras for one day, 2026-04-02, tap
 * its section rows, the done button or the delete menu, and then read that day's row back from the
 * Periods provider. Preferences are committed before each activity is built because they decide
 * which sections are written and in which unit the temperature is typed. The date in open and the
 * date in storedDay must match, or the reads find no row.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.google.android.material.appbar.MaterialToolbar;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PeriodUpdateActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Integer values go through putInt and every other value is cast to Boolean, so passing any
     * other type throws ClassCastException. commit writes synchronously, so the activity built
     * next already sees the value.
     */
    private static void setPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs.edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putBoolean(key, (Boolean) value);
        editor.commit();
    }

    /** The extras MainActivity's period button sends for the selected day (temperature in °C, 0 = none). */
    private static PeriodUpdateActivity open(boolean period, int ovulation, int pregnancy, int sex, float temperature, boolean flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodUpdateActivity.class)
                .putExtra("date", "2026-04-02").putExtra("period_day", period).putExtra("ovulation_test", ovulation)
                .putExtra("pregnancy_test", pregnancy).putExtra("sex", sex).putExtra("temperature", temperature);
        // The flag extra is left out entirely rather than put as false; only the delete test sets
        // it, on a day it has stored beforehand.
        if (flag) intent.putExtra("flag", true);
        return Robolectric.buildActivity(PeriodUpdateActivity.class, intent).setup().get();
    }

    /**
     * Returns the cursor moved to its first row. With no stored row, moveToFirst fails quietly and
     * getCount is 0, which the refusal test checks. Callers close the cursor with
     * try-with-resources.
     */
    private Cursor storedDay() {
        Cursor c = resolver.query(ContractClass.Periods.CONTENT_URI, null, "date=?", new String[]{"2026-04-02"}, null);
        c.moveToFirst();
        return c;
    }

    /**
     * Clicks run in the order given. This matters where two rows of one section are tapped,
     * because the later one wins, as the sex assertions below show.
     */
    private static void click(PeriodUpdateActivity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    @Test
    public void recordsEverySectionWithTheTemperatureInTheChosenUnit() {
        setPreference("PREF_PERIOD_LIST_PREGNANCY", true);
        // With temperature type 0 the field takes degrees Fahrenheit: 98.6 is stored as (98.6 −
        // 32) × 5 / 9 = 37.0 °C.
        setPreference("PREF_MEASUREMENT_TEMPERATURE_TYPE", 0);
        // Ovulation extra 1 shows as the negative check, which is confirmed before the clicks
        // replace it.
        PeriodUpdateActivity activity = open(false, 1, 0, 0, 0f, false);
        assertTrue(activity.ovulationNegativeCheck.isChecked());
        click(activity, R.id.layout_period_do, R.id.layout_ovulation_positive, R.id.layout_pregnancy_negative,
                R.id.layout_sex_protected, R.id.layout_sex_unprotected);
        assertFalse(activity.ovulationNegativeCheck.isChecked());
        assertFalse(activity.sexProtectedCheck.isChecked());
        activity.temperatureEdit.setText("98.6");
        click(activity, R.id.fab_done);

        assertTrue(activity.isFinishing());
        try (Cursor c = storedDay()) {
            // Stored codes after the clicks are period 1, ovulation positive 2 and pregnancy
            // negative 1, with sex 1 after protected was replaced by unprotected.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_period")));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("ovulation_test")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("pregnancy_test")));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("sex")));
            assertEquals(37.0, c.getDouble(c.getColumnIndexOrThrow("temperature")), 1e-4);
        }
        assertTrue(AppPreferences.getInstance(activity).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false));

        // Reopened with the stored °C value, the day shows it in °F again.
        assertEquals("98.6", open(true, 2, 1, 1, 37f, false).temperatureEdit.getText().toString());
    }

    @Test
    public void refusesABadTemperatureAndLeavesHiddenSectionsUnwritten() {
        // Only the sex section is switched off here and the pregnancy preference is left unset.
        // The test expects both columns to stay null even though the extras carry 2 for each.
        setPreference("PREF_PERIOD_LIST_SEX", false);
        PeriodUpdateActivity activity = open(true, 0, 2, 2, 0f, false);
        // A temperature of 0 is refused with a correct_fields toast; the activity stays open and
        // no row is inserted.
        activity.temperatureEdit.setText("0");
        click(activity, R.id.fab_done);
        assertEquals(activity.getString(R.string.correct_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        try (Cursor c = storedDay()) {
            assertEquals(0, c.getCount());
        }

        // With the unit preference unset, 36.6 is stored unchanged, with no Fahrenheit conversion.
        activity.temperatureEdit.setText("36.6");
        click(activity, R.id.fab_done);
        try (Cursor c = storedDay()) {
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_period")));
            assertTrue(c.isNull(c.getColumnIndexOrThrow("pregnancy_test")));
            assertTrue(c.isNull(c.getColumnIndexOrThrow("sex")));
            assertEquals(36.6, c.getDouble(c.getColumnIndexOrThrow("temperature")), 1e-4);
        }
    }

    @Test
    public void deletesTheDayFromTheMenuAndReturnsToMain() {
        ContentValues values = new ContentValues();
        values.put("date", "2026-04-02");
        values.put("is_period", 1);
        resolver.insert(ContractClass.Periods.CONTENT_URI, values);
        PeriodUpdateActivity activity = open(true, 0, 0, 0, 0f, true);
        ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertTrue(activity.deleteDialog.isShowing());
        // btn_2 confirms the dialog. After it the row is gone and MainActivity is the next
        // activity started.
        activity.deleteDialog.findViewById(R.id.btn_2).performClick();
        try (Cursor c = storedDay()) {
            assertEquals(0, c.getCount());
        }
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
