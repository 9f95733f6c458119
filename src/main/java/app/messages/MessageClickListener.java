/*
 * Serves many buttons of the message screen with one class, and the action number given at
 * construction picks what a click does. The actions reschedule alarms and show the restart dialog,
 * dismiss one of the activity's dialogs, go back, open the store page, open the send or premium
 * screen, ask for notification permission, or open system settings. The listener reads dialogs and
 * subscription flags straight from the activity, so those must exist before any click arrives.
 */
package app.messages;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.SendActivity;
import com.soldevio.calendar.messages.MessageActivity;
import com.soldevio.calendar.notifications.RestartReceiver;
import com.soldevio.calendar.pills.limit.R;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

public final class MessageClickListener implements View.OnClickListener {

    /**
     * Values 0 to 10 each have a case, and any other value opens the general settings screen.
     */
    public final int action;
    public final MessageActivity activity;

    public MessageClickListener(MessageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // From Android 12 on, exact alarms need a user grant. Without it the user is sent
                // to the grant screen, and nothing is scheduled until a later click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    AlarmManager alarmManager = (AlarmManager) this.activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    if (!alarmManager.canScheduleExactAlarms()) {
                        this.activity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                        return;
                    }
                }
                RestartReceiver.scheduleAllAlarms(this.activity);
                // The isShowing check keeps a repeated click from showing the dialog a second
                // time.
                if (!this.activity.restartDialog.isShowing()) {
                    this.activity.restartDialog.show();
                }
                return;
            case 1:
                this.activity.sleepModeDoneDialog.dismiss();
                return;
            case 2:
                this.activity.postDialog.dismiss();
                return;
            case 3:
                this.activity.alarmDialog.dismiss();
                return;
            case 4:
                this.activity.restartDialog.dismiss();
                return;
            case 5:
                this.activity.dispatchOnBackPressed();
                return;
            case 6:
                // When offline, no link is opened and a toast is shown instead.
                if (CalendarUtils.isNetworkConnected(this.activity)) {
                    try {
                        // The market link is tried first. If no app handles it, the
                        // ActivityNotFoundException falls back to the web link, and both are
                        // formatted with the package name.
                        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getString(R.string.link_market, this.activity.getPackageName()))));
                        return;
                    } catch (ActivityNotFoundException e) {
                        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getString(R.string.link_http, this.activity.getPackageName()))));
                        return;
                    }
                }
                CalendarUtils.showToast(this.activity, R.string.no_internet_connection);
                return;
            case 7:
                Intent intent = new Intent(this.activity.getApplicationContext(), SendActivity.class);
                // The activity's subscription flags travel under the same keys that
                // MessageViewHolder uses.
                intent.putExtra("is_sub_1", this.activity.isSub1);
                intent.putExtra("is_sub_2", this.activity.isSub2);
                this.activity.startActivity(intent);
                return;
            case 8:
                Intent premiumIntent = new Intent(this.activity.getApplicationContext(), PremiumActivity.class);
                premiumIntent.putExtra("event_type", "message_unlimited");
                this.activity.startActivity(premiumIntent);
                return;
            case 9:
                // If notifications are off, POST_NOTIFICATIONS is requested with request code 1
                // and no dialog appears. The post dialog is shown, at most once, only when
                // notifications are already on.
                if (!NotificationManagerCompat.from(this.activity).areNotificationsEnabled()) {
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                    return;
                } else if (!this.activity.postDialog.isShowing()) {
                    this.activity.postDialog.show();
                    return;
                } else {
                    return;
                }
            case 10:
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // The package is set under both older extra names and the
                // Settings.EXTRA_APP_PACKAGE key, so the notification settings screen finds the
                // app across Android versions.
                settingsIntent.putExtra("app_package", this.activity.getPackageName());
                settingsIntent.putExtra("app_uid", this.activity.getApplicationInfo().uid);
                settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", this.activity.getPackageName());
                this.activity.startActivity(settingsIntent);
                return;
            default:
                this.activity.startActivity(new Intent("android.settings.SETTINGS"));
                return;
        }
    }
}
