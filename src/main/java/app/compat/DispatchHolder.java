/*
 * Acts as three Android callbacks in one object: a preference click listener, a preference summary
 * provider and a WorkManager observer. The constructor-fixed kind picks which click branch runs,
 * while the untyped target is cast to whatever host activity each callback expects. Clicks map
 * preference keys to Intents that open settings, backup, message or main screens, sometimes with a
 * category or id extra. A few keys instead open a time picker or the privacy options form, or
 * write a flag first. The summary formats the stored pill repeat interval in minutes, and the
 * observer drives the import screen's wait, refresh and result toast.
 */
package app.compat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.backup.ImportActivity;
import com.soldevio.calendar.messages.MessageActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.ColorListActivity;
import com.soldevio.calendar.settings.LanguageListActivity;
import com.soldevio.calendar.settings.SettingsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPeriodActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.SettingsPeriodListActivity;
import com.soldevio.calendar.settings.SettingsSecurityActivity;
import com.soldevio.calendar.settings.SettingsSelectActivity;
import com.soldevio.calendar.settings.TimePreference;

import app.settings.AppPreferences;
import app.settings.EmptyResultListener;

import calendar.util.CalendarUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Implementing all three interfaces lets one instance be registered wherever any of them is
 * needed; only onPreferenceClick consults kind.
 */
public class DispatchHolder implements Observer<WorkInfo>, Preference.OnPreferenceClickListener, Preference.SummaryProvider<Preference> {

    /**
     * Selects the onPreferenceClick branch: 16 handles main settings keys, 17 handles period
     * notification keys, and every other value falls to the period list branch.
     */
    public final int kind;
    /**
     * Stored as Object and cast per path to SettingsActivity, SettingsNotificationsPeriodActivity,
     * SettingsPeriodListActivity, SettingsNotificationsPillsActivity or ImportActivity, so a
     * target of the wrong type throws ClassCastException at that cast.
     */
    public Object target;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Every path returns true, so the click is always reported as handled, even for keys that
        // launch nothing.
        switch (this.kind) {
            case 16: {
                Intent intent;
                String categoryKey = "category";
                if ("PREF_THEME_LIST".equals(preference.getKey())) {
                    intent = new Intent((SettingsActivity) this.target, ColorListActivity.class);
                } else {
                    String key = preference.getKey();
                    if ("PREF_LANGUAGE_LIST".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, LanguageListActivity.class);
                    } else if ("PREF_CALENDAR_TYPE".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsSelectActivity.class);
                        // SettingsSelectActivity and SettingsNumberActivity are shared screens
                        // told apart only by the category extra: 406 and 407 go to the select
                        // screen, 402 and 404 to the number screen.
                        intent.putExtra(categoryKey, 406);
                    } else if ("PREF_PERIOD_LIST".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsPeriodListActivity.class);
                    } else if ("PREF_PERIOD_PARAMS".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsNumberActivity.class);
                        intent.putExtra(categoryKey, 402);
                    } else if ("PREF_NOTIFICATION_WHITE_LIST".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, MessageActivity.class);
                        intent.putExtra("id", 3);
                        intent.putExtra("flag", true);
                    } else if ("PREF_NOTIFICATION_PERIOD".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsNotificationsPeriodActivity.class);
                    } else if ("PREF_NOTIFICATION_OVULATION".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsNotificationsOvulationActivity.class);
                    } else if ("PREF_NOTIFICATION_PILLS".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsNotificationsPillsActivity.class);
                    } else if ("PREF_NOTIFICATION_PILLS_BEFORE".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsNotificationsPillsBeforeActivity.class);
                    } else if ("PREF_PERSONAL_SECURITY".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, SettingsSecurityActivity.class);
                    } else if ("PREF_BACKUP_EXPORT".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, ExportActivity.class);
                    } else if ("PREF_BACKUP_IMPORT".equals(key)) {
                        intent = new Intent((SettingsActivity) this.target, ImportActivity.class);
                    } else if ("PREF_ADS_CONSENT".equals(key)) {
                        // Consent uses no Intent: it opens the privacy options form and returns
                        // early, so the startActivity call below is skipped.
                        SettingsActivity activity = (SettingsActivity) this.target;
                        EmptyResultListener listener = new EmptyResultListener();
                        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
                        return true;
                    } else if ("PREF_IS_TUTORIAL".equals(key)) {
                        // The tutorial flag is written before MainActivity is launched; apply()
                        // queues the write asynchronously instead of blocking the click.
                        AppPreferences.getInstance((SettingsActivity) this.target).prefs.edit().putBoolean("PREF_IS_TUTORIAL", true).apply();
                        intent = new Intent((SettingsActivity) this.target, MainActivity.class);
                    } else {
                        // Unrecognized keys end here and launch nothing.
                        return true;
                    }
                }

                ((SettingsActivity) this.target).startActivity(intent);
                break;
            }
            case 17: {
                if ("PREF_PERIOD_NOTIFICATION_TIME".equals(preference.getKey())) {
                    // The picker is seeded from the preference's current hour and minute.
                    FragmentActivity activity = (SettingsNotificationsPeriodActivity) this.target;
                    TimePreference timePreference = (TimePreference) preference;
                    int hour = timePreference.hour;
                    int minute = timePreference.minute;
                    // Minute is reduced modulo 60 before use, so a stored 75 would open the picker
                    // at minute 15; hour is passed unchanged.
                    MaterialTimePicker picker = new MaterialTimePicker.Builder().setHour(hour).setMinute(minute % 60).build();
                    // The confirm handler receives the activity and the picker; nothing is saved
                    // in this method, only when the positive button fires.
                    androidx.appcompat.widget.SettingsInputClickListener positiveListener = new androidx.appcompat.widget.SettingsInputClickListener(activity, picker, 8);
                    picker.addOnPositiveButtonClickListener(positiveListener);
                    picker.show(activity.getSupportFragmentManager(), "TIME_PICKER_DIALOG_TAG");
                } else if ("PREF_PERIOD_BEFORE_DAYS".equals(preference.getKey())) {
                    Intent intent = new Intent((SettingsNotificationsPeriodActivity) this.target, SettingsNumberActivity.class);
                    intent.putExtra("category", 404);
                    ((SettingsNotificationsPeriodActivity) this.target).startActivity(intent);
                }

                break;
            }
            default: {
                // Any kind other than 16 or 17 lands here and treats target as a
                // SettingsPeriodListActivity.
                if ("PREF_UNITS_LIST".equals(preference.getKey())) {
                    Intent intent = new Intent((SettingsPeriodListActivity) this.target, SettingsSelectActivity.class);
                    intent.putExtra("category", 407);
                    ((SettingsPeriodListActivity) this.target).startActivity(intent);
                }

                break;
            }
        }
        return true;
    }

    @Override
    public final CharSequence provideSummary(Preference preference) {
        // Ignores kind and the preference argument; the summary depends only on the stored pill
        // repeat interval.
        SettingsNotificationsPillsActivity activity = (SettingsNotificationsPillsActivity) this.target;
        // Falls back to 30 when no interval has been stored.
        int interval = AppPreferences.getInstance(activity).prefs.getInt("PREF_PILLS_REPEAT_INTERVAL", 30);
        String minute = activity.getString(R.string.info_minute);
        String minutes = activity.getString(R.string.info_minutes);
        String minutesFew = activity.getString(R.string.info_minutes_ex_1);
        String minutesMany = activity.getString(R.string.info_minutes_ex_2);
        // The count and four minute word variants go to pluralForm, whose result becomes the
        // summary text.
        return CalendarUtils.pluralForm(interval, minute, minutes, minutesFew, minutesMany);
    }

    @Override
    public final void onChanged(WorkInfo workInfo) {
        // A null WorkInfo is ignored entirely.
        if (workInfo != null) {
            // 0 = enqueued, 2 = succeeded, 3 = failed
            int ordinal = workInfo.getState().ordinal();
            if (ordinal != 0) {
                int messageRes;
                // Success and failure both call showData before the toast, so the screen refreshes
                // whether or not the import worked.
                if (ordinal != 2) {
                    // Any other state, such as running, blocked or cancelled, returns here with no
                    // UI change.
                    if (ordinal != 3) {
                        return;
                    }

                    ((ImportActivity) this.target).showData();
                    messageRes = R.string.backup_import_failed;
                } else {
                    ((ImportActivity) this.target).showData();
                    messageRes = R.string.backup_import_successful;
                }

                String message = ((ImportActivity) this.target).getString(messageRes);
                Toast.makeText((ImportActivity) this.target, message, Toast.LENGTH_LONG).show();
            } else {
                ((ImportActivity) this.target).showWait();
            }
        }
    }

    /**
     * kind is fixed at construction; target is assigned here but stays mutable.
     */
    public DispatchHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
