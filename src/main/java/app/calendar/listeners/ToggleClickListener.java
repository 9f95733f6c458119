/*
 * Click listener for two pairs of mutually exclusive checks on the schedule update screen, each of
 * which also shows or hides a section. Kinds 0 and 1 choose between permanent and limited repeat,
 * and kind 2 and any other value choose between no break and a break. Choosing limited repeat or a
 * break makes layout visible; choosing the other option hides it.
 */
package app.calendar.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.soldevio.calendar.ScheduleUpdateActivity;

public final class ToggleClickListener implements View.OnClickListener {

    public final Animation animation;

    public final ScheduleUpdateActivity activity;

    /**
     * The section this click shows or hides: it becomes VISIBLE for kind 1 and the default branch,
     * and GONE for kinds 0 and 2.
     */
    public final RelativeLayout layout;

    public final int kind;

    public ToggleClickListener(ScheduleUpdateActivity activity, Animation animation, RelativeLayout layout, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.animation = animation;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // The clicked option is checked and its partner unchecked, so repeated clicks on
                // the same option keep the pair unchanged.
                activity.repeatPermanentCheck.setChecked(true);
                activity.repeatLimitCheck.setChecked(false);

                activity.repeatPermanentCheck.startAnimation(animation);

                // GONE rather than INVISIBLE, so the hidden section takes up no space in the
                // layout.
                layout.setVisibility(View.GONE);

                return;
            }
            case 1: {
                activity.repeatLimitCheck.setChecked(true);
                activity.repeatPermanentCheck.setChecked(false);

                activity.repeatLimitCheck.startAnimation(animation);

                layout.setVisibility(View.VISIBLE);

                return;
            }
            case 2: {
                activity.breakNotCheck.setChecked(true);
                activity.breakDoCheck.setChecked(false);

                activity.breakNotCheck.startAnimation(animation);

                layout.setVisibility(View.GONE);

                return;
            }
            // Any kind other than 0, 1 or 2 lands here and selects the break option.
            default: {
                activity.breakDoCheck.setChecked(true);
                activity.breakNotCheck.setChecked(false);

                activity.breakDoCheck.startAnimation(animation);

                layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
