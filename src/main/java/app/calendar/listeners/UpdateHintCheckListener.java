/*
 * Changes the text of the activity's enabledSwitch to the enabled or disabled hint as the checked
 * state changes. It uses only isChecked, so whichever button it is attached to, it always rewrites
 * enabledSwitch's text.
 */
package app.calendar.listeners;

import android.widget.CompoundButton;

import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

public final class UpdateHintCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ScheduleUpdateActivity activity;

    public UpdateHintCheckListener(final ScheduleUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

        if (isChecked) {
            activity.enabledSwitch.setText(R.string.update_enabled_hint);
        } else {
            activity.enabledSwitch.setText(R.string.update_disabled_hint);
        }
    }
}
