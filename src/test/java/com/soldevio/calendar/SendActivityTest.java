/*
 * Robolectric tests for the report screen that SendActivity shows. Setup registers an activity
 * answering ACTION_SENDTO with the mailto scheme, so the mail intent has somewhere to resolve. It
 * then stores a preference, launches the screen with the two extras the rate dialog passes, and
 * types a message. One test reports Wi-Fi and checks the composed email intent. The other removes
 * the network and checks that a toast appears instead of an intent.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;

import app.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the application context so each test can set network state through its shadow
     * before pressing send.
     */
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    private SendActivity activity;

    @Before
    public void openAsTheRateDialogDoes() {
        // A mail app is installed.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The filter needs the mailto scheme and the default category; otherwise a SENDTO intent
        // would not match the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, filter);

        // commit writes synchronously, so the value is stored before the activity is built on the
        // next lines.
        AppPreferences.getInstance(context).prefs.edit().putBoolean("PREF_IS_UNLIMITED", true).commit();
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra("is_sub_1", false);
        intent.putExtra("is_sub_2", true);
        // setup drives create, start, post-create, resume and visible, so the views exist for the
        // text and the clicks.
        activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.edit_message)).setText("The reminder came late.");
    }

    @Test
    public void sendOpensAnEmailToTheReportAddressWithTheTextAndTheDeviceDetails() {
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Gives the active network a Wi-Fi transport so the send path sees a connection; the
        // offline test below clears it instead.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

        activity.findViewById(R.id.fab_send).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.report_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.drawer_item_report), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must be the typed message, a blank line, then the system information label,
        // followed by the lines checked next.
        assertTrue(text, text.startsWith("The reminder came late.\n\n" + activity.getString(R.string.label_system_information)));
        assertTrue(text, text.contains("\nAndroid SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"));
        assertTrue(text, text.contains("\nDevice: " + Build.MANUFACTURER));
        // The test sets is_sub_1 false and is_sub_2 true, and the App line must end with the
        // package name plus .sub.2 and the build numbers shown.
        assertTrue(text, text.endsWith("\nApp: " + context.getPackageName() + ".sub.2 72 (2.1.0)"));
    }

    @Test
    public void offlineSendShowsTheNoConnectionToastAndOpensNoEmail() {
        // With no active network info, pressing send must start nothing and show the no-connection
        // toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.findViewById(R.id.fab_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
