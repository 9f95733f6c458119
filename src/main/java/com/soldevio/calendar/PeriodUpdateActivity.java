/*
 * Shows an editing screen for one calendar day's entries: a period-day flag, ovulation and
 * pregnancy test results, sex status and a body temperature, all seeded from the launching
 * intent's extras. onCreate copies those extras into fields, ticks the matching check boxes, wires
 * each row, the toolbar, the done button and a prebuilt delete dialog to listener objects that are
 * handed this activity, and may start the consent and ad flow. onResume then shows or hides each
 * section from preferences and converts the typed temperature when the unit preference changed
 * since the previous resume. onBillingDisconnected loads a banner and starts the ad SDK when
 * consent exists, and handleBackPressed either shows the interstitial or leaves the screen.
 */
package com.soldevio.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;


import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.InterstitialLoader;
import app.calendar.listeners.PeriodUpdateClickListener;
import app.calendar.listeners.ToggleCheckClickListener;
import app.calendar.listeners.ToolbarMenuListener;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.settings.AppPreferences;


import calendar.util.CalendarUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.soldevio.calendar.helper.CustomBounceInterpolator;

/**
 * Its fields are public, and each listener object built in onCreate is given this activity
 * instance.
 */
public class PeriodUpdateActivity extends SubscriptionActivity {

    public LinearLayout periodLayout;
    public LinearLayout ovulationLayout;
    public LinearLayout pregnancyLayout;
    public LinearLayout sexLayout;
    public LinearLayout temperatureScaleLayout;
    public CheckBox periodCheck;
    public CheckBox ovulationPositiveCheck;
    public CheckBox ovulationNegativeCheck;
    public CheckBox pregnancyPositiveCheck;
    public CheckBox pregnancyNegativeCheck;
    public CheckBox sexProtectedCheck;
    public CheckBox sexUnprotectedCheck;
    public TextInputEditText temperatureEdit;
    /**
     * Built in onCreate and used both to fill the temperature field and to rewrite it after a unit
     * conversion in onResume.
     */
    public DecimalFormat temperatureFormat;
    /**
     * Copied from the "flag" extra; handleBackPressed uses it to choose between starting
     * MainActivity and calling finish().
     */
    public boolean returnToMain;
    public boolean periodDay;
    /**
     * Three-state code shared by the pregnancy and sex fields: 2 ticks the first box (positive or
     * protected), 1 ticks the second (negative or unprotected), and 0, the default when the extra
     * is absent, ticks neither.
     */
    public int ovulationTest;
    public int pregnancyTest;
    /**
     * Zero means no reading and leaves the field empty; once onCreate has run, the value is held
     * in the unit the field displays, not necessarily the unit it arrived in.
     */
    public float temperature;
    /**
     * Unit the temperature text is currently written in: 1 selects the Celsius hint and any other
     * value the Fahrenheit hint, as onResume shows. onResume compares it with the current
     * preference to detect a change.
     */
    public int temperatureUnit;
    public int sexStatus;
    public LocalDate date;
    public AlertDialog deleteDialog;
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Guards onBillingDisconnected so the banner and SDK start run at most once per activity
     * instance, even if the callback fires again.
     */
    public final AtomicBoolean adLoading = new AtomicBoolean(false);
    public AdRequest adRequest;
    public boolean interstitialShown;
    public boolean adFree;
    public long lastResumeTime;

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_period_update;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the launching intent must carry extras, because getExtras() is
        // dereferenced directly; the "date" string is parsed once and kept for the rest of the
        // screen's life.
        date = CalendarUtils.parseDate(getIntent().getExtras().getString("date"));
        periodDay = getIntent().getBooleanExtra("period_day", false);
        ovulationTest = getIntent().getIntExtra("ovulation_test", 0);
        pregnancyTest = getIntent().getIntExtra("pregnancy_test", 0);
        temperature = getIntent().getFloatExtra("temperature", 0);
        sexStatus = getIntent().getIntExtra("sex", 0);
        returnToMain = getIntent().getBooleanExtra("flag", false);
        adFree = AppPreferences.getInstance(this).isUnlimited();
        interstitialAd = null;
        interstitialShown = false;
        temperatureUnit = AppPreferences.getInstance(this).getTemperatureType();
        // At least one integer digit and at most two fraction digits with trailing zeros dropped,
        // so 36.60 prints as "36.6" and 37.0 as "37".
        temperatureFormat = new DecimalFormat("########0.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The decimal point is fixed to '.' whatever the locale, so text written by this format
        // can be read back by Float.parseFloat in onResume.
        symbols.setDecimalSeparator('.');
        temperatureFormat.setDecimalFormatSymbols(symbols);
        adView = findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar navigation, done button and both dialog buttons share one listener class and
        // differ only by the integer code passed in (3, 0, 1 and 2).
        toolbar.setNavigationOnClickListener(new PeriodUpdateClickListener(this, 3));
        toolbar.inflateMenu(R.menu.menu_update_period);
        toolbar.getMenu().findItem(R.id.action_delete).setTitle(getString(R.string.delete_title) + getString(R.string.three_dots));
        toolbar.getMenu().findItem(R.id.action_settings).setTitle(getString(R.string.pref_params_list) + getString(R.string.three_dots));
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(6, this));

        TextView viewDate = findViewById(R.id.text_view_period_date);
        viewDate.setText(getString(R.string.info_date) + getString(R.string.post_star));
        viewDate.setTypeface(regularTypeface);
        TextInputLayout inputLayoutDate = findViewById(R.id.text_input_period_date);
        inputLayoutDate.setBoxStrokeColorStateList(disabledTextColors);
        inputLayoutDate.setBoxBackgroundColor(backgroundColor);
        TextInputEditText editTextDate = findViewById(R.id.edit_text_period_date);
        editTextDate.setTypeface(lightTypeface);
        editTextDate.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
        // Makes the date field display-only: no input type, no key listener, no focus, no clicks
        // and no cursor, so the day cannot be changed on this screen.
        editTextDate.setInputType(InputType.TYPE_NULL);
        editTextDate.setKeyListener(null);
        editTextDate.setFocusable(false);
        editTextDate.setClickable(false);
        editTextDate.setCursorVisible(false);

        TextView viewPeriod = findViewById(R.id.text_view_period);
        viewPeriod.setTypeface(boldTypeface);
        TextView viewPeriodDo = findViewById(R.id.text_view_period_do);
        viewPeriodDo.setTypeface(lightTypeface);
        periodCheck = findViewById(R.id.check_period_do);
        // Boxes ignore direct taps; the enclosing row's ToggleCheckClickListener receives the
        // click, together with its row index and bounce animation.
        periodCheck.setClickable(false);
        if (periodDay) {
            periodCheck.setChecked(true);
        }
        // Each row gets its own Animation and interpolator instance, since an Animation object
        // holds its own running state and sharing one would tie rows together.
        Animation bounceAnimation1 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator1 = new CustomBounceInterpolator();
        bounceAnimation1.setInterpolator(interpolator1);
        LinearLayout layoutPeriodDo = findViewById(R.id.layout_period_do);
        layoutPeriodDo.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation1, 0));
        periodLayout = findViewById(R.id.layout_period);

        TextView viewOvulation = findViewById(R.id.text_view_ovulation);
        viewOvulation.setTypeface(boldTypeface);
        TextView viewOvulationPositive = findViewById(R.id.text_view_ovulation_positive);
        viewOvulationPositive.setTypeface(lightTypeface);
        TextView viewOvulationNegative = findViewById(R.id.text_view_ovulation_negative);
        viewOvulationNegative.setTypeface(lightTypeface);
        ovulationPositiveCheck = findViewById(R.id.check_ovulation_positive);
        ovulationPositiveCheck.setClickable(false);
        ovulationNegativeCheck = findViewById(R.id.check_ovulation_negative);
        ovulationNegativeCheck.setClickable(false);
        // With code 2 only the positive box is ticked, with 1 only the negative; any other value
        // leaves both unticked.
        if (ovulationTest == 2) {
            ovulationPositiveCheck.setChecked(true);
        }
        if (ovulationTest == 1) {
            ovulationNegativeCheck.setChecked(true);
        }
        Animation bounceAnimation2 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator2 = new CustomBounceInterpolator();
        bounceAnimation2.setInterpolator(interpolator2);
        Animation bounceAnimation3 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator3 = new CustomBounceInterpolator();
        bounceAnimation3.setInterpolator(interpolator3);
        LinearLayout layoutOvulationPositive = findViewById(R.id.layout_ovulation_positive);
        layoutOvulationPositive.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation2, 1));
        LinearLayout layoutOvulationNegative = findViewById(R.id.layout_ovulation_negative);
        layoutOvulationNegative.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation3, 2));
        ovulationLayout = findViewById(R.id.layout_ovulation);

        TextView viewPregnancy = findViewById(R.id.text_view_pregnancy);
        viewPregnancy.setTypeface(boldTypeface);
        TextView viewPregnancyPositive = findViewById(R.id.text_view_pregnancy_positive);
        viewPregnancyPositive.setTypeface(lightTypeface);
        TextView viewPregnancyNegative = findViewById(R.id.text_view_pregnancy_negative);
        viewPregnancyNegative.setTypeface(lightTypeface);
        pregnancyPositiveCheck = findViewById(R.id.check_pregnancy_positive);
        pregnancyPositiveCheck.setClickable(false);
        pregnancyNegativeCheck = findViewById(R.id.check_pregnancy_negative);
        pregnancyNegativeCheck.setClickable(false);
        if (pregnancyTest == 2) {
            pregnancyPositiveCheck.setChecked(true);
        }
        if (pregnancyTest == 1) {
            pregnancyNegativeCheck.setChecked(true);
        }
        Animation bounceAnimation4 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator4 = new CustomBounceInterpolator();
        bounceAnimation4.setInterpolator(interpolator4);
        Animation bounceAnimation5 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator5 = new CustomBounceInterpolator();
        bounceAnimation5.setInterpolator(interpolator5);
        LinearLayout layoutPregnancyPositive = findViewById(R.id.layout_pregnancy_positive);
        layoutPregnancyPositive.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation4, 3));
        LinearLayout layoutPregnancyNegative = findViewById(R.id.layout_pregnancy_negative);
        layoutPregnancyNegative.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation5, 4));
        pregnancyLayout = findViewById(R.id.layout_pregnancy);

        TextView viewSex = findViewById(R.id.text_view_sex);
        viewSex.setTypeface(boldTypeface);
        TextView viewSexProtected = findViewById(R.id.text_view_sex_protected);
        viewSexProtected.setTypeface(lightTypeface);
        TextView viewSexUnprotected = findViewById(R.id.text_view_sex_unprotected);
        viewSexUnprotected.setTypeface(lightTypeface);
        sexProtectedCheck = findViewById(R.id.check_sex_protected);
        sexProtectedCheck.setClickable(false);
        sexUnprotectedCheck = findViewById(R.id.check_sex_unprotected);
        sexUnprotectedCheck.setClickable(false);
        // Same encoding for sex status: 2 ticks protected, 1 ticks unprotected.
        if (sexStatus == 2) {
            sexProtectedCheck.setChecked(true);
        }
        if (sexStatus == 1) {
            sexUnprotectedCheck.setChecked(true);
        }
        Animation bounceAnimation6 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator6 = new CustomBounceInterpolator();
        bounceAnimation6.setInterpolator(interpolator6);
        Animation bounceAnimation7 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CustomBounceInterpolator interpolator7 = new CustomBounceInterpolator();
        bounceAnimation7.setInterpolator(interpolator7);
        LinearLayout layoutSexProtected = findViewById(R.id.layout_sex_protected);
        layoutSexProtected.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation6, 5));
        LinearLayout layoutSexUnprotected = findViewById(R.id.layout_sex_unprotected);
        layoutSexUnprotected.setOnClickListener(new ToggleCheckClickListener(this, bounceAnimation7, 6));
        sexLayout = findViewById(R.id.layout_sex);

        TextView viewTemperature = findViewById(R.id.text_view_temperature);
        viewTemperature.setTypeface(boldTypeface);
        TextInputLayout inputLayoutTemperature = findViewById(R.id.text_input_temperature);
        inputLayoutTemperature.setTypeface(lightTypeface);
        temperatureEdit = findViewById(R.id.edit_text_temperature);
        temperatureEdit.setTypeface(lightTypeface);
        // Celsius input is converted when unit 0 is active, for example 36.6 becomes 36.6 * 9 / 5
        // + 32 = 97.88 and is shown as "97.88"; a temperature of 0 skips this block and leaves the
        // field empty.
        if (temperature != 0) {
            if (temperatureUnit == 0)
                temperature = temperature * 9f / 5f + 32f;
            temperatureEdit.setText(temperatureFormat.format(temperature));
        }
        temperatureScaleLayout = findViewById(R.id.layout_temperature_scale);

        // Floating done button, handled by code 0 of the shared listener.
        FloatingActionButton fab = findViewById(R.id.fab_done);
        fab.setOnClickListener(new PeriodUpdateClickListener(this, 0));

        // The delete confirmation is inflated and created once here and kept in deleteDialog; its
        // cancel and delete buttons are wired afterwards on the same inflated view.
        View alert = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView title = alert.findViewById(R.id.text_title);
        title.setText(R.string.delete_title);
        title.setTypeface(boldTypeface);
        TextView message = alert.findViewById(R.id.text_message);
        message.setText(R.string.delete_message);
        message.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(alert);
        deleteDialog = dialogBuilder.create();

        MaterialButton negativeButton = alert.findViewById(R.id.btn_1);
        negativeButton.setText(android.R.string.cancel);
        negativeButton.setTypeface(blackTypeface);
        negativeButton.setOnClickListener(new PeriodUpdateClickListener(this, 1));
        MaterialButton positiveButton = alert.findViewById(R.id.btn_2);
        positiveButton.setText(R.string.button_delete);
        positiveButton.setTypeface(blackTypeface);
        positiveButton.setOnClickListener(new PeriodUpdateClickListener(this, 2));

        // Same conditions that handleBackPressed checks before showing the interstitial. Otherwise no load is
        // started and interstitialAd stays null.
        if (!adFree && AppPreferences.getInstance(this).isLaunchedAndInstalled()) loadConsentForm(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each section's visibility is re-read on every resume, so a preference changed while
        // another screen was in front applies on return; pregnancy defaults to hidden, the other
        // sections to shown.
        if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_PERIOD_LIST_DAY", true))
            periodLayout.setVisibility(View.VISIBLE);
        else
            periodLayout.setVisibility(View.GONE);
        if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_PERIOD_LIST_OVULATION", true))
            ovulationLayout.setVisibility(View.VISIBLE);
        else
            ovulationLayout.setVisibility(View.GONE);
        if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_PERIOD_LIST_PREGNANCY", false))
            pregnancyLayout.setVisibility(View.VISIBLE);
        else
            pregnancyLayout.setVisibility(View.GONE);
        if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_PERIOD_LIST_SEX", true))
            sexLayout.setVisibility(View.VISIBLE);
        else
            sexLayout.setVisibility(View.GONE);
        if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_PERIOD_LIST_TEMPERATURE", true)) {
            // The hint follows the preference as it is now, even before the old text is converted
            // below.
            temperatureEdit.setHint(AppPreferences.getInstance(this).getTemperatureType() == 1 ? R.string.pref_temperature_celsius : R.string.pref_temperature_fahrenheit);
            // The unit changed while away: convert the entered value to the new unit
            if (temperatureUnit != AppPreferences.getInstance(this).getTemperatureType() && !TextUtils.isEmpty(temperatureEdit.getText().toString())) {
                // -1 marks a value that could not be parsed; result is only used to decide whether
                // to convert.
                float result = -1f;
                float value = -1f;
                try {
                    result = Float.parseFloat(temperatureEdit.getText().toString());
                } catch (NumberFormatException e) {
                    // Not a number: stays -1 and is not converted
                }
                // Empty, unparsable, zero or negative text is left as typed and temperature keeps
                // its previous value.
                if (result > 0f) {
                    // Switched to Celsius: Fahrenheit text is converted, for example 98.6 gives
                    // (98.6 - 32) * 5 / 9 = 37.0, shown as "37".
                    if (AppPreferences.getInstance(this).getTemperatureType() == 1) {
                        try {
                            value = Float.parseFloat(temperatureEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            // Not a number: stays -1
                        }
                        temperature = (value - 32f) * 5f / 9f;
                        temperatureEdit.setText(temperatureFormat.format(temperature));
                    } else {
                        // Switched away from Celsius: Celsius text is converted, for example 37
                        // gives 37 * 9 / 5 + 32 = 98.6, shown as "98.6".
                        try {
                            value = Float.parseFloat(temperatureEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            // Not a number: stays -1
                        }
                        temperature = value * 9f / 5f + 32f;
                        temperatureEdit.setText(temperatureFormat.format(temperature));
                    }
                }
            }
            temperatureScaleLayout.setVisibility(View.VISIBLE);
        } else
            temperatureScaleLayout.setVisibility(View.GONE);
        // Recorded on every resume after the section check, including when the temperature section
        // is hidden and no conversion ran, so the next resume compares against this unit.
        temperatureUnit = AppPreferences.getInstance(this).getTemperatureType();
        // Restarts the 20-second window that handleBackPressed measures, at every resume and not only at
        // creation.
        lastResumeTime = (new java.util.Date()).getTime();
    }

    @Override
    public final void onBillingDisconnected() {
        if (toolbarMenuListener.hasConsent()) {
            // getAndSet returns the old value, so only the first call that finds consent gets past
            // this check.
            if (adLoading.getAndSet(true)) {
                return;
            }
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            adRequest = requestBuilder.build();
            // Starts the ad SDK with an InterstitialLoader for this activity, then makes the
            // banner visible and loads it with the same request.
            MobileAds.initialize(this, new InterstitialLoader(this, 3));
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            // Without consent the banner stays hidden and no ad request is built.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void handleBackPressed() {
        // Show the interstitial if data changed or the screen was open for at least 20 seconds
        if (!adFree && AppPreferences.getInstance(this).isLaunchedAndInstalled() && (AppPreferences.getInstance(this).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false) || ((new java.util.Date()).getTime() - lastResumeTime) >= 20000) && interstitialAd != null) {
            // In this branch the method neither finishes the activity nor starts MainActivity; it
            // only shows the ad. Example: with no data-change flag, pressing back 15 seconds after
            // the last resume skips the ad, while pressing it after 20 seconds shows it if one is
            // loaded.
            interstitialAd.show(PeriodUpdateActivity.this);
        } else {
            // MainActivity is started without calling finish() here; otherwise the activity simply
            // finishes.
            if (returnToMain) {
                Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        }
    }
}
