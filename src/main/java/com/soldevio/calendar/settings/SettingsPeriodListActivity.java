/*
 * Hosts SettingsPeriodListFragment inside the shared settings layout and wires its
 * "PREF_UNITS_LIST" entry. onCreate inflates the content into the scroll container and then finds
 * the fragment by R.id.settings_fragment, so that content must declare the fragment. The entry
 * gets the shared click listener, and onResume installs a fresh summary provider each time the
 * screen returns.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;

import app.core.SwitchDelegate;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.ClickListener;

import app.calendar.listeners.SubscriptionActivity;

import app.compat.DispatchHolder;

public class SettingsPeriodListActivity extends SubscriptionActivity {
    public Preference unitsPreference;
    /**
     * Created once per activity and reused as the click listener for the units preference.
     */
    public final DispatchHolder changeListener = new DispatchHolder(19, this);

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickListener(13, this));
        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        getLayoutInflater().inflate(R.layout.content_settings_period_list, nestedScrollView, true);
        SettingsPeriodListFragment fragment = (SettingsPeriodListFragment)
                getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        // Throws NullPointerException if the preference XML has no "PREF_UNITS_LIST" key, because
        // the result is used straight away.
        unitsPreference = fragment.findPreference("PREF_UNITS_LIST");
        unitsPreference.setOnPreferenceClickListener(changeListener);
    }

    @Override
    public final void onResume() {
        // The null check covers a resume when onCreate did not assign the preference. The summary
        // provider is reset before super.onResume on every return, so the summary reflects any
        // value changed elsewhere.
        if (unitsPreference != null) {
            unitsPreference.setSummaryProvider(new SwitchDelegate(20, this));
        }
        super.onResume();
    }
}
