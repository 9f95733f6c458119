/*
 * Handles the buttons of the text settings screen: action 0 goes back, and any other action saves
 * the entered notification message. An empty message shows a required-fields toast and keeps the
 * screen open; otherwise the text is stored under PREF_PILLS_NOTIFICATION_MESSAGE and the screen
 * goes back.
 */
package app.settings;

import android.view.View;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsTextActivity;

import calendar.util.CalendarUtils;

public final class NotificationMessageClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsTextActivity activity;

    public NotificationMessageClickListener(final SettingsTextActivity settingsTextActivity,
                                              final int action) {
        this.action = action;
        this.activity = settingsTextActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                activity.dispatchOnBackPressed();
                break;
            }
            default: {
                final SettingsTextActivity settingsTextActivity = this.activity;
                // Only fully empty text is rejected; whitespace-only text passes and is saved
                // unchanged.
                if (settingsTextActivity.messageEditText.getText().toString().equals("")) {
                    CalendarUtils.showToast(settingsTextActivity, R.string.required_fields);
                } else {
                    AppPreferences.getInstance(settingsTextActivity).prefs.edit().putString("PREF_PILLS_NOTIFICATION_MESSAGE", settingsTextActivity.messageEditText.getText().toString()).apply();
                    settingsTextActivity.dispatchOnBackPressed();
                }
                break;
            }
        }
    }
}
