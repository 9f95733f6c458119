/*
 * Dispatches clicks on the info screen by mode. 0 goes back, 1 opens the premium screen with the
 * event type limit_schedules, and any other mode opens the schedule list with a category extra of
 * 300.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.InfoActivity;
import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.ScheduleListActivity;

/**
 * Each instance serves one button through its fixed mode.
 */
public final class InfoClickListener
        implements View.OnClickListener {

    public final int mode;
    public final InfoActivity activity;

    public InfoClickListener(InfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {

            case 0:
                activity.dispatchOnBackPressed();
                break;

            case 1:
                Intent premiumIntent = new Intent(
                        activity.getApplicationContext(),
                        PremiumActivity.class);

                premiumIntent.putExtra(
                        "event_type",
                        "limit_schedules");

                activity.startActivity(premiumIntent);
                break;

            default:
                Intent listIntent = new Intent(
                        activity.getApplicationContext(),
                        ScheduleListActivity.class);

                listIntent.putExtra("category", 300);

                activity.startActivity(listIntent);
                break;
        }
    }
}
