/*
 * Makes two checkboxes on the selection screen act as one choice: each click checks one box,
 * unchecks the other and plays the given animation on the box that was checked. Actions 0 and 2
 * select the first box; 1 and every other value select the second.
 */
package app.settings;

import android.view.View;
import android.view.animation.Animation;

import com.soldevio.calendar.settings.SettingsSelectActivity;

public final class RadioSelectClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsSelectActivity activity;
    /**
     * The same animation instance is started on whichever box becomes selected.
     */
    public final Animation animation;

    public RadioSelectClickListener(SettingsSelectActivity settingsSelectActivity, Animation animation, int action) {
        this.action = action;
        this.activity = settingsSelectActivity;
        this.animation = animation;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                activity.firstCheckBox.setChecked(true);
                activity.secondCheckBox.setChecked(false);
                activity.firstCheckBox.startAnimation(animation);
                break;
            }
            case 1: {
                activity.secondCheckBox.setChecked(true);
                activity.firstCheckBox.setChecked(false);
                activity.secondCheckBox.startAnimation(animation);
                break;
            }
            // Has the same effect as case 0.
            case 2: {
                activity.firstCheckBox.setChecked(true);
                activity.secondCheckBox.setChecked(false);
                activity.firstCheckBox.startAnimation(animation);
                break;
            }
            // Like case 1, this selects the second box, for action 1 or any value other than 0 to
            // 2.
            default: {
                activity.secondCheckBox.setChecked(true);
                activity.firstCheckBox.setChecked(false);
                activity.secondCheckBox.startAnimation(animation);
                break;
            }
        }
    }
}
