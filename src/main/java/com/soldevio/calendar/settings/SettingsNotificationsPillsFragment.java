package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.BasePreferenceFragment;

public class SettingsNotificationsPillsFragment extends BasePreferenceFragment {

    /**
     * Builds the preference tree whose keys the pill notification screen looks up.
     */
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences_notifications_pills);
    }
}
