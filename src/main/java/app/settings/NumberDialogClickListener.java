/*
 * Validates and saves the numeric settings screen. Action 0 goes back; any other action checks the
 * fields in two passes, first for empty text and then for values that are not positive numbers or
 * valid dates, showing a toast and staying on the screen if either pass fails. Category 402 stores
 * the cycle length and the number of period days, and when flag is set it also rewrites the period
 * rows in the content provider and moves on to the premium intro. Categories 401, 403, 404 and 405
 * each store one number, and every path except the flag path ends with dispatchOnBackPressed.
 */
package app.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soldevio.calendar.PremiumIntroActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsNumberActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import calendar.util.CalendarUtils;
import com.soldevio.calendar.provider.ContractClass;

public final class NumberDialogClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsNumberActivity activity;

    public NumberDialogClickListener(
        final SettingsNumberActivity settingsNumberActivity,
        final int action
    ) {
        this.action = action;
        this.activity = settingsNumberActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                activity.dispatchOnBackPressed();
                break;
            }
            default: {
                final SettingsNumberActivity settingsNumberActivity = this.activity;
                // Empty checks: the number field always, the menstruation length only for 402, and
                // the period date only for 402 with flag set.
                if (settingsNumberActivity.numberEditText.getText().toString().equals("")
                        || (settingsNumberActivity.category == 402
                        && settingsNumberActivity.menstruationLengthEditText.getText().toString().equals(""))
                        || (settingsNumberActivity.category == 402
                        && settingsNumberActivity.flag
                        && settingsNumberActivity.periodDateEditText.getText().toString().equals(""))) {
                    CalendarUtils.showToast(settingsNumberActivity, R.string.required_fields);
                } else if (CalendarUtils.parseIntOrDefault(settingsNumberActivity.numberEditText.getText().toString()) <= 0
                        || (settingsNumberActivity.category == 402 && CalendarUtils.parseIntOrDefault(settingsNumberActivity.menstruationLengthEditText.getText().toString()) <= 0)
                        || (settingsNumberActivity.category == 402
                        && settingsNumberActivity.flag
                        && CalendarUtils.parseLocalizedDate(settingsNumberActivity.periodDateEditText.getText().toString()) == null)) {
                    // Reached when every needed field has text but a number parses to zero or
                    // less, or the date cannot be parsed; for example, a cycle length of 0 lands
                    // here.
                    CalendarUtils.showToast(settingsNumberActivity, R.string.correct_fields);
                } else {
                    int category = settingsNumberActivity.category;
                    if (category == 402) {
                        // number is saved as PREF_PERIOD_LENGTH, the cycle length, and days as
                        // PREF_DAYS_IN_PERIOD; days also sets how many rows are built.
                        int number = Integer.parseInt(settingsNumberActivity.numberEditText.getText().toString());
                        int days = Integer.parseInt(settingsNumberActivity.menstruationLengthEditText.getText().toString());
                        if (settingsNumberActivity.flag) {
                            // One row for each period day; days is positive after validation, so
                            // the array has at least one element.
                            ContentValues[] periodDays = new ContentValues[days];
                            // The next line parses this result with the yyyy-MM-dd pattern, so it
                            // must come back in that form or LocalDate.parse throws
                            // DateTimeParseException.
                            String date = CalendarUtils.parseLocalizedDate(settingsNumberActivity.periodDateEditText.getText().toString());
                            LocalDate startDate = LocalDate.parse(date,
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd"));

                            // Each row marks one consecutive day: with days 3 the rows are the
                            // start date and the two days after it, and plusDays rolls over month
                            // and year ends.
                            for (int i = 0; i < days; i++) {
                                periodDays[i] = new ContentValues();
                                periodDays[i].put("is_period", 1);
                                LocalDate plusDay = startDate.plusDays(i);
                                periodDays[i].put("date", plusDay.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                            }
                            final ContentResolver contentResolver = settingsNumberActivity.getContentResolver();
                            final Uri uri = ContractClass.Periods.CONTENT_URI;
                            // The delete runs before bulkInsert so that the rows just added are
                            // not removed with the old ones.
                            contentResolver.delete(uri, "", new String[0]);
                            settingsNumberActivity.getContentResolver().bulkInsert(uri, periodDays);
                            // The start is stored as the same yyyy-MM-dd text used in the rows.
                            AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putString("PREF_PERIOD_START", date).apply();
                            AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_PERIOD_LENGTH", number).apply();
                            AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_DAYS_IN_PERIOD", days).apply();
                            // Marks the intro form as complete; unlike the branch without flag,
                            // this path does not raise the data-changed flag.
                            AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putBoolean("PREF_COMPLETE_INTRO_FORM", true).apply();
                            // This path opens the premium intro and finishes instead of calling
                            // dispatchOnBackPressed.
                            settingsNumberActivity.startActivity(new Intent(settingsNumberActivity.getApplicationContext(), PremiumIntroActivity.class));
                            settingsNumberActivity.finish();
                            return;
                        } else {
                            // Without flag, only the two numbers are saved and existing period
                            // rows stay as they are.
                            AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_PERIOD_LENGTH", number).apply();
                            AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_DAYS_IN_PERIOD", days).apply();
                            AppPreferences.getInstance(settingsNumberActivity).setDataValueChanged(true);
                        }
                    } else if (category == 401) {
                        // The repeat interval does not raise the data-changed flag, while 403 to
                        // 405 do.
                        AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_PILLS_REPEAT_INTERVAL", Integer.parseInt(settingsNumberActivity.numberEditText.getText().toString())).apply();
                    } else if (category == 403) {
                        AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_PILLS_BEFORE_DAYS", Integer.parseInt(settingsNumberActivity.numberEditText.getText().toString())).apply();
                        AppPreferences.getInstance(settingsNumberActivity).setDataValueChanged(true);
                    } else if (category == 404) {
                        AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_PERIOD_BEFORE_DAYS", Integer.parseInt(settingsNumberActivity.numberEditText.getText().toString())).apply();
                        AppPreferences.getInstance(settingsNumberActivity).setDataValueChanged(true);
                    } else if (category == 405) {
                        AppPreferences.getInstance(settingsNumberActivity).prefs.edit().putInt("PREF_OVULATION_BEFORE_DAYS", Integer.parseInt(settingsNumberActivity.numberEditText.getText().toString())).apply();
                        AppPreferences.getInstance(settingsNumberActivity).setDataValueChanged(true);
                    }
                    // Also runs for categories outside 401 to 405, which save nothing before going
                    // back.
                    settingsNumberActivity.dispatchOnBackPressed();
                }
                break;
            }
        }
    }
}
