/*
 * Steps the whole number in a text field up or down by one, kept within 1 to 999, when a plus or
 * minus button is clicked.
 */
package app.settings;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import calendar.util.CalendarUtils;

public final class StepperClickListener implements View.OnClickListener {

    public final TextInputEditText input;
    public final int minValue;
    public final int maxValue;
    public final boolean increment;

    public StepperClickListener(final TextInputEditText textInputEditText, final boolean increment) {
        this.input = textInputEditText;
        this.minValue = 1;
        this.maxValue = 999;
        this.increment = increment;
    }

    @Override
    public final void onClick(final View view) {
        input.requestFocus();
        long value = CalendarUtils.parseLongOrDefault(input.getText().toString());
        // Text outside the range is clamped rather than stepped: 1500 becomes 999 with either
        // button. Inside the range, 999 stays 999 on increment and 1 stays 1 on decrement.
        if (value < this.minValue) {
            value = minValue;
        } else if (value > this.maxValue) {
            value = maxValue;
        } else if (this.increment) {
            value = Math.min(value + 1, maxValue);
        } else {
            value = Math.max(value - 1, minValue);
        }

        input.setText(String.valueOf(value));
        // Puts the cursor after the new text, since setText leaves the selection at the start.
        input.setSelection(input.getText().length());
    }
}
