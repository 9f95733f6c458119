package app.calendar.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.n3_2;

import calendar.util.ConsentInfo;
import calendar.util.ConsentInfoHolder;
import calendar.util.ConsentService;

import com.soldevio.calendar.NotesUpdateActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsPeriodListActivity;

/**
 * One listener serves several screens. mode picks which screen owner is, and each branch casts
 * owner to that screen's type. If mode and owner don't match, the first handled click throws a
 * ClassCastException.
 */
public final class ToolbarMenuListener implements n3_2 {
    public final int mode;
    public final Object owner;

    public static ToolbarMenuListener instance;

    public ToolbarMenuListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    public ToolbarMenuListener(Context context) {
        this.mode = 0;
        this.owner = (ConsentInfo) ((ConsentInfoHolder)
                ConsentService.getService(context).consentInfoHolder).get();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Every mode other than 5, 6 and 7 lands in default, including 0.
        switch (mode) {
            default:
                if (itemId == R.id.action_schedule_edit) {
                    TodoUpdateActivity activity = (TodoUpdateActivity) owner;
                    Intent intent = new Intent(activity.getApplicationContext(),
                            ScheduleUpdateActivity.class);
                    intent.putExtra("id", activity.scheduleId);
                    intent.putExtra("flag", true);
                    intent.putExtra("schedule_count", activity.scheduleCount);
                    intent.putExtra("title", activity.title);
                    intent.putExtra("date", activity.date);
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
                    // The isShowing check keeps a repeated tap from showing the dialog again while
                    // it is already open.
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
                if (itemId == R.id.action_close) {
                    ((PremiumActivity) owner).goToMainAndFinish();
                }
                return false;
        }
    }

    /**
     * Consent counts only once the info has loaded and the stored status is 1 or 3. A missing
     * status reads as 0 and is refused.
     */
    public boolean hasConsent() {
        ConsentInfo consentInfo = (ConsentInfo) owner;
        boolean loaded;
        // loaded is read under consentInfo.lock so this read is ordered with writes made under the
        // same lock.
        synchronized (consentInfo.lock) {
            loaded = consentInfo.loaded;
        }
        // Until loading finishes the answer is false, whatever status is stored.
        if (!loaded) return false;
        int status = consentInfo.provider.prefs.getInt("consent_status", 0);
        return status == 1 || status == 3;
    }
}
