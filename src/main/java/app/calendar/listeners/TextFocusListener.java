/*
 * Opens a date or time picker when a field gains focus, unless a flag on the host says the focus
 * came from a step button. Mode 0 opens the start date picker and mode 1 the start time picker on
 * ScheduleUpdateActivity, both guarded by isDirty. Any other mode opens the date picker on
 * SettingsNumberActivity, guarded by dateInputEnabled. Losing focus does nothing.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.google.android.material.textfield.TextInputEditText;

public final class TextFocusListener
        implements View.OnFocusChangeListener {

    public final int mode;
    public final SubscriptionActivity activity;
    public final TextInputEditText field;

    public TextFocusListener(
            SubscriptionActivity activity,
            TextInputEditText field,
            int mode) {

        this.mode = mode;
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (mode) {

            case 0:
                if (hasFocus) {
                    ScheduleUpdateActivity act =
                            (ScheduleUpdateActivity) activity;

                    // DateTimeStepListener raises isDirty around its requestFocus call. The flag
                    // is also cleared here, so it can suppress at most one picker.
                    if (!act.isDirty) {
                        ScheduleUpdateActivity.showStartDatePicker(act, field);
                    }
                    act.isDirty = false;
                }
                break;

            case 1:
                if (hasFocus) {
                    ScheduleUpdateActivity act =
                            (ScheduleUpdateActivity) activity;

                    if (!act.isDirty) {
                        ScheduleUpdateActivity.showStartTimePicker(act, field);
                    }
                    act.isDirty = false;
                }
                break;

            default:
                if (hasFocus) {
                    SettingsNumberActivity act =
                            (SettingsNumberActivity) activity;

                    if (!act.dateInputEnabled) {
                        SettingsNumberActivity.showDatePicker(act, field);
                    }
                    act.dateInputEnabled = false;
                }
                break;
        }
    }
}
