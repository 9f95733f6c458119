package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.BasePreferenceFragment;

public class SettingsFragment extends BasePreferenceFragment {

    /**
     * Builds the preference tree whose keys SettingsActivity looks up.
     */
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences);
    }
}
