/*
 * Preference fragment that only inflates preferences_security for SettingsSecurityActivity.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class SettingsSecurityFragment extends PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_security);
    }
}
