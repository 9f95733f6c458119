package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import preference.PreferenceBaseFragment;

/**
 * Preference entries come only from preferences_period_list.
 */
public class SettingsPeriodListFragment extends PreferenceBaseFragment {
    @Override
    public final void onCreatePreferences() {
        addPreferencesFromResource(R.xml.preferences_period_list);
    }
}
