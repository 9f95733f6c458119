/*
 * Fills this preference fragment from the pill notification XML resource, whose entries
 * SettingsNotificationsPillsActivity looks up by key after inflation.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class SettingsNotificationsPillsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_notifications_pills);
    }
}
