package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.TodoUpdateActivity;
import com.google.android.material.textfield.TextInputEditText;

public final class TodoFieldClickListener implements View.OnClickListener {
    public final TodoUpdateActivity activity;
    public final int mode;
    public final TextInputEditText textInput;

    public TodoFieldClickListener(TodoUpdateActivity activity, TextInputEditText textInput, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The picker is tied to this listener's textInput, not to the clicked view.
                TodoUpdateActivity.showTimePicker(this.activity, this.textInput);
                break;
            default:
                TodoUpdateActivity.showDatePicker(this.activity, this.textInput);
                break;
        }
    }
}
