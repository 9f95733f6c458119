/*
 * Click listener for the schedule list screen whose action depends on kind: going back, opening a
 * schedule or info, starting a load, or opening the premium or message screen.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.messages.MessageActivity;

public final class ScheduleListClickHandler implements View.OnClickListener {

    public final ScheduleListActivity activity;

    public final int kind;

    public ScheduleListClickHandler(ScheduleListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.dispatchOnBackPressed();

                return;
            case 1:
            // Kinds 1 and 2 run the same action.
            case 2:
                ScheduleListActivity.openScheduleOrInfo(activity);

                return;
            case 3:
                activity.startLoading();

                return;
            case 4: {
                // The application context is used to build the intent, but the activity itself
                // starts it.
                Intent intent = new Intent(activity.getApplicationContext(), PremiumActivity.class);

                intent.putExtra("event_type", "know_more_schedules");

                activity.startActivity(intent);

                return;
            }
            // Any kind from 5 up, or a negative one, opens MessageActivity with id 3 and then
            // dismisses alertDialog. alertDialog must be non-null when this kind is clicked.
            default: {
                Intent intent = new Intent(activity.getApplicationContext(), MessageActivity.class);

                intent.putExtra("id", 3);

                activity.startActivity(intent);

                activity.alertDialog.dismiss();
            }
        }
    }
}
