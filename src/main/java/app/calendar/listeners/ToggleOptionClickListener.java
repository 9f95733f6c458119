/*
 * Makes a click handler for one of the two radio-like check-box pairs on ScheduleUpdateActivity.
 * The mode fixed at construction picks which box is checked: 0 selects permanent, 1 selects limit,
 * 2 selects no repeat, and any other value selects repeat. In each case the other box of the pair
 * is unchecked and the given animation plays on the box just checked. The modes that select
 * permanent or no repeat hide the supplied layout, and the other two show it.
 */
package app.calendar.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.soldevio.calendar.ScheduleUpdateActivity;

public final class ToggleOptionClickListener implements View.OnClickListener {

    private final Animation animation;

    private final ScheduleUpdateActivity activity;

    private final LinearLayout layout;
    private final int mode;

    public ToggleOptionClickListener(final ScheduleUpdateActivity activity,
                                     final Animation animation,
                                     final LinearLayout layout,
                                     final int mode) {
        this.mode = mode;

        this.activity = activity;
        this.animation = animation;
        this.layout = layout;
    }

    @Override
    public void onClick(final View v) {
        // Values other than 0, 1 and 2, such as 3 or -1, all fall into the default case and select
        // repeat.
        switch (mode) {
            case 0:
                activity.permanentCheck.setChecked(true);
                activity.limitCheck.setChecked(false);

                activity.permanentCheck.startAnimation(animation);
                layout.setVisibility(View.GONE);
                break;
            case 1:
                activity.limitCheck.setChecked(true);
                activity.permanentCheck.setChecked(false);

                activity.limitCheck.startAnimation(animation);
                layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.repeatNotCheck.setChecked(true);
                activity.repeatDoCheck.setChecked(false);

                activity.repeatNotCheck.startAnimation(animation);
                layout.setVisibility(View.GONE);
                break;
            default:
                activity.repeatDoCheck.setChecked(true);
                activity.repeatNotCheck.setChecked(false);

                activity.repeatDoCheck.startAnimation(animation);
                layout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
