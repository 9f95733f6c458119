/*
 * Handles the two buttons of the settings selection screen. Action 0 only goes back; any other
 * action saves the two-checkbox choice for the screen's category and then goes back. Category 406
 * stores the calendar type and marks the data as changed, 407 stores the temperature unit, and
 * other categories save nothing.
 */
package app.settings;

import android.view.View;

import com.soldevio.calendar.settings.SettingsSelectActivity;

public final class CalendarTypeClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsSelectActivity activity;

    public CalendarTypeClickListener(SettingsSelectActivity settingsSelectActivity, int action) {
        this.action = action;
        this.activity = settingsSelectActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                activity.dispatchOnBackPressed();
                break;
            }
            default: {
                final SettingsSelectActivity settingsSelectActivity = this.activity;
                // A checked first box maps to calendar type 1; otherwise type 2 is stored.
                if (settingsSelectActivity.category == 406) {
                    if (settingsSelectActivity.firstCheckBox.isChecked()) {
                        AppPreferences.getInstance(settingsSelectActivity).prefs.edit().putInt("PREF_CALENDAR_TYPE", 1).apply();
                    } else {
                        AppPreferences.getInstance(settingsSelectActivity).prefs.edit().putInt("PREF_CALENDAR_TYPE", 2).apply();
                    }

                    // Only the calendar-type branch raises the data-changed flag; the temperature
                    // branch does not.
                    AppPreferences.getInstance(settingsSelectActivity).setDataValueChanged(true);
                } else if (settingsSelectActivity.category == 407) {
                    if (settingsSelectActivity.firstCheckBox.isChecked()) {
                        // commit writes synchronously on this thread, unlike apply; the first box
                        // gives 1, which matches getTemperatureType's default, and the second
                        // gives 0.
                        AppPreferences.getInstance(settingsSelectActivity).prefs.edit().putInt("PREF_MEASUREMENT_TEMPERATURE_TYPE", 1).commit();
                    } else {
                        AppPreferences.getInstance(settingsSelectActivity).prefs.edit().putInt("PREF_MEASUREMENT_TEMPERATURE_TYPE", 0).commit();
                    }
                }
                // Runs for every category, so an unknown category just closes the screen.
                settingsSelectActivity.dispatchOnBackPressed();
                break;
            }
        }
    }
}
