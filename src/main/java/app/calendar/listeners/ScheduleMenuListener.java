/*
 * Handles toolbar menu clicks on the schedule edit screen. In mode 0 only the close item acts: it
 * opens the premium intro screen and finishes the current one. Every other mode handles save-as,
 * delete and the two pill notification settings items. A true return marks the click as handled.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.soldevio.calendar.PremiumIntroActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;

public final class ScheduleMenuListener implements Toolbar.OnMenuItemClickListener {

    public final int mode;
    public final ScheduleUpdateActivity activity;

    public ScheduleMenuListener(ScheduleUpdateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        switch (mode) {
            case 0:

                if (itemId == R.id.action_close) {
                    activity.startActivity(new Intent(
                            activity.getApplicationContext(),
                            PremiumIntroActivity.class));

                    activity.finish();
                }

                // Mode 0 returns false even after it handles close.
                return false;

            default:
                if (itemId == R.id.action_schedule_save_as) {
                    // Setting nameRequired first means validateForm runs with that flag raised.
                    activity.nameRequired = true;
                    ScheduleUpdateActivity.validateForm(activity);
                    return true;
                } else if (itemId == R.id.action_schedule_delete) {
                    // The isShowing check keeps a second tap from showing the confirmation again
                    // while it is open.
                    if (!activity.deleteConfirmDialog.isShowing()) {
                        activity.deleteConfirmDialog.show();
                    }

                    return true;
                } else if (itemId == R.id.action_notifications_pills_settings) {
                    activity.startActivity(new Intent(activity,
                            SettingsNotificationsPillsActivity.class));

                    return true;
                } else if (itemId == R.id.action_notifications_pills_before_settings) {
                    activity.startActivity(new Intent(activity,
                            SettingsNotificationsPillsBeforeActivity.class));

                    return true;
                }

                return false;
        }
    }
}
