/*
 * Click listener for the schedule update screen; kind selects form validation, closing one of
 * three dialogs, back navigation, deleting the schedule, saving a named schedule or adding a time
 * row. Calendar writes that throw RemoteException or OperationApplicationException are caught here
 * and shown as the wrong_error toast, and the related dialog stays open.
 */
package app.calendar.listeners;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.view.View;

import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import calendar.util.CalendarUtils;

public final class ScheduleUpdateClickHandler implements View.OnClickListener {

    public final ScheduleUpdateActivity activity;

    public final int kind;

    public ScheduleUpdateClickHandler(ScheduleUpdateActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int stringID;

        switch (kind) {
            case 0:
                // nameRequired is set to false before validateForm runs, so validateForm sees
                // false for every click of this kind.
                activity.nameRequired = false;

                ScheduleUpdateActivity.validateForm(activity);

                return;
            case 1:
                activity.deleteDialog.dismiss();

                return;
            case 2:
                activity.deleteConfirmDialog.dismiss();

                return;
            case 3: {
                activity.dispatchOnBackPressed();

                return;
            }
            case 4:
                // If the delete throws, wrong_error is shown and the confirm dialog is left
                // untouched. Only a successful delete goes on to dismiss().
                try {
                    ScheduleUpdateActivity.deleteSchedule(activity);
                } catch (RemoteException | OperationApplicationException e) {
                    CalendarUtils.showToast(activity, R.string.wrong_error);

                    return;
                }

                activity.deleteConfirmDialog.dismiss();
                return;
            case 5:
                activity.nameDialog.dismiss();

                return;
            case 6: {
                // Example: an empty name shows required_fields and keeps the name dialog open. A
                // non-empty name is written, the dialog is dismissed and data_saved is shown,
                // while a write error returns before either toast. Only the exact empty string is
                // rejected, so a name of only spaces is still written.
                if (activity.dialogNameInput.getText().toString().equals("")) {
                    stringID = R.string.required_fields;
                } else {
                    stringID = R.string.data_saved;

                    try {
                        activity.writeSchedule(activity.dialogNameInput.getText().toString());
                    } catch (RemoteException | OperationApplicationException e) {
                        CalendarUtils.showToast(activity, R.string.wrong_error);

                        return;
                    }

                    activity.nameDialog.dismiss();
                }

                CalendarUtils.showToast(activity, stringID);

                return;
            }
            default: {
                // Any kind from 7 up, or a negative one, appends a new time row to
                // newTimeContainer.
                activity.addTimeRow(0, "", true, false, activity.newTimeContainer);
            }
        }
    }
}
