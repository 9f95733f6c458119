/*
 * Shows a two-choice selection screen chosen by the "category" extra: 406 picks the calendar type
 * and 407 picks the temperature unit. The checkboxes are made non-clickable, so only the row
 * layouts react, through RadioSelectClickListener with codes 0 to 3 and a shared bounce animation.
 * The starting check comes from AppPreferences, and the toolbar and done button go to
 * CalendarTypeClickListener with codes 0 and 1. For any other category both boxes stay unchecked
 * and the rows get no listener.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.calendar.listeners.SubscriptionActivity;

import com.soldevio.calendar.helper.CustomBounceInterpolator;

import app.settings.AppPreferences;
import app.settings.CalendarTypeClickListener;
import app.settings.RadioSelectClickListener;

public class SettingsSelectActivity extends SubscriptionActivity {
    /**
     * From the "category" extra, default 0; only 406 and 407 fill in the screen.
     */
    public int category;
    /**
     * Public so RadioSelectClickListener and CalendarTypeClickListener can set and read the
     * checked state through the activity.
     */
    public CheckBox firstCheckBox;
    public CheckBox secondCheckBox;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_settings_select;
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
        category = getIntent().getIntExtra("category", 0);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new CalendarTypeClickListener(this, 0));
        TextView textView = findViewById(R.id.text_view);
        textView.setTypeface(titleTypeface);
        TextView firstTextView = findViewById(R.id.text_view_select_1);
        firstTextView.setTypeface(regularTypeface);
        TextView secondTextView = findViewById(R.id.text_view_select_2);
        secondTextView.setTypeface(regularTypeface);
        firstCheckBox = findViewById(R.id.check_select_1);
        // Clicks on the boxes themselves are disabled, so the row listener alone decides which box
        // is checked.
        firstCheckBox.setClickable(false);
        secondCheckBox = findViewById(R.id.check_select_2);
        secondCheckBox.setClickable(false);
        // This instance, with the bounce interpolator, is the one passed to both row listeners.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animation.setInterpolator(new CustomBounceInterpolator());
        AnimationUtils.loadAnimation(this, R.anim.bounce).setInterpolator(new CustomBounceInterpolator());
        LinearLayout firstLayout = findViewById(R.id.layout_select_1);
        LinearLayout secondLayout = findViewById(R.id.layout_select_2);
        // Each category gives its two rows distinct codes, 0 and 1 for calendar type and 2 and 3
        // for temperature, so one listener class can tell which option was chosen.
        if (category == 406) {
            textView.setText(getString(R.string.pref_calendar_month) + getString(R.string.post_star));
            firstTextView.setText(R.string.pref_calendar_month_on);
            secondTextView.setText(R.string.pref_calendar_month_off);
            firstLayout.setOnClickListener(new RadioSelectClickListener(this, animation,
                    0));
            secondLayout.setOnClickListener(new RadioSelectClickListener(this, animation,
                    1));
            AppPreferences appPreferences = AppPreferences.getInstance(this);
            int calendarType = appPreferences.prefs.getInt("PREF_CALENDAR_TYPE", 1);
            // Stored value 1, which is also the default, checks the first option; any other value
            // checks the second.
            if (calendarType == 1) {
                firstCheckBox.setChecked(true);
            } else {
                secondCheckBox.setChecked(true);
            }
        } else if (category == 407) {
            textView.setText(getString(R.string.update_temperature) + getString(R.string.post_star));
            firstTextView.setText(R.string.pref_temperature_celsius);
            secondTextView.setText(R.string.pref_temperature_fahrenheit);
            firstLayout.setOnClickListener(new RadioSelectClickListener(this, animation,
                    2));
            secondLayout.setOnClickListener(new RadioSelectClickListener(this, animation,
                    3));
            AppPreferences appPreferences = AppPreferences.getInstance(this);
            // getTemperatureType returning 1 checks Celsius; any other value checks Fahrenheit.
            int temperatureType = appPreferences.getTemperatureType();
            if (temperatureType == 1) {
                firstCheckBox.setChecked(true);
            } else {
                secondCheckBox.setChecked(true);
            }
        }
        // Code 1 marks the done button; the toolbar navigation uses code 0.
        FloatingActionButton floatingActionButton = findViewById(R.id.fab_done);
        floatingActionButton.setOnClickListener(new CalendarTypeClickListener(this, 1));
    }
}
