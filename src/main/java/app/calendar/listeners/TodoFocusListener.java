package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.TodoUpdateActivity;
import com.google.android.material.textfield.TextInputEditText;

public final class TodoFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final TextInputEditText textInput;
    public final TodoUpdateActivity activity;

    public TodoFocusListener(TodoUpdateActivity activity, TextInputEditText textInput, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                if (hasFocus) {
                    // When pickerShown is already true, this focus gain does not open a second
                    // picker.
                    if (!this.activity.pickerShown) {
                        TodoUpdateActivity.showTimePicker(this.activity, this.textInput);
                    }
                    // Reset on every focus gain, so the next focus gain opens the picker again.
                    // Losing focus changes nothing.
                    this.activity.pickerShown = false;
                    break;
                }
                break;
            default:
                if (hasFocus) {
                    if (!this.activity.pickerShown) {
                        TodoUpdateActivity.showDatePicker(this.activity, this.textInput);
                    }
                    this.activity.pickerShown = false;
                    break;
                }
                break;
        }
    }
}
