/*
 * Implements three Android callback interfaces in one class, and the constructor's kind and target
 * decide what each call does. As an activity result callback it copies a picked CSV backup into
 * the app's private files under a rebuilt name. As a preference summary provider it builds text
 * from stored notification settings. As a toolbar menu listener it clears period data and opens
 * the premium intro screen. Every method casts target to the activity type it expects, so each
 * instance must be built with a target that matches the role it is registered for.
 */
package app.versioning;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.preference.Preference;

import app.settings.AppPreferences;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.PremiumIntroActivity;
import com.soldevio.calendar.backup.ImportActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import com.soldevio.calendar.provider.ContractClass;
import java.time.LocalDateTime;

/**
 * Shared callback adapter; {@code kind} tells which role an instance plays and what {@code target} holds.
 */
public class DelegatingCallbacks implements ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener, Preference.SummaryProvider<Preference> {

    /**
     * Chooses the text in provideSummary: 13 gives the ovulation days text, and any other value
     * gives the pills message.
     */
    public final int kind;
    /**
     * The activity that every callback works on; the class it must have depends on which callback
     * the instance is used as.
     */
    public Object target;

    @Override
    public final void onActivityResult(ActivityResult obj) {
        ActivityResult result = obj;
        // -1 is Activity.RESULT_OK, so a cancelled pick or a result without data does nothing and
        // shows no message.
        if (result.getResultCode() == -1) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri data = intent.getData();
                boolean succeeded = false;
                try {
                    String type = ((ImportActivity) this.target).getContentResolver().getType(data);
                    // Accepts either CSV MIME type; any other type falls through to the failure
                    // toast.
                    if (TextUtils.equals(type, "text/csv") || TextUtils.equals(type, "text/comma-separated-values")) {
                        Pair<String, Long> fileInfo = ((ImportActivity) this.target).queryFileInfo(data);
                        if (!TextUtils.isEmpty(fileInfo.first) && fileInfo.first.toUpperCase().startsWith("Backup_".toUpperCase()) && fileInfo.first.toUpperCase().endsWith(".csv".toUpperCase())) {
                            // Strips the 7-character prefix and the 4-character extension, so
                            // "Backup_X.csv" yields "X" for parsing; the name match ignores case,
                            // so "BACKUP_X.CSV" passes too.
                            LocalDateTime dateTime = CalendarUtils.parseDateTime(fileInfo.first.substring(7, fileInfo.first.length() - 4));
                            // The second value from queryFileInfo must be positive and the name
                            // must parse as a date-time, or nothing is copied.
                            if (fileInfo.second > 0 && dateTime != null) {
                                try (InputStreamReader inputStreamReader = new InputStreamReader(((ImportActivity) this.target).getContentResolver().openInputStream(data));
                                     BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                                    StringBuilder sb = new StringBuilder();
                                    while (true) {
                                        String line = bufferedReader.readLine();
                                        if (line != null) {
                                            sb.append(line);
                                            // Every line, the last one included, is written back
                                            // ending in '\n', whatever line endings the source
                                            // used.
                                            sb.append('\n');
                                        } else {
                                            // The target name is rebuilt from the parsed
                                            // date-time, so the stored copy's name follows
                                            // formatDateTimeKey rather than the picked file's
                                            // spelling.
                                            String str = "Backup_" + CalendarUtils.formatDateTimeKey(dateTime) + ".csv";
                                            File file = new File(((ImportActivity) this.target).getFilesDir(), str);
                                            // FileOutputStream truncates, so a backup with the
                                            // same date-time replaces the earlier copy.
                                            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                                outputStream.write(sb.toString().getBytes());
                                            }
                                            Toast.makeText((ImportActivity) this.target, ((ImportActivity) this.target).getString(R.string.backup_export_successful), Toast.LENGTH_LONG).show();
                                            succeeded = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached with succeeded still false when any check above rejects the file.
                    if (!succeeded) {
                        CalendarUtils.showToast((ImportActivity) this.target, R.string.backup_import_failed);
                    }
                } catch (IOException unused) {
                    CalendarUtils.showToast((ImportActivity) this.target, R.string.backup_import_failed);
                }
            }
        }
    }

    @Override
    public final CharSequence provideSummary(Preference preference) {
        switch (this.kind) {
            case 13:
                // Falls back to 2 days when the preference was never stored.
                int days = AppPreferences.getInstance((SettingsNotificationsOvulationActivity) this.target).prefs.getInt("PREF_OVULATION_BEFORE_DAYS", 2);
                SettingsNotificationsOvulationActivity settingsNotificationsOvulationActivity = (SettingsNotificationsOvulationActivity) this.target;
                return CalendarUtils.pluralForm(days, settingsNotificationsOvulationActivity.getString(R.string.info_day), ((SettingsNotificationsOvulationActivity) this.target).getString(R.string.info_days), ((SettingsNotificationsOvulationActivity) this.target).getString(R.string.info_days_ex_1), ((SettingsNotificationsOvulationActivity) this.target).getString(R.string.info_days_ex_2));
            default:
                AppPreferences appPreferences = AppPreferences.getInstance((SettingsNotificationsPillsActivity) this.target);
                // Returns the stored pill reminder text, or the default reminder string when none
                // is saved.
                return appPreferences.prefs.getString("PREF_PILLS_NOTIFICATION_MESSAGE", ((SettingsNotificationsPillsActivity) this.target).getString(R.string.info_dont_forget_take_pills));
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            Context context = (SettingsNumberActivity) this.target;
            // Deletes through the periods content URI with an empty selection and no arguments,
            // then removes the three stored period preferences, each with its own apply.
            context.getContentResolver().delete(ContractClass.Periods.CONTENT_URI, "", new String[0]);
            AppPreferences.getInstance(context).prefs.edit().remove("PREF_PERIOD_START").apply();
            AppPreferences.getInstance(context).prefs.edit().remove("PREF_PERIOD_LENGTH").apply();
            AppPreferences.getInstance(context).prefs.edit().remove("PREF_DAYS_IN_PERIOD").apply();
            SettingsNumberActivity activity = (SettingsNumberActivity) this.target;
            activity.startActivity(new Intent(activity.getApplicationContext(), PremiumIntroActivity.class));
            activity.finish();
        }
        // Returns false in every case, including after handling action_close, so the click is
        // reported as not consumed.
        return false;
    }

    public DelegatingCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
