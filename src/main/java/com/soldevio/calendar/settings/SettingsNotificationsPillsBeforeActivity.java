/*
 * Shows the settings for the notification before pills are due. onCreate sends taps on the
 * days-before and time entries to one shared listener. Each onResume installs a fresh summary
 * provider on the days-before entry.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.calendar.listeners.SubscriptionActivity;

import app.core.SwitchDelegate;

import app.ui.ClickListener;
import app.ui.MultiPurposeHandler;

public class SettingsNotificationsPillsBeforeActivity extends SubscriptionActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Serves both entries as click listener; the callback receives the tapped Preference, which
     * tells them apart.
     */
    public final SwitchDelegate beforeDaysListener = new SwitchDelegate(19, this);

    public SettingsNotificationsPillsBeforeFragment settingsFragment;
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
        toolbar.setNavigationOnClickListener(new ClickListener(12, this));

        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        // Inflated before findFragmentById, so the fragment in this layout exists when it is
        // looked up.
        getLayoutInflater().inflate(R.layout.content_settings_notifications_pills_before, nestedScrollView, true);

        settingsFragment = (SettingsNotificationsPillsBeforeFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);

        // Both keys must exist in the pills-before XML, since findPreference returns null for an
        // unknown key.
        beforeDaysPreference = settingsFragment.findPreference("PREF_PILLS_BEFORE_DAYS");
        beforeDaysPreference.setOnPreferenceClickListener(beforeDaysListener);

        Preference notificationsTimePreference = settingsFragment.findPreference("PREF_PILLS_BEFORE_NOTIFICATION_TIME");
        notificationsTimePreference.setOnPreferenceClickListener(beforeDaysListener);
    }

    @Override
    public final void onResume() {
        // A new provider on every resume makes the days-before summary redraw, so a changed value
        // shows on return; the time entry gets no provider here.
        if (beforeDaysPreference != null) {
            beforeDaysPreference.setSummaryProvider(new MultiPurposeHandler(16, this));
        }
        super.onResume();
    }
}
