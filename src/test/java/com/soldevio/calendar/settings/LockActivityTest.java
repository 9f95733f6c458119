/*
 * Robolectric tests of the PIN lock, driven screen by screen through intents. next() pops the
 * intent a screen started, and enter() builds a LockActivity from it and types a PIN. Each step is
 * identified by the "flag" extra: 1 asks for a new PIN, 2 confirms it, 3 disables the lock and 4
 * is the gate at the start of the app. All state lives in the SharedPreferences held by
 * AppPreferences, which lockOn() writes directly to put the app in the locked state.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.settings.AppPreferences;

/** The PIN lock: enabling it, the gate at the start of the app, changing the PIN and disabling it. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    /**
     * The same SharedPreferences instance the screens read through AppPreferences, so writes here
     * are what they see.
     */
    private SharedPreferences prefs;

    @Before
    public void newStartOfTheApp() {
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs;
    }

    /**
     * Returns null when the activity has started nothing since the last call, which the gate test
     * relies on.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the lock screen a caller started and types the PIN, which the screen submits by itself. */
    private static LockActivity enter(Intent intent, String pin) {
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        type(activity, pin);
        return activity;
    }

    private static void type(LockActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.edit_text_pin)).setText(pin);
        // Runs the work the text change posted on the main looper, including the automatic submit;
        // without this the PIN is not yet checked when the assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String error(LockActivity activity) {
        // Null when no error is set, so a test can compare the result directly with the wrong-PIN
        // string.
        CharSequence error = activity.pinLayout.getError();
        return error == null ? null : error.toString();
    }

    private static void clickRow(SettingsSecurityActivity activity, String key) {
        RecyclerView list = activity.securityFragment.getListView();
        // The preference adapter implements PreferencePositionCallback and maps the key to its
        // adapter position. The row's itemView is then clicked as a tap would click it;
        // findViewHolderForAdapterPosition needs that row to be laid out.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void lockOn(String pin) {
        // Sets the lock switch and the stored PIN in one edit, skipping the enable flow.
        prefs.edit().putBoolean("PREF_PERSONAL_SECURITY_LOCK", true).putString("PREF_PERSONAL_SECURITY_PASSWORD", pin).apply();
    }

    @Test
    public void enablingTheLockTakesTheSamePinTwice() {
        ActivityController<SettingsSecurityActivity> controller =
                Robolectric.buildActivity(SettingsSecurityActivity.class).setup();
        SettingsSecurityActivity settings = controller.get();
        // Clicking the switch does not turn the lock on yet; it only starts LockActivity with
        // category 1 and flag 1 to take a new PIN.
        clickRow(settings, "PREF_PERSONAL_SECURITY_LOCK");
        assertFalse(prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false));
        Intent first = next(settings);
        assertEquals(1, first.getIntExtra("category", 0));
        assertEquals(1, first.getIntExtra("flag", 0));

        // Typing 1234 on the new-PIN screen starts a second LockActivity with flag 2 to confirm
        // it.
        Intent confirm = next(enter(first, "1234"));
        assertEquals(2, confirm.getIntExtra("flag", 0));
        // 1235 does not match 1234, so the confirm screen shows the wrong-PIN error, stays open
        // and leaves the lock off.
        LockActivity confirmScreen = enter(confirm, "1235");
        assertEquals(settings.getString(R.string.pref_password_wrong), error(confirmScreen));
        assertFalse(confirmScreen.isFinishing());
        assertFalse(prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false));

        // Retyping on the same confirm screen works: a matching PIN finishes it and stores both
        // the switch and the PIN.
        type(confirmScreen, "1234");
        assertTrue(confirmScreen.isFinishing());
        assertTrue(prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false));
        assertEquals("1234", prefs.getString("PREF_PERSONAL_SECURITY_PASSWORD", ""));

        // Settings is brought back after the confirm screen finished; it must stay open and now
        // show the change-PIN row because the lock is on.
        controller.pause().stop().restart().start().resume();
        assertFalse(settings.isFinishing());
        assertTrue(settings.securityFragment.findPreference("PREF_PERSONAL_SECURITY_PASSWORD").isVisible());
    }

    @Test
    public void aNewStartOfTheAppAsksThePinBeforeTheMainScreen() {
        // Installs a default handler that ignores uncaught exceptions for the rest of the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        prefs.edit().putBoolean("PREF_FIRST_RUN", false).apply();
        lockOn("1234");
        // With the lock on, MainActivity finishes during setup and starts the gate with flag 4
        // instead of showing itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent gate = next(main);
        assertEquals(LockActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(4, gate.getIntExtra("flag", 0));

        // A wrong PIN at the gate keeps it open, starts nothing and leaves MyApp.appCreated false.
        LockActivity lock = enter(gate, "0000");
        assertEquals(lock.getString(R.string.pref_password_wrong), error(lock));
        assertNull(next(lock));
        assertFalse(lock.isFinishing());
        assertFalse(MyApp.appCreated);

        // The right PIN sets MyApp.appCreated and starts MainActivity.
        type(lock, "1234");
        assertTrue(MyApp.appCreated);
        assertEquals(MainActivity.class.getName(), next(lock).getComponent().getClassName());
    }

    @Test
    public void theLockScreenLeftWithoutThePinStillGuardsTheOtherScreens() {
        lockOn("1234");
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class)
                .putExtra("category", 4).putExtra("flag", 4);
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, gate).setup();
        // Stopping the gate without a PIN mimics the user leaving the lock screen.
        lock.pause().stop();

        // A screen opened afterwards finishes at once and starts the gate again with flag 4.
        SettingsSecurityActivity other = Robolectric.buildActivity(SettingsSecurityActivity.class).setup().get();
        assertTrue(other.isFinishing());
        assertEquals(4, next(other).getIntExtra("flag", 0));
    }

    @Test
    public void changingThePinAndDisablingTheLockAskTheCurrentPinFirst() {
        lockOn("1234");
        // Marks the app as already past the gate before the settings screen is built.
        MyApp.appCreated = true;
        ActivityController<SettingsSecurityActivity> controller =
                Robolectric.buildActivity(SettingsSecurityActivity.class).setup();
        SettingsSecurityActivity settings = controller.get();

        // Changing the PIN first asks for the current one. A wrong 1111 shows the error; 1234 then
        // starts the flag 1 screen for the new PIN.
        clickRow(settings, "PREF_PERSONAL_SECURITY_PASSWORD");
        LockActivity current = enter(next(settings), "1111");
        assertEquals(settings.getString(R.string.pref_password_wrong), error(current));
        type(current, "1234");
        Intent newPin = next(current);
        assertEquals(1, newPin.getIntExtra("flag", 0));
        // 4321 is typed on the new-PIN screen, then again on the confirm screen that screen
        // starts.
        LockActivity confirmed = enter(next(enter(newPin, "4321")), "4321");
        assertTrue(confirmed.isFinishing());
        assertEquals("4321", prefs.getString("PREF_PERSONAL_SECURITY_PASSWORD", ""));
        assertTrue(prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false));

        // Disabling also goes through LockActivity, with flag 3; the switch stays on until the
        // current PIN is typed.
        clickRow(settings, "PREF_PERSONAL_SECURITY_LOCK");
        assertTrue(prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false));
        Intent disable = next(settings);
        assertEquals(3, disable.getIntExtra("flag", 0));
        assertTrue(enter(disable, "4321").isFinishing());
        assertFalse(prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false));

        // A pause and resume is enough to refresh the screen, so the change-PIN row is hidden once
        // the lock is off.
        controller.pause().resume();
        assertFalse(settings.securityFragment.findPreference("PREF_PERSONAL_SECURITY_PASSWORD").isVisible());
    }
}
