/*
 * Fills this preference fragment from the main preferences XML resource; SettingsActivity then
 * looks up its entries by key.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}
