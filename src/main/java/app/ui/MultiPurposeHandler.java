/*
 * Routes settings and background-work callbacks for several screens through one object. The
 * integer kind picks the branch, and target is cast to the screen that branch expects. For
 * preference clicks, kind 14 serves the ovulation-notification screen, 15 the pills-notification
 * screen and any other value the security screen. Each click branch matches the clicked
 * preference's key and either opens a time picker or starts another activity. The summary provider
 * and the work observer ignore kind and cast target to the pills-before and export screens. If
 * target's real type does not fit the branch, the first cast throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.LockActivity;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.SettingsSecurityActivity;
import com.soldevio.calendar.settings.SettingsTextActivity;
import com.soldevio.calendar.settings.TimePreference;

import app.settings.AppPreferences;
import calendar.util.CalendarUtils;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import com.google.android.material.timepicker.MaterialTimePicker;

/**
 * Shared implementation of several small callbacks; {@code kind} selects which behaviour applies
 * and {@code target} holds the object that behaviour works on.
 */
public final class MultiPurposeHandler implements Observer<WorkInfo>, Preference.OnPreferenceClickListener, Preference.SummaryProvider<Preference> {
    /**
     * Selects the branch in onPreferenceClick; it is set once in the constructor and never
     * changes.
     */
    public final int kind;
    /**
     * The screen every callback acts on; the runtime type it needs depends on kind and on which
     * callback runs.
     */
    public final Object target;

    /**
     * Every path returns true, so each click counts as handled, even on keys that no branch
     * recognises.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;
        Intent intent2;
        switch (kind) {
            case 14:
                if ("PREF_OVULATION_NOTIFICATION_TIME".equals(preference.getKey())) {
                    SettingsNotificationsOvulationActivity settingsNotificationsOvulationActivity = (SettingsNotificationsOvulationActivity) target;
                    TimePreference timePreference = (TimePreference) preference;
                    int hour = timePreference.hour;
                    int minute = timePreference.minute;

                    // Seeds the picker with the stored time; minute % 60 keeps the minute in 0 to
                    // 59, so a stored 75 opens the picker at 15.
                    MaterialTimePicker picker = new MaterialTimePicker.Builder().setHour(hour).setMinute(minute % 60).build();
                    // Only a positive-button listener is attached here, and that listener, not
                    // this class, receives the chosen time.
                    androidx.appcompat.widget.SettingsInputClickListener listener = new androidx.appcompat.widget.SettingsInputClickListener(settingsNotificationsOvulationActivity, picker, 7);
                    picker.addOnPositiveButtonClickListener(listener);
                    // The tag names the dialog inside the activity's fragment manager.
                    picker.show(settingsNotificationsOvulationActivity.getSupportFragmentManager(), "TIME_PICKER_DIALOG_TAG");
                    return true;
                } else if ("PREF_OVULATION_BEFORE_DAYS".equals(preference.getKey())) {
                    SettingsNotificationsOvulationActivity settingsNotificationsOvulationActivity = (SettingsNotificationsOvulationActivity) target;
                    // SettingsNumberActivity is opened from two branches, and only the category
                    // extra differs between them: 405 here, 401 for the pills repeat interval.
                    intent2 = new Intent(settingsNotificationsOvulationActivity, SettingsNumberActivity.class);
                    intent2.putExtra("category", 405);
                    settingsNotificationsOvulationActivity.startActivity(intent2);
                    return true;
                } else {
                    return true;
                }
            case 15:
                if ("PREF_PILLS_NOTIFICATION_MESSAGE".equals(preference.getKey())) {
                    // Both matching keys build an intent and share the single startActivity call
                    // below; other keys return before anything is started.
                    intent = new Intent((SettingsNotificationsPillsActivity) target, SettingsTextActivity.class);
                } else if ("PREF_PILLS_REPEAT_INTERVAL".equals(preference.getKey())) {
                    intent = new Intent((SettingsNotificationsPillsActivity) target, SettingsNumberActivity.class);
                    intent.putExtra("category", 401);
                } else {
                    return true;
                }
                ((SettingsNotificationsPillsActivity) target).startActivity(intent);
                return true;
            default:


                if ("PREF_PERSONAL_SECURITY_LOCK".equals(preference.getKey())) {
                    SettingsSecurityActivity settingsSecurityActivity = (SettingsSecurityActivity) target;
                    // Stores the screen's current lockEnabled value under the same key before
                    // LockActivity is opened.
                    AppPreferences.getInstance(settingsSecurityActivity).prefs.edit().putBoolean("PREF_PERSONAL_SECURITY_LOCK",
                            settingsSecurityActivity.lockEnabled).apply();

                    intent2 = new Intent(settingsSecurityActivity, LockActivity.class);
                    intent2.setFlags(1073741824);
                    // Extras follow lockEnabled: false sends category 1 with flag 1, and true
                    // sends category 2 with flag 3.
                    if (!settingsSecurityActivity.lockEnabled) {
                        intent2.putExtra("category", 1);
                        intent2.putExtra("flag", 1);
                    } else {
                        intent2.putExtra("category", 2);
                        intent2.putExtra("flag", 3);
                    }
                } else if ("PREF_PERSONAL_SECURITY_PASSWORD".equals(preference.getKey())) {
                    // Changing the password always launches the lock screen with category 3 and
                    // flag 3, whatever lockEnabled holds.
                    intent2 = new Intent((SettingsSecurityActivity) target, LockActivity.class);
                    intent2.setFlags(1073741824);
                    intent2.putExtra("category", 3);
                    intent2.putExtra("flag", 3);
                } else {
                    return true;
                }
                ((SettingsSecurityActivity) target).startActivity(intent2);
        }
        // Reached only by the security branch, after its startActivity call.
        return true;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Ignores kind, so target must be the pills-before screen or the cast fails.
        SettingsNotificationsPillsBeforeActivity settingsNotificationsPillsBeforeActivity = (SettingsNotificationsPillsBeforeActivity) target;
        // Uses 2 days when nothing is stored yet.
        int i = AppPreferences.getInstance(settingsNotificationsPillsBeforeActivity).prefs.
                getInt("PREF_PILLS_BEFORE_DAYS", 2);
        Context context = settingsNotificationsPillsBeforeActivity;
        // The day count and four day-word resources go to CalendarUtils.pluralForm, whose result
        // becomes the preference's summary.
        return CalendarUtils.pluralForm(i, context.getString(R.string.info_day), context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2));
    }

    /**
     * Only state ordinals 0, 2 and 3 change the export screen. Null and all other states are
     * ignored.
     */
    @Override
    public void onChanged(WorkInfo workInfo) {
        // A null update leaves the screen as it is.
        if (workInfo != null) {
            int ordinal = workInfo.getState().ordinal();
            if (ordinal != 0) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        return;
                    }
                    // Failure path: shows the failed message, brings back the export button, hides
                    // the import button and the wait container, and shows the data area.
                    ExportActivity exportActivity = (ExportActivity) target;
                    exportActivity.messageText.setText(exportActivity.getString(R.string.backup_export_failed));
                    exportActivity.importButton.setVisibility(View.INVISIBLE);
                    exportActivity.exportFab.setVisibility(View.VISIBLE);
                    exportActivity.waitContainer.setVisibility(View.INVISIBLE);
                    exportActivity.dataContainer.setVisibility(View.VISIBLE);
                    return;
                }
                // Success path: shows the success message and the import button, hides the export
                // button and the wait container, and shows the data area.
                ExportActivity exportActivity2 = (ExportActivity) target;
                String str = exportActivity2.fileName;
                exportActivity2.messageText.setText(exportActivity2.getString(R.string.backup_export_successful));

                exportActivity2.importButton.setVisibility(View.VISIBLE);
                exportActivity2.exportFab.setVisibility(View.INVISIBLE);
                exportActivity2.waitContainer.setVisibility(View.INVISIBLE);
                exportActivity2.dataContainer.setVisibility(View.VISIBLE);
                return;
            }
            // Ordinal 0 shows only the wait container and hides both buttons and the data area,
            // leaving the message text as it was.
            ExportActivity exportActivity3 = (ExportActivity) target;
            exportActivity3.importButton.setVisibility(View.INVISIBLE);
            exportActivity3.exportFab.setVisibility(View.INVISIBLE);
            exportActivity3.waitContainer.setVisibility(View.VISIBLE);
            exportActivity3.dataContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores kind and target as given, without checks; a wrong pairing only shows up when a
     * callback casts target.
     */
    public MultiPurposeHandler(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

}
