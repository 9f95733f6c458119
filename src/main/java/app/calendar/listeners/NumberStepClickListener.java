/*
 * Makes a plus or minus button that steps the number in a text field by one. The field's value is
 * kept between a lower bound given by the caller and a fixed upper bound of 999. Text outside that
 * range first snaps to the nearer bound without stepping. The cursor is then moved to the end of
 * the new text.
 */
package app.calendar.listeners;

import android.view.View;

import calendar.util.CalendarUtils;
import com.google.android.material.textfield.TextInputEditText;

public final class NumberStepClickListener implements View.OnClickListener {

    private final long minValue;
    private final long maxValue;
    private final boolean increase;

    private final TextInputEditText editText;

    public NumberStepClickListener(final TextInputEditText editText,
                                   final long minValue,
                                   final boolean increase) {

        this.editText = editText;

        this.minValue = minValue;
        // The upper bound is fixed at 999 and cannot be set through the constructor.
        this.maxValue = 999L;
        this.increase = increase;
    }

    @Override
    public void onClick(final View v) {

        editText.requestFocus();

        final String strValue = editText.getText().toString();

        final long value = CalendarUtils.parseLongOrDefault(strValue);

        final String newValue;

        // Out-of-range text is clamped instead of stepped. With a minimum of 1, the text 1500
        // becomes 999, whichever button was pressed.
        if (value < minValue) {
            newValue = Long.toString(minValue);
        } else if (value > maxValue) {
            newValue = Long.toString(maxValue);
        } else {
            // In range, the value moves one step but never past a bound. For example, 999 with
            // increase stays 999, and the minimum with decrease stays at the minimum.
            final long nextValue = increase
                    ? Math.min(value + 1, maxValue)
                    : Math.max(value - 1, minValue);

            newValue = Long.toString(nextValue);
        }

        editText.setText(newValue);
        // Places the cursor after the last character of the text that was just written.
        editText.setSelection(editText.getText().length());
    }
}
