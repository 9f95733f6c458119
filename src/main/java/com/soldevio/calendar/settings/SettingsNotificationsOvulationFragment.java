package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.BasePreferenceFragment;

public class SettingsNotificationsOvulationFragment extends BasePreferenceFragment {

    /**
     * Builds the preference tree whose keys the ovulation settings screen looks up.
     */
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences_notifications_ovulation);
    }
}
