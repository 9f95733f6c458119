/*
 * Watches the PIN field on the lock screen and acts only after each edit. When the text has
 * exactly four characters, it turns off the tutorial flag and, after 100 ms, runs a task on the
 * main thread with the entered PIN; any other length clears the error shown on pinLayout.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.DelayedTask;

import com.soldevio.calendar.settings.LockActivity;

public final class PinTextWatcher implements TextWatcher {

    public final LockActivity activity;

    public PinTextWatcher(final LockActivity lockActivity) {
        this.activity = lockActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        final String str = editable.toString();
        // A complete 4-digit PIN was entered
        if (str.length() == 4) {
            AppPreferences.getInstance(activity).prefs.edit().putBoolean("PREF_IS_TUTORIAL", false).apply();
            // The task receives the string captured at this moment, so edits made during the 100
            // ms delay do not change it.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(activity, 20, str), 100L);
            return;
        }
        activity.pinLayout.setError("");
    }
}
