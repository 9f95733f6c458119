/*
 * Click handler for the day-edit marks: each action flips one check on the activity and plays the
 * shared animation on that check. Action 0 is the period check, which has no partner; 1 to 4 are
 * the ovulation and pregnancy positive and negative checks, 5 is protected sex, and any other
 * value is unprotected sex.
 */
package app.calendar.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.soldevio.calendar.PeriodUpdateActivity;

public final class ToggleCheckClickListener implements View.OnClickListener {

    public final int action;
    public final PeriodUpdateActivity activity;
    public final Animation animation;

    public ToggleCheckClickListener(PeriodUpdateActivity activity, Animation animation, int action) {
        this.action = action;
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onClick(View view) {
        // Paired checks are mutually exclusive: toggling one clears the other
        switch (action) {
            case 0:
                // Setting the negated state flips the check, and the animation plays whether it
                // turned on or off.
                activity.periodCheck.setChecked(!activity.periodCheck.isChecked());
                activity.periodCheck.startAnimation(animation);
                return;
            case 1:
                activity.ovulationPositiveCheck.setChecked(!activity.ovulationPositiveCheck.isChecked());
                // The partner is cleared even when this click turns the check off, leaving both
                // unchecked, which the save handler then stores as null.
                activity.ovulationNegativeCheck.setChecked(false);
                activity.ovulationPositiveCheck.startAnimation(animation);
                return;
            case 2:
                activity.ovulationNegativeCheck.setChecked(!activity.ovulationNegativeCheck.isChecked());
                activity.ovulationPositiveCheck.setChecked(false);
                activity.ovulationNegativeCheck.startAnimation(animation);
                return;
            case 3:
                activity.pregnancyPositiveCheck.setChecked(!activity.pregnancyPositiveCheck.isChecked());
                activity.pregnancyNegativeCheck.setChecked(false);
                activity.pregnancyPositiveCheck.startAnimation(animation);
                return;
            case 4:
                activity.pregnancyNegativeCheck.setChecked(!activity.pregnancyNegativeCheck.isChecked());
                activity.pregnancyPositiveCheck.setChecked(false);
                activity.pregnancyNegativeCheck.startAnimation(animation);
                return;
            case 5:
                activity.sexProtectedCheck.setChecked(!activity.sexProtectedCheck.isChecked());
                activity.sexUnprotectedCheck.setChecked(false);
                activity.sexProtectedCheck.startAnimation(animation);
                return;
            default:
                // Any action value not matched above lands here, so unknown values toggle
                // unprotected sex.
                activity.sexUnprotectedCheck.setChecked(!activity.sexUnprotectedCheck.isChecked());
                activity.sexProtectedCheck.setChecked(false);
                activity.sexUnprotectedCheck.startAnimation(animation);
                return;
        }
    }
}
