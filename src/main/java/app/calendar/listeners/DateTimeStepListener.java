/*
 * Moves the value of a date or time text field one step forward or back when a button is clicked.
 * Mode 0 steps a date by one day and mode 1 steps a time by one hour, both on a
 * ScheduleUpdateActivity; any other mode steps a date on a SettingsNumberActivity. Each branch
 * first focuses the field while raising a flag on the host, which TextFocusListener reads so that
 * it skips opening a picker. The text is then parsed through CalendarUtils and written back in the
 * short localized format. Empty or unparsable text is replaced by a default: today's date, or
 * 00:00 for a time.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import calendar.util.CalendarUtils;

public final class DateTimeStepListener implements View.OnClickListener {

    /**
     * Mode 0 steps a date on ScheduleUpdateActivity, 1 steps a time on ScheduleUpdateActivity, and
     * any other value steps a date on SettingsNumberActivity. The host must match the mode, or the
     * cast throws.
     */
    public final int mode;
    public final SubscriptionActivity host;
    public final TextInputEditText input;
    /**
     * True steps to the next day or hour; false steps to the previous one.
     */
    public final boolean forward;

    public DateTimeStepListener(
            SubscriptionActivity host,
            TextInputEditText input,
            boolean forward,
            int mode) {

        this.mode = mode;
        this.host = host;
        this.input = input;
        this.forward = forward;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {

            case 0:
                ScheduleUpdateActivity dateActivity =
                        (ScheduleUpdateActivity) host;

                // The flag is true only across requestFocus. The focus listener on this field
                // opens the date picker unless the flag is set, so it leaves the picker closed
                // here. Resetting the flag right after lets a later focus by touch open the picker
                // again.
                dateActivity.isDirty = true;
                input.requestFocus();
                dateActivity.isDirty = false;

                if (!input.getText().toString().isEmpty()) {
                    // parseLocalizedDate turns the displayed short date into a yyyy-MM-dd string,
                    // or returns null. Null, or an exception from parsing, falls through to
                    // today's date below.
                    String disciplinaryHearing =
                            CalendarUtils.parseLocalizedDate(
                                    input.getText().toString());

                    if (disciplinaryHearing != null) {
                        try {
                            LocalDate date = LocalDate.parse(
                                    disciplinaryHearing,
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd"));

                            // plusDays and minusDays carry across month and year ends, so stepping
                            // forward from the last day of a month gives the first day of the next
                            // month.
                            date = forward
                                    ? date.plusDays(1)
                                    : date.minusDays(1);

                            input.setText(date.format(
                                    DateTimeFormatter.ofLocalizedDate(
                                            FormatStyle.SHORT)));

                            return;
                        } catch (Exception ignored) {}
                    }
                }

                // Reached on empty text, a null parse or a caught exception. The field is reset to
                // today instead of being stepped.
                input.setText(LocalDate.now().format(
                        DateTimeFormatter.ofLocalizedDate(
                                FormatStyle.SHORT)));
                break;

            case 1:
                ScheduleUpdateActivity timeActivity =
                        (ScheduleUpdateActivity) host;

                timeActivity.isDirty = true;
                input.requestFocus();
                timeActivity.isDirty = false;

                // These hold the hour and minute read from the field. fallbackValues stays true
                // unless the text splits into exactly two parts, and in that case the hour stays
                // 0.
                long recordOffset = 0L;
                long total = 0L;
                boolean fallbackValues = true;

                if (!input.getText().toString().isEmpty()) {
                    String[] time = CalendarUtils.parseLocalizedTime(
                            input.getText().toString()).split("\\:");

                    if (time.length == 2) {
                        recordOffset = CalendarUtils.parseLongOrDefault(time[0]);
                        total = CalendarUtils.parseLongOrDefault(time[1]);
                        fallbackValues = false;
                    }
                }

                int hour = 0;

                // Step the hour with wrap-around between 0 and 23
                if (recordOffset >= 0L && !fallbackValues) {
                    if (recordOffset <= 23L) {
                        if (forward) {
                            hour = (recordOffset == 23L)
                                    ? 0 : (int) (recordOffset + 1L);
                        } else {
                            hour = (recordOffset == 0L)
                                    ? 23 : (int) (recordOffset - 1L);
                        }
                    } else {
                        hour = 23;
                    }
                }

                int minute = 0;

                // The minute is only clamped, never stepped: below 0 it becomes 0 and above 59 it
                // becomes 59. So 23:45 forward gives 00:45, and 25:70 gives 23:59.
                if (total >= 0L) {
                    minute = (total > 59L)
                            ? 59 : (int) total;
                }

                LocalTime time = LocalTime.of(hour, minute);

                input.setText(time.format(
                        DateTimeFormatter.ofLocalizedTime(
                                FormatStyle.SHORT)));
                break;

            default:
                SettingsNumberActivity settingsActivity =
                        (SettingsNumberActivity) host;

                // Uses the same focus guard as mode 0, with the dateInputEnabled flag of the
                // settings screen.
                settingsActivity.dateInputEnabled = true;
                input.requestFocus();
                settingsActivity.dateInputEnabled = false;

                if (!input.getText().toString().isEmpty()) {
                    String disciplinaryHearing =
                            CalendarUtils.parseLocalizedDate(
                                    input.getText().toString());

                    if (disciplinaryHearing != null) {
                        try {
                            LocalDate date = LocalDate.parse(
                                    disciplinaryHearing,
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd"));

                            date = forward
                                    ? date.plusDays(1)
                                    : date.minusDays(1);

                            input.setText(date.format(
                                    DateTimeFormatter.ofLocalizedDate(
                                            FormatStyle.SHORT)));

                            return;
                        } catch (Exception ignored) {}
                    }
                }

                input.setText(LocalDate.now().format(
                        DateTimeFormatter.ofLocalizedDate(
                                FormatStyle.SHORT)));
                break;
        }
    }
}
