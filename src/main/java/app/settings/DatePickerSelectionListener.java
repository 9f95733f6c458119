package app.settings;

import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * Writes a picked date into the field the activity marked, then clears the mark, so later picks do
 * nothing until a field is marked again.
 */
public final class DatePickerSelectionListener implements MaterialPickerOnPositiveButtonClickListener<Long> {

    public final SettingsNumberActivity activity;

    public DatePickerSelectionListener(SettingsNumberActivity settingsNumberActivity) {
        this.activity = settingsNumberActivity;
    }

    @Override
    public final void onPositiveButtonClick(final Long instant) {
        if (activity.pickedDateEditText != null) {
            // The picker's selection is UTC midnight of the picked day, so it is read in UTC and
            // shown in the localized short date format.
            final LocalDate localDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(instant),
                    ZoneOffset.UTC).toLocalDate();
            activity.pickedDateEditText.setText(localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
            activity.pickedDateEditText = null;
        }
    }
}
