/*
 * Hosts SettingsSecurityFragment and sends clicks on both security preferences to one
 * MultiPurposeHandler. onCreate inflates the content and finds the fragment, and onResume depends
 * on that reference. On each resume the lock flag is reread from AppPreferences, the switch is
 * checked to match it, and the password preference is shown only while the lock is on.
 */
package com.soldevio.calendar.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.SwitchPreferenceCompat;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.MultiPurposeHandler;
import app.ui.ClickListener;

import app.calendar.listeners.SubscriptionActivity;

import app.settings.AppPreferences;

public class SettingsSecurityActivity extends SubscriptionActivity {
    /**
     * Cached copy of "PREF_PERSONAL_SECURITY_LOCK", refreshed on each resume.
     */
    public boolean lockEnabled;
    public SettingsSecurityFragment securityFragment;
    /**
     * One handler instance is shared by the lock switch and the password preference.
     */
    public final MultiPurposeHandler lockListener = new MultiPurposeHandler(17, this);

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
        toolbar.setNavigationOnClickListener(new ClickListener(14, this));
        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        getLayoutInflater().inflate(R.layout.content_settings_security, nestedScrollView, true);
        securityFragment = (SettingsSecurityFragment)
                getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        // The password preference below gets the same listener as the lock switch.
        MultiPurposeHandler securityHandler = lockListener;
        // Both lookups assume the preference XML declares these keys; a missing key causes a
        // NullPointerException here.
        securityFragment.findPreference("PREF_PERSONAL_SECURITY_LOCK").setOnPreferenceClickListener(lockListener);
        securityFragment.findPreference("PREF_PERSONAL_SECURITY_PASSWORD").setOnPreferenceClickListener(securityHandler);
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences prefs = AppPreferences.getInstance(this).prefs;
        // Rereading on resume keeps the switch in line with a value saved elsewhere, for example
        // after a lock flow returns; the default is off.
        lockEnabled = prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false);
        ((SwitchPreferenceCompat) securityFragment.findPreference("PREF_PERSONAL_SECURITY_LOCK")).setChecked(lockEnabled);
        (lockEnabled ? securityFragment.findPreference("PREF_PERSONAL_SECURITY_PASSWORD") :
                securityFragment.findPreference("PREF_PERSONAL_SECURITY_PASSWORD")).setVisible(lockEnabled);
    }
}
