/*
 * Shows the main settings screen. onCreate inflates the content holding the preference fragment,
 * routes clicks on a fixed set of keys to one shared listener, and then hides or disables entries.
 * Hiding depends on two inputs read once here: pro access from AppPreferences, and the consent
 * privacy-options status reached through the shared ToolbarMenuListener. Each onResume reinstalls
 * the summary provider of the calendar type entry.
 */
package com.soldevio.calendar.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToolbarMenuListener;

import app.compat.DispatchHolder;

import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

import app.core.SwitchDelegate;

import app.settings.AppPreferences;

import app.ui.ClickListener;

import com.google.android.ump.ConsentInformation;

public class SettingsActivity extends SubscriptionActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * A single listener serves every key wired in onCreate; the click callback receives the tapped
     * Preference, which is how it can tell them apart.
     */
    public final DispatchHolder preferenceListener = new DispatchHolder(16, this);

    public SettingsFragment settingsFragment;
    /**
     * Kept so onResume can refresh its summary; it is null until onCreate has run.
     */
    public Preference calendarTypePreference;
    /**
     * Read once in onCreate, so a change in access shows only after the activity is recreated.
     */
    public boolean hasProAccess;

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

        Context context = getApplicationContext();

        // The shared instance is created lazily with the application context, so it does not hold
        // on to this activity.
        if (ToolbarMenuListener.instance == null) {
            ToolbarMenuListener.instance = new ToolbarMenuListener(context);
        }
        toolbarMenuListener = ToolbarMenuListener.instance;

        hasProAccess = AppPreferences.getInstance(this).isUnlimited();

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickListener(8, this));

        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        // Inflated before the fragment lookup, so a fragment declared in this layout exists when
        // findFragmentById runs.
        getLayoutInflater().inflate(R.layout.content_settings, nestedScrollView, true);

        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);

        // Every key used from here on must exist in the preference XML, because findPreference
        // returns null for an unknown key and the chained call would throw.
        settingsFragment.findPreference("PREF_THEME_LIST").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_LANGUAGE_LIST").setOnPreferenceClickListener(preferenceListener);
        // PREF_PERIOD_LIST, PREF_PERIOD_PARAMS and the period and ovulation notification entries
        // receive the listener but are hidden further down, so they get no taps while invisible.
        settingsFragment.findPreference("PREF_PERIOD_LIST").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_PERIOD_PARAMS").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_NOTIFICATION_WHITE_LIST").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_NOTIFICATION_PERIOD").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_NOTIFICATION_OVULATION").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_NOTIFICATION_PILLS").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_NOTIFICATION_PILLS_BEFORE").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_PERSONAL_SECURITY").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_BACKUP_EXPORT").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_BACKUP_IMPORT").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_ADS_CONSENT").setOnPreferenceClickListener(preferenceListener);
        settingsFragment.findPreference("PREF_IS_TUTORIAL").setOnPreferenceClickListener(preferenceListener);

        calendarTypePreference = settingsFragment.findPreference("PREF_CALENDAR_TYPE");
        calendarTypePreference.setOnPreferenceClickListener(preferenceListener);

        boolean appCreated = MyApp.appCreated;

        // Each of the nine entries below gets the hidden layout and is also set invisible.
        Preference periodCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_PERIOD");
        periodCalendarPreference.setLayoutResource(R.layout.hidden_layout);
        periodCalendarPreference.setVisible(false);

        Preference pillsCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_PILLS");
        pillsCalendarPreference.setLayoutResource(R.layout.hidden_layout);
        pillsCalendarPreference.setVisible(false);

        Preference periodNotificationPreference = settingsFragment.findPreference("PREF_NOTIFICATION_PERIOD");
        periodNotificationPreference.setLayoutResource(R.layout.hidden_layout);
        periodNotificationPreference.setVisible(false);

        Preference ovulationNotificationPreference = settingsFragment.findPreference("PREF_NOTIFICATION_OVULATION");
        ovulationNotificationPreference.setLayoutResource(R.layout.hidden_layout);
        ovulationNotificationPreference.setVisible(false);

        Preference ovulationCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_OVULATION");
        ovulationCalendarPreference.setLayoutResource(R.layout.hidden_layout);
        ovulationCalendarPreference.setVisible(false);

        Preference sexCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_SEX");
        sexCalendarPreference.setLayoutResource(R.layout.hidden_layout);
        sexCalendarPreference.setVisible(false);

        Preference periodListPreference = settingsFragment.findPreference("PREF_PERIOD_LIST");
        periodListPreference.setLayoutResource(R.layout.hidden_layout);
        periodListPreference.setVisible(false);

        Preference periodParamsPreference = settingsFragment.findPreference("PREF_PERIOD_PARAMS");
        periodParamsPreference.setLayoutResource(R.layout.hidden_layout);
        periodParamsPreference.setVisible(false);

        Preference periodCategoryPreference = settingsFragment.findPreference("PREF_PERIOD_CATEGORY");
        periodCategoryPreference.setLayoutResource(R.layout.hidden_layout);
        periodCategoryPreference.setVisible(false);

        // A disabled preference stays on screen, greyed out, and ignores taps; with pro access it
        // is left as the XML declares it.
        if (!hasProAccess) {
            // Disable the notes preference
            Preference notesPreference = settingsFragment.findPreference("PREF_CALENDAR_NOTES");
            notesPreference.setEnabled(false);
        }

        // Short-circuit: with pro access the consent status is never read. Without it, only
        // REQUIRED keeps the section, while NOT_REQUIRED or UNKNOWN hides it. So a user without
        // pro whose status is REQUIRED is the one case that sees the privacy section.
        boolean hidePrivacySection = hasProAccess
                || ((ConsentInformation) toolbarMenuListener.owner).getPrivacyOptionsRequirementStatus() != PrivacyOptionsRequirementStatus.REQUIRED;

        if (hidePrivacySection) {
            PreferenceCategory privacyPreference = (PreferenceCategory) settingsFragment.findPreference("PREF_PRIVACY");
            privacyPreference.setVisible(false);
        }
    }

    @Override
    public final void onResume() {
        // A new provider is installed on every resume, and setSummaryProvider makes the entry
        // redraw its summary, so a value chosen on another screen shows on return. The null check
        // skips the entry if the field is unset.
        if (calendarTypePreference != null) {
            calendarTypePreference.setSummaryProvider(new SwitchDelegate(17, this));
        }
        super.onResume();
    }
}
