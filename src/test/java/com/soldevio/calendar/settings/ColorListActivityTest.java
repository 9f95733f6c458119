/*
 * Robolectric test of the theme list. It clears the first-run flag, opens the list and clicks the
 * row at index 1. It then checks three things: the stored theme id, the restart intent aimed at
 * MainActivity, and that a MainActivity built from that intent comes up with theme 1 and the blue
 * accent.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.pills.limit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorListActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    @Test
    public void pickingAThemeStoresItAndRestartsTheMainScreenInIt() {
        // The first-run flag is written with commit, which is synchronous, so it is already in
        // place when MainActivity is built from the restart intent below.
        prefs().edit().putBoolean("PREF_FIRST_RUN", false).commit();
        ColorListActivity activity = Robolectric.buildActivity(ColorListActivity.class).setup().get();
        // Row index 1 is the row whose click stores theme id 1, as the next assertion checks.
        View blueRow = layoutRow(activity.recyclerView, 1);
        blueRow.performClick();

        assertEquals(1, prefs().getInt("PREF_THEME_ID_2", 0));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Only create() runs, so themeId and accentColor must already be set by the end of
        // onCreate for these assertions to pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).create().get();
        assertEquals(1, main.themeId);
        assertEquals(ContextCompat.getColor(main, R.color.color_accent_blue), main.accentColor);
    }
}
