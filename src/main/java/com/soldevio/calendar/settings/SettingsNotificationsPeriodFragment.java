package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.BasePreferenceFragment;

public class SettingsNotificationsPeriodFragment extends BasePreferenceFragment {

    /**
     * Builds the preference tree whose keys the period settings screen looks up.
     */
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences_notifications_period);
    }
}
