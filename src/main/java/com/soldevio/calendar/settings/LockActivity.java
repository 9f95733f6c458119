/*
 * Runs one step of a PIN flow per screen: it reads the flow and step from the launching intent,
 * labels the screen to match, and checks each entry in handlePinEntry. Setting a PIN takes two
 * screens: the new-PIN step starts a fresh confirm step that carries the entered PIN. Changing the
 * PIN first checks the current one and then restarts at the new-PIN step. The stored PIN and the
 * lock switch live in AppPreferences, and the start-up unlock opens MainActivity on a match.
 */
package com.soldevio.calendar.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SettingsInputClickListener;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.calendar.listeners.SubscriptionActivity;

import preference.OnKeyHandler;

import app.settings.AppPreferences;
import app.settings.PinTextWatcher;

import app.ui.ClickListener;

import calendar.util.CalendarUtils;

public class LockActivity extends SubscriptionActivity {
    public static final int DEFAULT_FLAG = 0;

    // 1 enables the lock, 2 disables it, 3 changes the PIN, 4 unlocks the app on start
    public int category;
    // 1 asks for a new PIN, 2 confirms it, 3 asks for the current PIN, 4 unlocks the app
    public int flag;
    /**
     * PIN typed at the new-PIN step, read from the "id" extra on the confirm step; null on other
     * steps, so a confirm screen started without it never matches.
     */
    public String pendingPin;
    /**
     * Error target for every rejected entry in handlePinEntry; it is assigned in onCreate, so
     * entries cannot be handled before that.
     */
    public TextInputLayout pinLayout;

    /**
     * Validates the entry first: a parsed value outside 0 to 9999, such as 12345, sets the error
     * and stops before any step runs. A step value other than 1 to 4 does nothing.
     */
    public static void handlePinEntry(LockActivity activity, String pin) {
        if (CalendarUtils.parseIntOrDefault(pin) < 0 || CalendarUtils.parseIntOrDefault(pin) > 9999) {
            activity.pinLayout.setError(activity.getString(R.string.pref_password_wrong));
            return;
        }

        if (activity.flag == 1) {
            Intent intent = new Intent(activity, LockActivity.class);
            intent.putExtra("category", activity.category);
            intent.putExtra("flag", 2);
            intent.putExtra("id", pin);
            // NO_HISTORY keeps the confirm screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
        } else if (activity.flag == 2) {
            // On a match, the lock switch is turned on only when enabling, but the password is
            // saved for both enabling and changing, and then the screen closes. For example,
            // changing the PIN with 1234 and then 1234 saves 1234 and leaves the switch as it was.
            if (pin.equals(activity.pendingPin)) {
                if (activity.category == 1) {
                    AppPreferences.getInstance(activity).prefs.edit()
                            .putBoolean("PREF_PERSONAL_SECURITY_LOCK", true).apply();
                }

                AppPreferences.getInstance(activity).prefs.edit()
                        .putString("PREF_PERSONAL_SECURITY_PASSWORD", activity.pendingPin).apply();

                activity.finish();
            } else {
                activity.pinLayout.setError(activity.getString(R.string.pref_password_wrong));
            }
        } else if (activity.flag == 3) {
            if (pin.equals(AppPreferences.getInstance(activity).prefs
                    .getString("PREF_PERSONAL_SECURITY_PASSWORD", ""))) {
                // The current PIN matched: changing restarts at the new-PIN step in the same
                // category, while disabling turns the switch off and closes.
                if (activity.category == 3) {
                    Intent intent = new Intent(activity, LockActivity.class);
                    intent.putExtra("category", activity.category);
                    intent.putExtra("flag", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                } else if (activity.category == 2) {
                    AppPreferences.getInstance(activity).prefs.edit()
                            .putBoolean("PREF_PERSONAL_SECURITY_LOCK", false).apply();

                    activity.finish();
                }
            } else {
                activity.pinLayout.setError(activity.getString(R.string.pref_password_wrong));
            }
        } else if (activity.flag == 4) {
            if (pin.equals(AppPreferences.getInstance(activity).prefs
                    .getString("PREF_PERSONAL_SECURITY_PASSWORD", ""))) {
                MyApp.appCreated = true;
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            } else {
                activity.pinLayout.setError(activity.getString(R.string.pref_password_wrong));
            }
        }
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_lock;
    }

    /**
     * The lock screen reports that it needs no lock, unlike the settings screens beside it, which
     * return true.
     */
    @Override
    public final boolean isLockRequired() {
        return false;
    }

    @Override
    public final void handleBackPressed() {
        // On the start-up unlock, back sends the whole task to the background instead of
        // finishing, so this screen is still on top when the task returns.
        if (category == 4) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start-up unlock (category 4) marks the app unlocked only on the right PIN, in
        // handlePinEntry; the settings flows run inside an app already unlocked.
        if (getIntent().getIntExtra("category", 0) != 4)
            MyApp.appCreated = true;

        // Missing extras read as 0 and null; flag 0 matches no label below and no branch in
        // handlePinEntry.
        category = getIntent().getIntExtra("category", 0);
        flag = getIntent().getIntExtra("flag", 0);
        pendingPin = getIntent().getStringExtra("id");

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        TextView noteText = findViewById(R.id.text_view_note);
        noteText.setTypeface(lightTypeface);

        // The start-up unlock shows the app title with no navigation icon, so only the settings
        // flows get a way back from the toolbar.
        if (category == 4) {
            toolbarTitle.setText(CalendarUtils.getPillsName(this));
            toolbar.setNavigationIcon(null);
            noteText.setText(R.string.pref_security_description);
        } else {
            toolbarTitle.setText(R.string.drawer_settings);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new ClickListener(7, this));
            noteText.setText(R.string.pref_password_note);
        }

        TextView pinText = findViewById(R.id.text_view_pin);
        pinText.setTypeface(boldTypeface);

        if (flag == 1) {
            pinText.setText(getString(R.string.pref_password_new) + getString(R.string.post_star));
        } else if (flag == 2) {
            pinText.setText(getString(R.string.pref_password_confirm) + getString(R.string.post_star));
        } else if (flag == 3) {
            pinText.setText(getString(R.string.pref_password_current) + getString(R.string.post_star));
        } else if (flag == 4) {
            pinText.setText(getString(R.string.pref_password_start) + getString(R.string.post_star));
        }

        // Assigned before the listeners are attached, because entries passed to handlePinEntry
        // write their errors to pinLayout.
        pinLayout = findViewById(R.id.text_input_pin);
        TextInputEditText editText = findViewById(R.id.edit_text_pin);
        editText.setTypeface(lightTypeface);

        editText.requestFocus();
        editText.setOnKeyListener(new OnKeyHandler(1, this));
        editText.addTextChangedListener(new PinTextWatcher(this));

        FloatingActionButton fab = findViewById(R.id.fab_done);
        fab.setOnClickListener(new SettingsInputClickListener(this, editText, 6));
    }
}
