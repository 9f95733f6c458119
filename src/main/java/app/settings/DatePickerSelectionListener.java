package app.settings;

import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.google.android.material.datepicker.t_2;

import j$.time.Instant;
import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.ZoneId;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;

/**
 * Writes a picked date into the field the activity marked, then clears the mark, so later picks do
 * nothing until a field is marked again.
 */
public final class DatePickerSelectionListener implements t_2 {

    public final SettingsNumberActivity activity;

    public DatePickerSelectionListener(SettingsNumberActivity settingsNumberActivity) {
        this.activity = settingsNumberActivity;
    }

    @Override
    public final void a(final Long instant) {
        if (activity.pickedDateEditText != null) {
            // Converts in the device time zone and shows the localized short date format.
            final LocalDate localDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(instant),
                    ZoneId.systemDefault()).toLocalDate();
            activity.pickedDateEditText.setText(localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
            activity.pickedDateEditText = null;
        }
    }
}
