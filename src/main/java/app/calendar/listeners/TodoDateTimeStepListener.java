/*
 * Steps a to-do field by one unit on each click. Mode 0 treats the text as a localized short date
 * and moves it one day forward or back. Any other mode treats it as a localized short time and
 * moves the hour by one with wrap-around. An empty or unparsable date is replaced by today. For
 * times, bad input yields hour 0. Both modes first focus the field with the activity's pickerShown
 * flag raised only during that focus request.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.TodoUpdateActivity;
import com.google.android.material.textfield.TextInputEditText;

import calendar.util.CalendarUtils;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public final class TodoDateTimeStepListener implements View.OnClickListener {

	public final int mode;
	public final TodoUpdateActivity activity;
	public final TextInputEditText text;
	public final boolean forward;

	public TodoDateTimeStepListener(TodoUpdateActivity activity, TextInputEditText text, boolean forward, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.text = text;
		this.forward = forward;
	}

	@Override
	public final void onClick(View view) {
		int mode = this.mode;
		boolean forward = this.forward;
		TextInputEditText text = this.text;
		TodoUpdateActivity activity = this.activity;
		switch (mode) {
			case 0: {
				// pickerShown is true only while requestFocus runs, so handlers fired by that
				// focus change see it set.
				activity.pickerShown = true;
				text.requestFocus();
				activity.pickerShown = false;
				if (!text.getText().toString().isEmpty()) {
					// The localized text is converted to ISO yyyy-MM-dd before LocalDate parsing.
					String parsed = CalendarUtils.parseLocalizedDate(text.getText().toString());
					if (parsed != null) {
						try {
							LocalDate date = LocalDate.parse(parsed, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
							text.setText((forward ? date.plusDays(1) : date.minusDays(1)).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
							// Returning here skips the today fallback below.
							break;
						} catch (Exception e) {}
					}
				}
				// Reached for empty text, a null conversion, or a parse failure. Today is set
				// unstepped.
				text.setText(LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
				break;
			}
			default: {
				activity.pickerShown = true;
				text.requestFocus();
				activity.pickerShown = false;
				boolean invalid = false;
				String time[] = null;
				long h = 0, m = 0;
				if (!text.getText().toString().isEmpty()) {
					// Anything other than exactly one colon marks the input invalid.
					time = CalendarUtils.parseLocalizedTime(text.getText().toString()).split("\\:");
					if (time.length == 2) {
						h = CalendarUtils.parseLongOrDefault(time[0]);
						m = CalendarUtils.parseLongOrDefault(time[1]);
					} else invalid = true;
				} else invalid = true;
				// Step the hour with wrap-around; invalid input falls back to 0
				h = (!invalid && h >= 0L) ? (h <= 23L ? (forward ? (h == 23L ? 0 : h + 1) : h == 0L ? 23 : h - 1) : 23) : 0;
				// For example, "14:30" forward becomes 15:30 and "23:10" forward becomes 0:10.
				// "00:05" back becomes 23:05. An hour above 23 becomes 23 in either direction.
				// Minutes are clamped into 0–59, so 75 becomes 59.
				m = m < 0L ? 0 : m > 59L ? 59 : (int) m;
				// Both values are in range here, so LocalTime.of cannot throw.
				text.setText(LocalTime.of((int) h, (int) m).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
				break;
			}
		}
	}

}
