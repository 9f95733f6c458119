/*
 * Opens a picker for a text field on the schedule update screen: the date picker for kind 0, the
 * time picker for any other kind. Each picker gets the field stored in text, not the clicked view.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.ScheduleUpdateActivity;
import com.google.android.material.textfield.TextInputEditText;

public final class TextFieldClickListener implements View.OnClickListener {

    public final ScheduleUpdateActivity activity;

    public final TextInputEditText text;

    public final int kind;

    public TextFieldClickListener(ScheduleUpdateActivity activity, TextInputEditText text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ScheduleUpdateActivity.showStartDatePicker(activity, text);

                return;
            default:
                ScheduleUpdateActivity.showStartTimePicker(activity, text);
        }
    }
}
