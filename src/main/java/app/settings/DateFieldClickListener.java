package app.settings;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.soldevio.calendar.settings.SettingsNumberActivity;

/**
 * A tap on the date field opens the date picker for that field.
 */
public final class DateFieldClickListener implements View.OnClickListener {

    public final SettingsNumberActivity activity;
    public final TextInputEditText field;

    public DateFieldClickListener(SettingsNumberActivity settingsNumberActivity, TextInputEditText field) {
        this.activity = settingsNumberActivity;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        SettingsNumberActivity.showDatePicker(activity, field);
    }
}
