package com.soldevio.calendar.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;
import app.calendar.listeners.ToolbarMenuListener;

import app.compat.DispatchHolder;

import consent.ConsentStatus;

import app.core.SwitchDelegate;

import app.settings.AppPreferences;

import app.ui.ClickListener;

import calendar.util.ConsentInfo;

/**
 * Main settings screen. It is shown only behind the lock, and it wires one shared listener to many
 * preferences of SettingsFragment.
 */
public class SettingsActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    public final DispatchHolder preferenceListener = new DispatchHolder(16, this);

    public SettingsFragment settingsFragment;
    public Preference calendarTypePreference;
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

        // The shared instance is created lazily from the application context, so it does not hold
        // on to this activity after it is destroyed.
        if (ToolbarMenuListener.instance == null) {
            ToolbarMenuListener.instance = new ToolbarMenuListener(context);
        }
        billingHelper = ToolbarMenuListener.instance;

        // Read once at creation; it decides both the notes restriction and the privacy section
        // below.
        hasProAccess = AppPreferences.getInstance(this).isUnlimited();

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ClickListener(8, this));

        NestedScrollView nestedScrollView = findViewById(R.id.data_container);
        // Inflated before the fragment lookup, because findFragmentById returns null for a
        // fragment not yet added.
        getLayoutInflater().inflate(R.layout.content_settings, nestedScrollView, true);

        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_fragment);

        // Every key here must exist in R.xml.preferences: findPreference results are dereferenced
        // without a null check. All of them share one listener instance.
        settingsFragment.findPreference("PREF_THEME_LIST").C = preferenceListener;
        settingsFragment.findPreference("PREF_LANGUAGE_LIST").C = preferenceListener;
        settingsFragment.findPreference("PREF_PERIOD_LIST").C = preferenceListener;
        settingsFragment.findPreference("PREF_PERIOD_PARAMS").C = preferenceListener;
        settingsFragment.findPreference("PREF_NOTIFICATION_WHITE_LIST").C = preferenceListener;
        settingsFragment.findPreference("PREF_NOTIFICATION_PERIOD").C = preferenceListener;
        settingsFragment.findPreference("PREF_NOTIFICATION_OVULATION").C = preferenceListener;
        settingsFragment.findPreference("PREF_NOTIFICATION_PILLS").C = preferenceListener;
        settingsFragment.findPreference("PREF_NOTIFICATION_PILLS_BEFORE").C = preferenceListener;
        settingsFragment.findPreference("PREF_PERSONAL_SECURITY").C = preferenceListener;
        settingsFragment.findPreference("PREF_BACKUP_EXPORT").C = preferenceListener;
        settingsFragment.findPreference("PREF_BACKUP_IMPORT").C = preferenceListener;
        settingsFragment.findPreference("PREF_ADS_CONSENT").C = preferenceListener;
        settingsFragment.findPreference("PREF_IS_TUTORIAL").C = preferenceListener;

        calendarTypePreference = settingsFragment.findPreference("PREF_CALENDAR_TYPE");
        calendarTypePreference.C = preferenceListener;

        boolean appCreated = MyApp.appCreated;

        // The same two steps repeat for each key below. Some of these keys
        // (PREF_NOTIFICATION_PERIOD, PREF_NOTIFICATION_OVULATION, PREF_PERIOD_LIST,
        // PREF_PERIOD_PARAMS) also got the listener above.
        Preference periodCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_PERIOD");
        periodCalendarPreference.b0 = R.layout.hidden_layout;
        periodCalendarPreference.x(false);

        Preference pillsCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_PILLS");
        pillsCalendarPreference.b0 = R.layout.hidden_layout;
        pillsCalendarPreference.x(false);

        Preference periodNotificationPreference = settingsFragment.findPreference("PREF_NOTIFICATION_PERIOD");
        periodNotificationPreference.b0 = R.layout.hidden_layout;
        periodNotificationPreference.x(false);

        Preference ovulationNotificationPreference = settingsFragment.findPreference("PREF_NOTIFICATION_OVULATION");
        ovulationNotificationPreference.b0 = R.layout.hidden_layout;
        ovulationNotificationPreference.x(false);

        Preference ovulationCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_OVULATION");
        ovulationCalendarPreference.b0 = R.layout.hidden_layout;
        ovulationCalendarPreference.x(false);

        Preference sexCalendarPreference = settingsFragment.findPreference("PREF_CALENDAR_SEX");
        sexCalendarPreference.b0 = R.layout.hidden_layout;
        sexCalendarPreference.x(false);

        Preference periodListPreference = settingsFragment.findPreference("PREF_PERIOD_LIST");
        periodListPreference.b0 = R.layout.hidden_layout;
        periodListPreference.x(false);

        Preference periodParamsPreference = settingsFragment.findPreference("PREF_PERIOD_PARAMS");
        periodParamsPreference.b0 = R.layout.hidden_layout;
        periodParamsPreference.x(false);

        Preference periodCategoryPreference = settingsFragment.findPreference("PREF_PERIOD_CATEGORY");
        periodCategoryPreference.b0 = R.layout.hidden_layout;
        periodCategoryPreference.x(false);

        if (!hasProAccess) {
            // Disable the notes preference
            Preference notesPreference = settingsFragment.findPreference("PREF_CALENDAR_NOTES");
            // The block runs only while M is set, so repeating it after M was cleared changes
            // nothing.
            if (notesPreference.M) {
                notesPreference.M = false;
                notesPreference.h(notesPreference.y());
                notesPreference.g();
            }
        }

        // The privacy section stays only for users without pro access whose consent status is
        // REQUIRED. Any other combination hides it.
        boolean hidePrivacySection = hasProAccess
                || ((ConsentInfo) billingHelper.consentInfo).getPrivacyStatus() != ConsentStatus.REQUIRED;

        if (hidePrivacySection) {
            PreferenceCategory privacyPreference = (PreferenceCategory) settingsFragment.findPreference("PREF_PRIVACY");
            privacyPreference.x(false);
        }
    }

    @Override
    public final void onResume() {
        // A new delegate is attached on every resume, before super.onResume(). The null check
        // covers a field that onCreate assigns.
        if (calendarTypePreference != null) {
            calendarTypePreference.w(new SwitchDelegate(17, this));
        }
        super.onResume();
    }
}
