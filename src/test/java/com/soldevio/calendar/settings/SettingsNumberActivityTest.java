/*
 * Robolectric tests of SettingsNumberActivity, one number editor whose content is chosen by the
 * category extra. Category 402 edits period length and days in period with stepper buttons; 401
 * and 403 to 405 each edit one value. open() builds the screen for a category. save() types a
 * number and presses done, which finishes the screen only for a valid value.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.soldevio.calendar.pills.limit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsNumberActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    private SettingsNumberActivity open(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsNumberActivity.class).putExtra("category", category);
        return Robolectric.buildActivity(SettingsNumberActivity.class, intent).setup().get();
    }

    private void save(SettingsNumberActivity activity, String number) {
        // save() asserts nothing; callers check isFinishing and the latest toast.
        activity.numberEditText.setText(number);
        activity.findViewById(R.id.fab_done).performClick();
    }

    @Test
    public void periodParametersAreSteppedWithinTheirBoundsAndStored() {
        SettingsNumberActivity params = open(402);
        // With nothing stored, the period length starts at 28.
        assertEquals("28", params.numberEditText.getText().toString());
        // 999 is the upper bound: increase leaves it at 999 and decrease makes 998. Days in period
        // set to 1 stays at 1 on decrease and becomes 2 on increase, so 1 is its lower bound.
        params.numberEditText.setText("999");
        params.findViewById(R.id.btn_number_increase).performClick();
        assertEquals("999", params.numberEditText.getText().toString());
        params.findViewById(R.id.btn_number_decrease).performClick();
        params.menstruationLengthEditText.setText("1");
        params.findViewById(R.id.btn_number_decrease_2).performClick();
        params.findViewById(R.id.btn_number_increase_2).performClick();
        params.findViewById(R.id.fab_done).performClick();

        assertTrue(params.isFinishing());
        assertEquals(998, prefs().getInt("PREF_PERIOD_LENGTH", 0));
        assertEquals(2, prefs().getInt("PREF_DAYS_IN_PERIOD", 0));
        // Saving also sets PREF_IS_DATA_VALUE_CHANGE to true.
        assertTrue(prefs().getBoolean("PREF_IS_DATA_VALUE_CHANGE", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDatePickedWestOfUtcKeepsItsDay() {
        TimeZone zone = TimeZone.getDefault();
        // New York is west of UTC: 2024-03-10T00:00Z is 19:00 on March 9 there. A date kept as UTC
        // midnight but read in local time would show the previous day, so confirming the picker
        // unchanged must leave the shown text as it was.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            prefs().edit().putString("PREF_PERIOD_START", "2024-03-10").commit();
            // The flag extra is set with category 402, and the test then works with
            // periodDateEditText.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsNumberActivity.class)
                    .putExtra("category", 402).putExtra("flag", true);
            SettingsNumberActivity activity = Robolectric.buildActivity(SettingsNumberActivity.class, intent).setup().get();
            String shown = activity.periodDateEditText.getText().toString();
            activity.periodDateEditText.performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DATE_PICKER_DIALOG_TAG");
            picker.getDialog().getWindow().getDecorView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(shown, activity.periodDateEditText.getText().toString());
        } finally {
            // Restores the default zone even if an assertion fails, so later tests in the same JVM
            // keep their zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void daysBeforeAndRepeatAreStoredAndAValueOutOfBoundsIsRefused() {
        // categories[i] stores into keys[i].
        int[] categories = {401, 403, 404, 405};
        String[] keys = {"PREF_PILLS_REPEAT_INTERVAL", "PREF_PILLS_BEFORE_DAYS", "PREF_PERIOD_BEFORE_DAYS", "PREF_OVULATION_BEFORE_DAYS"};
        for (int i = 0; i < categories.length; i++) {
            SettingsNumberActivity activity = open(categories[i]);
            // 0 is refused with the correct_fields toast and nothing stored; an empty field gets
            // the required_fields toast. Then 7 + i, that is 7 to 10, is accepted and stored.
            save(activity, "0");
            assertFalse(activity.isFinishing());
            assertEquals(activity.getString(R.string.correct_fields), ShadowToast.getTextOfLatestToast());
            assertFalse(prefs().contains(keys[i]));
            save(activity, "");
            assertEquals(activity.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());
            save(activity, String.valueOf(7 + i));
            assertTrue(activity.isFinishing());
            assertEquals(7 + i, prefs().getInt(keys[i], 0));
        }
    }
}
