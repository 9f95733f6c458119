package app.calendar.listeners;

import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public final class DateSelectionListener
        implements MaterialPickerOnPositiveButtonClickListener<Long> {

    /**
     * Picks the target screen. The host must be the matching activity type, or the cast in
     * updateDateText throws ClassCastException.
     */
    public final int mode;
    public final SubscriptionActivity host;

    public DateSelectionListener(SubscriptionActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        if (mode == 0) {
            updateDateText(selection);
        } else {
            updateDateText(selection);
        }
    }

    /**
     * Converts the selection and formats it only when the target field is set; a null field makes
     * the call a no-op.
     */
    public void updateDateText(Long selection) {

        if (mode == 0) {

            ScheduleUpdateActivity activity =
                    (ScheduleUpdateActivity) host;

            if (activity.scheduleDateInput != null) {

                // selection is epoch milliseconds at midnight UTC of the picked day, so it is
                // converted in UTC. A null selection fails on unboxing.
                LocalDate date =
                        LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(selection),
                                ZoneOffset.UTC
                        ).toLocalDate();

                activity.scheduleDateInput.setText(
                        date.format(
                                DateTimeFormatter.ofLocalizedDate(
                                        FormatStyle.SHORT
                                )
                        )
                );

                // Clearing the reference makes the field a one-shot target, so another positive
                // click is ignored until the screen sets the field again.
                activity.scheduleDateInput = null;
            }
        } else {

            TodoUpdateActivity activity =
                    (TodoUpdateActivity) host;

            if (activity.dateInput != null) {

                LocalDate date =
                        LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(selection),
                                ZoneOffset.UTC
                        ).toLocalDate();

                activity.dateInput.setText(
                        date.format(
                                DateTimeFormatter.ofLocalizedDate(
                                        FormatStyle.SHORT
                                )
                        )
                );

                activity.dateInput = null;
            }
        }
    }
}
