/*
 * When the rate dialog is cancelled, clears its PREF_IS_RATE_DIALOG flag and records the cancel
 * moment under PREF_REMIND_RATE_INTERVAL.
 */
package app.calendar.listeners;

import android.content.DialogInterface;

import app.settings.AppPreferences;
import com.soldevio.calendar.MainActivity;

import java.util.Date;

public final class RateDialogCancelListener implements DialogInterface.OnCancelListener {

	public final MainActivity activity;

	public RateDialogCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		MainActivity activity = this.activity;
		AppPreferences.getInstance(activity).clearFlag("PREF_IS_RATE_DIALOG");
		// Stores an epoch-millisecond timestamp, not a duration. apply() writes asynchronously.
		AppPreferences.getInstance(activity).prefs.edit().putLong("PREF_REMIND_RATE_INTERVAL", new Date().getTime()).apply();
	}

}
