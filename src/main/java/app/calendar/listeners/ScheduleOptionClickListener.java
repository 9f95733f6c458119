/*
 * Handles the remove button of one entry row in the newTimeContainer of the schedule edit screen.
 * With show set, it points the shared delete dialog's button at this row and opens the dialog;
 * without it, the row is removed at once.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.ScheduleUpdateActivity;

public final class ScheduleOptionClickListener
        implements View.OnClickListener {

    public final ScheduleUpdateActivity activity;
    public final boolean show;
    public final int id;
    public final View view;

    public ScheduleOptionClickListener(
            ScheduleUpdateActivity activity,
            boolean show,
            int id,
            View view) {

        this.activity = activity;
        this.show = show;
        this.id = id;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        if (show) {
            if (!activity.deleteDialog.isShowing()) {

                // The delete button is rebound each time the dialog opens, so the dialog always
                // acts on the row whose button was clicked last.
                activity.deleteButton.setOnClickListener(
                        new RemoveViewClickListener(
                                activity,
                                id,
                                view
                        )
                );

                activity.deleteDialog.show();
            }
        } else {
            activity.newTimeContainer.removeView(view);
        }
    }
}
