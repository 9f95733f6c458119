/*
 * Robolectric tests of the two paywall screens when billing answers with an error. Each screen is
 * opened and the main looper is idled so the billing replies are handled; then the error view, the
 * retry path and the close paths are checked. Retrying must build a new BillingClient and show the
 * wait view until the looper is idled again. No path sets PREF_IS_UNLIMITED, and closing the intro
 * also ends the first run and starts MainActivity.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.soldevio.calendar.pills.limit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.AppPreferences;

/** The paywalls on the billing stand-in, which answers as a device without a store. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private SharedPreferences prefs;

    /**
     * Runs before each test and takes the shared preferences the screens write to.
     */
    @Before
    public void newStartOfTheApp() {
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs;
    }

    /**
     * Runs every task queued on the main looper, so the screen has reacted to the billing answers
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the paywall with event type drawer and idles once, leaving it in its first answered
     * state.
     */
    private static PremiumActivity openPremium() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
                .putExtra("event_type", "drawer");
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void premiumShowsTheStoreErrorRetriesAndLeavesTheUserUnpaid() {
        PremiumActivity activity = openPremium();
        assertEquals(View.VISIBLE, activity.noneContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.waitContainer.getVisibility());
        assertEquals(activity.getString(R.string.wrong_error), activity.errorText.getText().toString());
        assertEquals(View.VISIBLE, activity.tryAgainButton.getVisibility());

        // Retry must replace the client, so the old reference is kept to check that a different
        // instance is in place. The wait view shows until the next idle delivers the same error.
        BillingClient firstClient = activity.billingClient;
        activity.tryAgainButton.performClick();
        assertEquals(View.VISIBLE, activity.waitContainer.getVisibility());
        assertNotSame(firstClient, activity.billingClient);
        idle();
        assertEquals(View.VISIBLE, activity.noneContainer.getVisibility());
        assertFalse(prefs.getBoolean("PREF_IS_UNLIMITED", false));

        // The toolbar's navigation icon is an ImageButton child, so it is found by type and
        // clicked, which finishes the screen.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());

        PremiumActivity second = openPremium();
        // Back press is checked on a second instance because the first one is already finishing.
        second.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(second.isFinishing());
        assertFalse(prefs.getBoolean("PREF_IS_UNLIMITED", false));
    }

    @Test
    public void premiumIntroShowsTryAgainAndItsCloseEndsTheFirstRun() {
        PremiumIntroActivity activity = Robolectric.buildActivity(PremiumIntroActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(activity.getString(R.string.wrong_error), activity.infoText.getText().toString());
        // On error the main button reads try_again and acts as the retry.
        assertEquals(activity.getString(R.string.try_again), activity.premiumButton.getText().toString());

        activity.premiumButton.performClick();
        assertEquals(View.VISIBLE, activity.waitContainer.getVisibility());
        idle();
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertFalse(prefs.getBoolean("PREF_IS_UNLIMITED", false));

        activity.findViewById(R.id.btn_close).performClick();
        assertFalse(prefs.getBoolean("PREF_FIRST_RUN", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
