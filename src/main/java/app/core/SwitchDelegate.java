/*
 * Serves as both the click listener and the summary provider for settings preferences, with the
 * delegate being the settings activity each branch casts it to. Summaries read stored values
 * through AppPreferences and map them to string resources, with kind choosing which value is read.
 * Clicks are routed by preference key: one key opens a time picker seeded from a TimePreference,
 * the other launches SettingsNumberActivity. A delegate of the wrong activity type for the chosen
 * branch fails with ClassCastException.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPeriodActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.SettingsPeriodListActivity;
import com.soldevio.calendar.settings.TimePreference;

import app.settings.AppPreferences;
import calendar.util.CalendarUtils;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.timepicker.MaterialTimePicker;

public class SwitchDelegate implements Preference.OnPreferenceClickListener, Preference.SummaryProvider<Preference> {
    // Selects which of the shared behaviours the methods below perform.
    public final int kind;
    /**
     * Held as Object and cast separately in each branch, so one class can serve several
     * activities.
     */
    public Object delegate;

    public SwitchDelegate(int type, Object delegate) {
        this.kind = type;
        this.delegate = delegate;
    }

    @Override
    public final CharSequence provideSummary(Preference preference) {
        CharSequence result = null;
        switch (this.kind) {
            case 17:
                // A calendar type of 1, which is also the default when unset, gives the "on" text;
                // any other stored value gives "off".
                if (AppPreferences.getInstance(((SettingsActivity) this.delegate)).prefs.getInt("PREF_CALENDAR_TYPE", 1) != 1) {
                    result = ((SettingsActivity) this.delegate).getString(R.string.pref_calendar_month_off);
                } else {
                    result = ((SettingsActivity) this.delegate).getString(R.string.pref_calendar_month_on);
                }
                break;
            case 18:
                // The stored day count, defaulting to 2, picks one of four day-word forms and is
                // returned at once instead of through result.
                CharSequence daysStr = CalendarUtils.pluralForm(AppPreferences.getInstance((SettingsNotificationsPeriodActivity) this.delegate).prefs.getInt("PREF_PERIOD_BEFORE_DAYS", 2), ((SettingsNotificationsPeriodActivity) this.delegate).getString(R.string.info_day), ((SettingsNotificationsPeriodActivity) this.delegate).getString(R.string.info_days), ((SettingsNotificationsPeriodActivity) this.delegate).getString(R.string.info_days_ex_1), ((SettingsNotificationsPeriodActivity) this.delegate).getString(R.string.info_days_ex_2));
                return daysStr;
            // Every kind other than 17 and 18 lands here, so the delegate must be a
            // SettingsPeriodListActivity; temperature type 1 shows Celsius, anything else
            // Fahrenheit.
            default:
                if (AppPreferences.getInstance((SettingsPeriodListActivity) this.delegate).getTemperatureType() == 1) {
                    result = ((SettingsPeriodListActivity) this.delegate).getString(R.string.pref_temperature_celsius);
                } else {
                    result = ((SettingsPeriodListActivity) this.delegate).getString(R.string.pref_temperature_fahrenheit);
                }
        }
        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference item) {
        if ("PREF_PILLS_BEFORE_NOTIFICATION_TIME".equals(item.getKey())) {
            FragmentActivity activity = (SettingsNotificationsPillsBeforeActivity)delegate;
            TimePreference preference = (TimePreference)item;
            int currentHour = preference.hour;
            int currentMinute = preference.minute;
            // The minute is reduced modulo 60 so it fits the picker, e.g. a stored 75 becomes 15;
            // the hour is passed unchanged.
            MaterialTimePicker timePicker = new MaterialTimePicker.Builder().setHour(currentHour).setMinute(currentMinute % 60).build();
            androidx.appcompat.widget.SettingsInputClickListener listener = new androidx.appcompat.widget.SettingsInputClickListener(activity, timePicker, 9);
            // The listener is registered before the dialog is shown, so a positive click reaches
            // it.
            timePicker.addOnPositiveButtonClickListener(listener);

            timePicker.show(activity.getSupportFragmentManager(), "TIME_PICKER_DIALOG_TAG");
        }
        else if ("PREF_PILLS_BEFORE_DAYS".equals(item.getKey())) {
            Intent intent = new Intent((SettingsNotificationsPillsBeforeActivity)delegate, SettingsNumberActivity.class);
            intent.putExtra("category", 403);
            ((SettingsNotificationsPillsBeforeActivity)delegate).startActivity(intent);
        }
        // Returns true for every key, including ones matched by neither branch.
        return true;

    }
}
