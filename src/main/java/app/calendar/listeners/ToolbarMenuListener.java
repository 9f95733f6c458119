/*
 * Handles toolbar menu clicks for several edit screens; the mode decides how owner is cast. Modes
 * 5 and 6 act on the notes and period screens and mode 7 on the premium screen. Every other mode
 * acts on the to-do screen, where edit forwards the schedule data to ScheduleUpdateActivity. A
 * second constructor stores the UMP consent information as owner instead, which hasConsent reads.
 * A true return marks a click as handled, and unmatched items return false.
 */
package app.calendar.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import com.soldevio.calendar.NotesUpdateActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsPeriodListActivity;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final int mode;
    public final Object owner;

    public static ToolbarMenuListener instance;

    public ToolbarMenuListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Sets mode 0 and stores the ConsentInformation obtained for the context as owner, for use by
     * hasConsent.
     */
    public ToolbarMenuListener(Context context) {
        this.mode = 0;
        this.owner = UserMessagingPlatform.getConsentInformation(context);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        switch (mode) {
            // The default label comes first in the source, but it is still chosen only when mode
            // is not 5, 6 or 7.
            default:
                if (itemId == R.id.action_schedule_edit) {
                    TodoUpdateActivity activity = (TodoUpdateActivity) owner;
                    Intent intent = new Intent(activity.getApplicationContext(),
                            ScheduleUpdateActivity.class);
                    // Copies the schedule's id, title, date and comment, plus its id, time, day,
                    // break and cycle data, into extras for the edit screen, with flag true and
                    // back false.
                    intent.putExtra("id", activity.scheduleId);
                    intent.putExtra("flag", true);
                    intent.putExtra("schedule_count", activity.hasScheduleCount);
                    intent.putExtra("title", activity.title);
                    intent.putExtra("date", activity.scheduleDate);
                    intent.putExtra("schedule_ids", activity.scheduleIds);
                    intent.putExtra("schedule_times", activity.scheduleTimes);
                    intent.putExtra("schedule_days", activity.scheduleDays);
                    intent.putExtra("schedule_breaks", activity.scheduleBreaks);
                    intent.putExtra("schedule_cycles", activity.scheduleCycles);
                    intent.putExtra("comment", activity.comment);
                    intent.putExtra("back", false);
                    activity.startActivity(intent);
                } else if (itemId == R.id.action_todo_delete) {
                    TodoUpdateActivity activity = (TodoUpdateActivity) owner;
                    // The isShowing check keeps repeated taps from showing the same dialog twice.
                    if (!activity.deleteDialog.isShowing()) {
                        activity.deleteDialog.show();
                    }
                } else {
                    return false;
                }
                return true;
            case 5:
                if (itemId == R.id.action_delete) {
                    NotesUpdateActivity activity = (NotesUpdateActivity) owner;
                    if (!activity.deleteDialog.isShowing()) {
                        activity.deleteDialog.show();
                    }
                } else {
                    return false;
                }
                return true;
            case 6:
                if (itemId == R.id.action_delete) {
                    PeriodUpdateActivity activity =
                            (PeriodUpdateActivity) owner;
                    if (!activity.deleteDialog.isShowing()) {
                        activity.deleteDialog.show();
                    }
                } else if (itemId == R.id.action_settings) {
                    PeriodUpdateActivity activity =
                            (PeriodUpdateActivity) owner;
                    activity.startActivity(
                            new Intent(activity.getApplicationContext(),
                                    SettingsPeriodListActivity.class));
                } else {
                    return false;
                }
                return true;
            case 7:
                // Close returns to the main screen and finishes the premium one, yet this branch
                // returns false in every case.
                if (itemId == R.id.action_close) {
                    ((PremiumActivity) owner).goToMainAndFinish();
                }
                return false;
        }
    }

    /**
     * Consent counts once the consent information allows ad requests (status not required or
     * obtained).
     */
    public boolean hasConsent() {
        return ((ConsentInformation) owner).canRequestAds();
    }
}
