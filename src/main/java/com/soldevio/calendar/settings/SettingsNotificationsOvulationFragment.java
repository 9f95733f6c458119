/*
 * Fills this preference fragment from the ovulation notification XML resource, whose entries
 * SettingsNotificationsOvulationActivity looks up by key after inflation.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.pills.limit.R;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public class SettingsNotificationsOvulationFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_notifications_ovulation);
    }
}
