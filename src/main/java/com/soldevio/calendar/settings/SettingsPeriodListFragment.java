/*
 * Preference fragment that only inflates preferences_period_list; SettingsPeriodListActivity finds
 * its entries after the fragment exists.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class SettingsPeriodListFragment extends PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_period_list);
    }
}
