/*
 * Removes one time row from the schedule update screen. The row's id (kind) goes into
 * originalTimeIds, the row view stored in view is removed from oldTimeContainer, and the delete
 * dialog is dismissed.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.ScheduleUpdateActivity;

public final class RemoveViewClickListener implements View.OnClickListener {

    public final ScheduleUpdateActivity activity;

    public final int kind;

    /**
     * The row to remove; it is this stored view, not the clicked view, that is taken out of the
     * container.
     */
    public final View view;

    public RemoveViewClickListener(ScheduleUpdateActivity activity, int kind, View view) {
        this.activity = activity;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        activity.originalTimeIds.add(kind);

        activity.oldTimeContainer.removeView(this.view);

        activity.deleteDialog.dismiss();
    }
}
