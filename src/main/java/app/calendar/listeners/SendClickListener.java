/*
 * Handles clicks in the send screen, with the behaviour chosen by a mode fixed at construction.
 * Mode 0 triggers the activity's back handling. Any other mode composes a report email when the
 * device is online, or shows a toast when it is not. The email body is the user's message followed
 * by the Android SDK and release, the device, the package name with a plan suffix, and the app
 * version.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.soldevio.calendar.BuildConfig;
import com.soldevio.calendar.SendActivity;
import com.soldevio.calendar.pills.limit.R;

import calendar.util.CalendarUtils;

public final class SendClickListener implements View.OnClickListener {

	/**
	 * 0 means back; every other value means send.
	 */
	public final int mode;
	public final SendActivity activity;

	public SendClickListener(SendActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int mode = this.mode;
		SendActivity activity = this.activity;
		switch (mode) {
			case 0: {
				activity.dispatchOnBackPressed();
				break;
			}
			default: {
				// For the device part, a model that already starts with the maker is shown alone,
				// e.g. maker "Acme" with model "Acme X1" gives "Acme X1", otherwise "Acme X1" for
				// model "X1". The .sub.1 and .sub.2 suffixes are used only for premium users, and
				// .sub.1 wins if both flags are set.
				if (CalendarUtils.isNetworkConnected(activity)) {
					// Message text followed by system, device and app build details
					String info = activity.messageInput.getText().toString()
						+ "\n\n" + activity.getString(R.string.label_system_information)
						+ "\nAndroid SDK: " + Build.VERSION.SDK_INT
						+ " (" + Build.VERSION.RELEASE + ")"
						+ "\nDevice: "
						+ (Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL)
						+ "\nApp: " + activity.getPackageName()
						+ (
							activity.isPremium
							? (activity.isSubscriptionOne ? ".sub.1" : activity.isSubscriptionTwo ? ".sub.2" : ".base")
							: ".base"
						) + " " + BuildConfig.VERSION_CODE + " (" + BuildConfig.VERSION_NAME + ")";
					// ACTION_SENDTO with a bare mailto: URI limits handlers to email apps.
					// EXTRA_EMAIL must be a String array.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.report_email)});
					intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.drawer_item_report));
					intent.putExtra(Intent.EXTRA_TEXT, info);
					// When no app can handle the intent, nothing happens; calling startActivity
					// anyway would throw ActivityNotFoundException.
					if (intent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(intent);
				} else {
					Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

}
