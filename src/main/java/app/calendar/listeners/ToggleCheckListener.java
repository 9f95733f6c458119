/*
 * Click listener for check boxes on the schedule update screen. Kinds 0 and 1 keep countOffCheck
 * and countOnCheck mutually exclusive by checking the clicked one and unchecking the other. Any
 * other kind flips placeboOnCheck, and the affected box then plays the shared animation.
 */
package app.calendar.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.soldevio.calendar.ScheduleUpdateActivity;

public final class ToggleCheckListener implements View.OnClickListener {

    public final Animation animation;

    public final ScheduleUpdateActivity activity;

    public final int kind;

    public ToggleCheckListener(ScheduleUpdateActivity activity, Animation animation, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // Clicking the already-checked option leaves the pair as it was apart from
                // replaying the animation, so this listener never leaves both boxes unchecked.
                activity.countOffCheck.setChecked(true);
                activity.countOnCheck.setChecked(false);

                activity.countOffCheck.startAnimation(animation);

                return;
            }
            case 1: {
                activity.countOnCheck.setChecked(true);
                activity.countOffCheck.setChecked(false);

                activity.countOnCheck.startAnimation(animation);

                return;
            }
            default: {
                // A single box with no partner, so it flips instead of being forced on.
                activity.placeboOnCheck.setChecked(!activity.placeboOnCheck.isChecked());

                activity.placeboOnCheck.startAnimation(animation);
            }
        }
    }
}
