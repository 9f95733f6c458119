/*
 * Shows the pill notification settings. onCreate routes taps on the message and repeat-interval
 * entries to one shared listener. Each onResume gives both entries fresh summary providers, one of
 * its own type for each entry.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.calendar.listeners.SubscriptionActivity;

import app.versioning.DelegatingCallbacks;

import app.compat.DispatchHolder;

import app.ui.ClickListener;
import app.ui.MultiPurposeHandler;

public class SettingsNotificationsPillsActivity extends SubscriptionActivity {
    /**
     * One listener for both entries; the tapped Preference passed to the callback tells them
     * apart.
     */
    public final MultiPurposeHandler messageListener = new MultiPurposeHandler(15, this);

    public SettingsNotificationsPillsFragment settingsFragment;
    public Preference messagePreference;
    public Preference repeatIntervalPreference;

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
        toolbar.setNavigationOnClickListener(new ClickListener(11, this));

        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        // Inflated before findFragmentById, so the fragment in this layout exists when it is
        // looked up.
        getLayoutInflater().inflate(R.layout.content_settings_notifications_pills, nestedScrollView, true);

        settingsFragment = (SettingsNotificationsPillsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);

        // Both keys must exist in the pill notification XML, since findPreference returns null for
        // an unknown key and the chained call would throw.
        messagePreference = settingsFragment.findPreference("PREF_PILLS_NOTIFICATION_MESSAGE");
        messagePreference.setOnPreferenceClickListener(messageListener);

        repeatIntervalPreference = settingsFragment.findPreference("PREF_PILLS_REPEAT_INTERVAL");
        repeatIntervalPreference.setOnPreferenceClickListener(messageListener);
    }

    @Override
    public final void onResume() {
        // Replacing both providers on every resume makes both summaries redraw, so values changed
        // elsewhere show on return. Each null check skips only its own entry.
        if (messagePreference != null) {
            messagePreference.setSummaryProvider(new DelegatingCallbacks(14, this));
        }
        if (repeatIntervalPreference != null) {
            repeatIntervalPreference.setSummaryProvider(new DispatchHolder(18, this));
        }
        super.onResume();
    }
}
