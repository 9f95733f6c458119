/*
 * Shows the period notification settings. onCreate inflates the content holding the preference
 * fragment and sends taps on the days-before and time entries to one listener. Each onResume
 * refreshes the days-before summary.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.calendar.listeners.SubscriptionActivity;

import app.compat.DispatchHolder;

import app.core.SwitchDelegate;

import app.ui.ClickListener;

public class SettingsNotificationsPeriodActivity extends SubscriptionActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Shared by both entries; the click callback receives the tapped Preference, which tells them
     * apart.
     */
    public final DispatchHolder beforeDaysListener = new DispatchHolder(17, this);

    public SettingsNotificationsPeriodFragment settingsFragment;
    public Preference beforeDaysPreference;

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickListener(10, this));

        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        // Inflated before findFragmentById, so the fragment in this layout exists when it is
        // looked up.
        getLayoutInflater().inflate(R.layout.content_settings_notifications_period, nestedScrollView, true);

        settingsFragment = (SettingsNotificationsPeriodFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);

        // Both keys must exist in the period notification XML, since findPreference returns null
        // for an unknown key.
        beforeDaysPreference = settingsFragment.findPreference("PREF_PERIOD_BEFORE_DAYS");
        beforeDaysPreference.setOnPreferenceClickListener(beforeDaysListener);

        Preference notificationsTimePreference = settingsFragment.findPreference("PREF_PERIOD_NOTIFICATION_TIME");
        notificationsTimePreference.setOnPreferenceClickListener(beforeDaysListener);
    }

    @Override
    public final void onResume() {
        // Replacing the provider on every resume makes the days-before summary redraw, so a
        // changed value shows on return; the time entry gets no provider here.
        if (beforeDaysPreference != null) {
            beforeDaysPreference.setSummaryProvider(new SwitchDelegate(18, this));
        }
        super.onResume();
    }
}
