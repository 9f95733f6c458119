package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.BasePreferenceFragment;

public class SettingsNotificationsPillsBeforeFragment extends BasePreferenceFragment {

    /**
     * Builds the preference tree whose keys the pills-before screen looks up.
     */
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences_notifications_pills_before);
    }
}
