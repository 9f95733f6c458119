/*
 * Handles the buttons of the day-edit screen, with the action picking the button. Action 0 saves
 * the day: if any mark is checked or a temperature is typed, it builds a row from the fields the
 * settings show and inserts it for the activity's date; otherwise it deletes that date's row.
 * Action 1 only closes the delete dialog, and action 2 closes it and deletes the row. The save and
 * delete paths flag changed data and then go back, and any other action only goes back.
 */
package app.calendar.listeners;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import com.soldevio.calendar.provider.ContractClass.Periods;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;
import java.time.format.DateTimeFormatter;

public final class PeriodUpdateClickListener implements View.OnClickListener {

    public final int action;
    public final PeriodUpdateActivity activity;

    public PeriodUpdateClickListener(PeriodUpdateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                String inputTemperature = activity.temperatureEdit.getText().toString();
                // A day with no mark and an empty temperature is never inserted as an empty row;
                // it falls to the delete branch instead.
                if (activity.periodCheck.isChecked() || activity.ovulationPositiveCheck.isChecked()
                        || activity.ovulationNegativeCheck.isChecked()
                        || activity.pregnancyPositiveCheck.isChecked()
                        || activity.pregnancyNegativeCheck.isChecked()
                        || activity.sexProtectedCheck.isChecked()
                        || activity.sexUnprotectedCheck.isChecked() || !TextUtils.isEmpty(inputTemperature)) {
                    ContentValues values = new ContentValues();
                    // Each field is written only when its setting is on. A hidden field is left
                    // out of the values, while a shown but unchecked field is put as null.
                    if (AppPreferences.getInstance(activity).prefs.getBoolean("PREF_PERIOD_LIST_DAY", true)) {
                        if (activity.periodCheck.isChecked()) {
                            values.put("is_period", 1);
                        } else {
                            values.putNull("is_period");
                        }
                    }
                    if (AppPreferences.getInstance(activity).prefs.getBoolean("PREF_PERIOD_LIST_OVULATION", true)) {
                        // Negative is tested first and stored as 1, positive as 2, so if both were
                        // checked the negative result would be saved.
                        if (activity.ovulationNegativeCheck.isChecked()) {
                            values.put("ovulation_test", 1);
                        } else if (activity.ovulationPositiveCheck.isChecked()) {
                            values.put("ovulation_test", 2);
                        } else {
                            values.putNull("ovulation_test");
                        }
                    }
                    // Unlike the other fields, pregnancy defaults to off when its setting has
                    // never been stored.
                    if (AppPreferences.getInstance(activity).prefs.getBoolean("PREF_PERIOD_LIST_PREGNANCY", false)) {
                        if (activity.pregnancyNegativeCheck.isChecked()) {
                            values.put("pregnancy_test", 1);
                        } else if (activity.pregnancyPositiveCheck.isChecked()) {
                            values.put("pregnancy_test", 2);
                        } else {
                            values.putNull("pregnancy_test");
                        }
                    }
                    if (AppPreferences.getInstance(activity).prefs.getBoolean("PREF_PERIOD_LIST_SEX", true)) {
                        // Same coding as the test fields: unprotected is 1, protected is 2,
                        // neither is null.
                        if (activity.sexUnprotectedCheck.isChecked()) {
                            values.put("sex", 1);
                        } else if (activity.sexProtectedCheck.isChecked()) {
                            values.put("sex", 2);
                        } else {
                            values.putNull("sex");
                        }
                    }
                    if (AppPreferences.getInstance(activity).prefs.getBoolean("PREF_PERIOD_LIST_TEMPERATURE", true)) {
                        if (!inputTemperature.equals("")) {
                            // The -1 survives when parsing fails, so unparseable text, zero and
                            // negative numbers all reach the error toast below.
                            float temperature = -1;
                            try {
                                temperature = Float.parseFloat(inputTemperature);
                            } catch (NumberFormatException ignore) {
                                // Incorrect value
                            }
                            if (temperature > 0) {
                                // Fahrenheit input is stored in Celsius
                                if (activity.temperatureUnit == 0) {
                                    // Worked example: 98.6 gives (98.6 - 32) * 5 / 9 = 37.0, which
                                    // is the value stored.
                                    temperature = ((temperature - 32) * 5) / 9;
                                }
                                values.put("temperature", temperature);
                            } else {
                                // Returning here skips the insert, the changed-data flag and going
                                // back, so nothing is saved and the screen stays open for
                                // correction.
                                CalendarUtils.showToast(activity, R.string.correct_fields);
                                return;
                            }
                        } else {
                            values.putNull("temperature");
                        }
                    }
                    // The yyyy-MM-dd text is the row key; the delete selections below match rows
                    // by the same formatted date, so the patterns must stay identical.
                    values.put("date", activity.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    activity.getContentResolver().insert(Periods.CONTENT_URI, values);
                } else {
                    activity.getContentResolver()
                            .delete(
                                    Periods.CONTENT_URI,
                                    "date=?",
                                    new String[]{
                                            activity.date.format(
                                                    DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                                    });
                }
                // Raised after either the insert or the delete, before leaving the screen.
                AppPreferences.getInstance(activity).setDataValueChanged(true);
                activity.dispatchOnBackPressed();
                return;
            }
            case 1:
                // Only the dialog closes; the row and the screen stay as they are.
                activity.deleteDialog.dismiss();
                return;
            case 2:
                activity.deleteDialog.dismiss();
                // Deletes the rows whose date equals the activity's date, after the dialog is
                // closed.
                activity.getContentResolver()
                        .delete(
                                Periods.CONTENT_URI,
                                "date=?",
                                new String[]{
                                        activity.date.format(
                                                DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                                });
                // Takes the application context here, while the save path passes the activity
                // itself.
                AppPreferences.getInstance(activity.getApplicationContext()).setDataValueChanged(true);
                activity.dispatchOnBackPressed();
                return;
            default:
                // Any unmatched action value saves nothing and just goes back.
                activity.dispatchOnBackPressed();
                return;
        }
    }
}
