package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.PreferenceBaseFragment;

/**
 * Preference entries come only from preferences_security.
 */
public class SettingsSecurityFragment extends PreferenceBaseFragment {
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences_security);
    }
}
