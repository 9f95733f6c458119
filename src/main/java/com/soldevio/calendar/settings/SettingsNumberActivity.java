/*
 * Shows one numeric settings screen whose content depends on the "category" intent extra. Category
 * 402 edits the period length and the menstruation length, and also the last period start date
 * when "flag" is set. Categories 401, 403, 404 and 405 each edit a single reminder number. Every
 * field is prefilled from AppPreferences, and stepper buttons change the fields in place. The
 * toolbar and the done button both hand off to NumberDialogClickListener, with codes 0 and 1.
 * showDatePicker stores its target field on the activity before opening the picker, so
 * DatePickerSelectionListener, which is given only the activity, can find which field to update.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SettingsInputClickListener;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.TextFocusListener;
import app.calendar.listeners.DateTimeStepListener;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import app.settings.AppPreferences;
import app.settings.NumberDialogClickListener;
import app.settings.StepperClickListener;
import app.settings.DatePickerSelectionListener;

import calendar.util.CalendarUtils;

import app.versioning.DelegatingCallbacks;

/**
 * Shared state between this activity and its listeners is kept in public fields, which the
 * listeners read and write through the activity reference they are given.
 */
public class SettingsNumberActivity extends SubscriptionActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Epoch milliseconds of the last back press that showed the toast. A later press counts as the
     * second of a pair only if it comes before this value plus 2000.
     */
    public long lastBackPressTime;
    /**
     * flag comes from the "flag" extra and defaults to false. It switches the back-press behaviour
     * and, for category 402, whether the date row is built. dateInputEnabled is only ever set to
     * false, in the 402-with-flag branch.
     */
    public boolean flag, dateInputEnabled;
    public TextInputEditText numberEditText;
    public TextInputEditText menstruationLengthEditText;
    /**
     * Assigned only in the category 402 branch with flag set; in every other case it stays null.
     */
    public TextInputEditText periodDateEditText;
    /**
     * Holds the field targeted by the most recent showDatePicker call, so the picker's confirm
     * listener knows which text to replace.
     */
    public TextInputEditText pickedDateEditText;
    /**
     * Read from the "category" extra, default 0. For 0 or any value outside 401 to 405, the date
     * row and second row are hidden, and no branch sets the title or the number field.
     */
    public int category;

    /**
     * Computes the initial selection from the target field. An empty field means today; otherwise
     * the localized text is converted back to yyyy-MM-dd by CalendarUtils.parseLocalizedDate and
     * then parsed. The parse throws DateTimeParseException if that conversion does not return the
     * yyyy-MM-dd pattern.
     */
    public static void showDatePicker(final SettingsNumberActivity activity,
                                      final TextInputEditText targetEditText) {
        activity.pickedDateEditText = targetEditText;
        String currentDate = activity.pickedDateEditText.getText().toString().isEmpty()
                ? LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                : CalendarUtils.parseLocalizedDate(activity.pickedDateEditText.getText().toString());
        LocalDate localDate = LocalDate.parse(currentDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        // MaterialDatePicker selections are UTC milliseconds, so the day is taken at UTC midnight
        // to keep the picker on the same calendar day in any device time zone. Day n after the
        // epoch becomes n × 86,400,000 ms.
        long selectedDate = localDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setSelection(selectedDate);
        MaterialDatePicker<Long> datePicker = builder.build();
        DatePickerSelectionListener listener = new DatePickerSelectionListener(activity);
        datePicker.addOnPositiveButtonClickListener(listener);
        // The tag lets the fragment manager identify the dialog.
        datePicker.show(activity.getSupportFragmentManager(), "DATE_PICKER_DIALOG_TAG");
    }

    /**
     * Binds one stepper button to a field; StepperClickListener does the actual change when the
     * button is clicked.
     */
    public static void setupStepButton(MaterialButton button, TextInputEditText targetEditText,
                                       boolean isIncrease) {
        button.setOnClickListener(new StepperClickListener(targetEditText, isIncrease));
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_settings_number;
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final void handleBackPressed() {
        // Without flag, back simply closes the screen. With flag, the first press only warns and a
        // second press within the window leaves the app.
        if (flag) {
            // A second back press within two seconds sends the task to the background
            if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
                // Moves the whole task to the background instead of finishing, so this activity
                // stays alive behind it.
                moveTaskToBack(true);
            } else {
                CalendarUtils.showToast(this, R.string.press_back);
                // The timestamp is reset only when the toast is shown, so a press after the window
                // has passed starts a new pair.
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            finish();
        }
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getIntExtra("category", 0);
        flag = getIntent().getBooleanExtra("flag", false);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar navigation uses the same listener class as the done button, with code 0 instead
        // of 1.
        toolbar.setNavigationOnClickListener(new NumberDialogClickListener(this,
                0));
        TextView textView = findViewById(R.id.text_view);
        textView.setTypeface(titleTypeface);
        TextInputLayout textInputLayout = findViewById(R.id.text_input);
        textInputLayout.setTypeface(regularTypeface);
        numberEditText = findViewById(R.id.edit_text);
        numberEditText.setTypeface(regularTypeface);
        // Category 402 shows both the period length and the menstruation length. The date row is
        // added only when flag is set; otherwise it is hidden.
        if (category == 402) {
            if (flag) {
                // With flag set, the up arrow is replaced by a close menu item handled by
                // DelegatingCallbacks.
                toolbar.setNavigationIcon(null);
                ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.period_name);
                toolbar.inflateMenu(R.menu.menu_close);
                toolbar.setOnMenuItemClickListener(new DelegatingCallbacks(15, this));
                dateInputEnabled = false;
                TextView dateTextView = findViewById(R.id.text_view_date);
                dateTextView.setText(getString(R.string.update_last_period_date) + getString(R.string.post_star));
                dateTextView.setTypeface(titleTypeface);
                TextInputLayout dateInputLayout = findViewById(R.id.text_input_date);
                dateInputLayout.setTypeface(regularTypeface);
                periodDateEditText = findViewById(R.id.edit_text_date);
                periodDateEditText.setTypeface(regularTypeface);
                // TYPE_NULL together with a null key listener stops typing into the field. The
                // date can then change only through the click and focus listeners and the two step
                // buttons.
                periodDateEditText.setInputType(InputType.TYPE_NULL);
                periodDateEditText.setKeyListener(null);
                periodDateEditText.setOnClickListener(new SettingsInputClickListener(this, periodDateEditText, 10));

                periodDateEditText.setOnFocusChangeListener(new TextFocusListener(SettingsNumberActivity.this, periodDateEditText, 2));
                AppPreferences appPreferences = AppPreferences.getInstance(SettingsNumberActivity.this);
                String defaultDate = LocalDate.now().
                        format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                // PREF_PERIOD_START must be stored as yyyy-MM-dd or the parse throws. When the key
                // is missing, today's date is used.
                LocalDate localDate = LocalDate.parse(appPreferences.prefs.getString("PREF_PERIOD_START",
                        defaultDate), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                // Shown in the short localized form, which showDatePicker later converts back
                // through parseLocalizedDate.
                periodDateEditText.setText(localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));

                MaterialButton increaseDateButton = findViewById(R.id.btn_date_increase);
                // Both date step buttons share DateTimeStepListener; they differ only in the
                // direction flag, true for the increase button and false for the decrease button.
                increaseDateButton.setOnClickListener(new DateTimeStepListener(SettingsNumberActivity.this,
                        periodDateEditText, true, 2));
                MaterialButton decreaseDateButton = findViewById(R.id.btn_date_decrease);
                decreaseDateButton.setOnClickListener(new DateTimeStepListener(SettingsNumberActivity.this,
                        periodDateEditText, false, 2));
            } else {
                LinearLayout dateLayout = findViewById(R.id.layout_date);
                dateLayout.setVisibility(View.GONE);
            }

            textView.setText(getString(R.string.update_period_length) + getString(R.string.post_star));
            textInputLayout.setHint(R.string.update_period_length_hint);
            // The period length comes from the getPeriodLength accessor, while the menstruation
            // length below is read from the raw "PREF_DAYS_IN_PERIOD" key with a default of 5.
            int storedPeriodLength = AppPreferences.getInstance(this).getPeriodLength();
            numberEditText.setText(String.valueOf(storedPeriodLength));
            TextView secondTextView = findViewById(R.id.text_view_2);
            secondTextView.setTypeface(titleTypeface);
            secondTextView.setText(getString(R.string.update_menstruation_length) + getString(R.string.post_star));
            TextInputLayout secondInputLayout = findViewById(R.id.text_input_2);
            secondInputLayout.setTypeface(regularTypeface);
            secondInputLayout.setHint(R.string.update_menstruation_length_hint);
            menstruationLengthEditText = findViewById(R.id.edit_text_2);
            menstruationLengthEditText.setTypeface(regularTypeface);
            AppPreferences appPreferences = AppPreferences.getInstance(this);
            int storedPeriodValue = appPreferences.prefs.getInt("PREF_DAYS_IN_PERIOD", 5);
            menstruationLengthEditText.setText(String.valueOf(storedPeriodValue));
            MaterialButton increaseButton = findViewById(R.id.btn_number_increase_2);
            MaterialButton decreaseButton = findViewById(R.id.btn_number_decrease_2);
            // These steppers target the second field. The main field's steppers are bound after
            // the branches, for every category.
            setupStepButton(increaseButton, menstruationLengthEditText, true);
            setupStepButton(decreaseButton, menstruationLengthEditText, false);
        } else {
            // The single-value categories hide both extra rows and only set the title, the unit
            // hint and the stored value. Defaults are 30 for 401 and 2 for 403, 404 and 405.
            LinearLayout dateLayout = findViewById(R.id.layout_date);
            dateLayout.setVisibility(View.GONE);
            LinearLayout secondLayout = findViewById(R.id.layout_2);
            secondLayout.setVisibility(View.GONE);
            if (category == 401) {
                textView.setText(getString(R.string.pref_notifications_pills_repeat_interval) + getString(R.string.post_star));
                // The unit word is capitalized so it reads as a label, minutes for 401 and days
                // for the rest.
                textInputLayout.setHint(CalendarUtils.capitalize(getString(R.string.info_minutes)));
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                int pillsIntervalValue = appPreferences.prefs.getInt("PREF_PILLS_REPEAT_INTERVAL", 30);
                numberEditText.setText(String.valueOf(pillsIntervalValue));
            } else if (category == 403) {
                textView.setText(getString(R.string.pref_notifications_pills_buy_before_days) + getString(R.string.post_star));
                textInputLayout.setHint(CalendarUtils.capitalize(getString(R.string.info_days)));
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                int pillsDaysValue = appPreferences.prefs.getInt("PREF_PILLS_BEFORE_DAYS", 2);
                numberEditText.setText(String.valueOf(pillsDaysValue));
            } else if (category == 404) {
                textView.setText(getString(R.string.pref_notifications_period_before_days) + getString(R.string.post_star));
                textInputLayout.setHint(CalendarUtils.capitalize(getString(R.string.info_days)));
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                int periodDaysValue = appPreferences.prefs.getInt("PREF_PERIOD_BEFORE_DAYS", 2);
                numberEditText.setText(String.valueOf(periodDaysValue));
            } else if (category == 405) {
                textView.setText(getString(R.string.pref_notifications_ovulation_before_days) + getString(R.string.post_star));
                textInputLayout.setHint(CalendarUtils.capitalize(getString(R.string.info_days)));
                AppPreferences appPreferences = AppPreferences.getInstance(this);
                int ovulationDaysValue = appPreferences.prefs.getInt("PREF_OVULATION_BEFORE_DAYS",
                        2);
                numberEditText.setText(String.valueOf(ovulationDaysValue));
            }
        }

        // Runs for every category, including unknown ones, so the main field always has working
        // steppers.
        MaterialButton increaseButton = findViewById(R.id.btn_number_increase);
        MaterialButton decreaseButton = findViewById(R.id.btn_number_decrease);
        setupStepButton(increaseButton, numberEditText, true);
        setupStepButton(decreaseButton, numberEditText, false);

        // The done button passes code 1, while the toolbar navigation passed code 0.
        FloatingActionButton floatingActionButton = findViewById(R.id.fab_done);
        floatingActionButton.setOnClickListener(new NumberDialogClickListener(this,
                1));
    }
}
