/*
 * Runs the pill notification text screen under Robolectric: it must open showing the default
 * reminder string, stay open with the required-fields toast when the text is empty, and finish
 * after a non-empty text is saved under PREF_PILLS_NOTIFICATION_MESSAGE.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldevio.calendar.pills.limit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTextActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    @Test
    public void storesThePillNotificationTextAndRefusesAnEmptyOne() {
        // setup() takes the activity through create, start and resume, so the field is already
        // filled when the first assertion reads it.
        SettingsTextActivity activity = Robolectric.buildActivity(SettingsTextActivity.class).setup().get();
        assertEquals(activity.getString(R.string.info_dont_forget_take_pills), activity.messageEditText.getText().toString());
        activity.messageEditText.setText("");
        activity.findViewById(R.id.fab_done).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());

        activity.messageEditText.setText("Take the blue one");
        activity.findViewById(R.id.fab_done).performClick();
        assertTrue(activity.isFinishing());
        // prefs() reads the preferences behind AppPreferences, so this proves the text was written
        // and not only shown.
        assertEquals("Take the blue one", prefs().getString("PREF_PILLS_NOTIFICATION_MESSAGE", null));
    }
}
