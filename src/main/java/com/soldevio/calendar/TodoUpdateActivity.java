/*
 * An editing screen for one scheduled pill intake. onCreate reads the intake, its schedule and any
 * recorded take date and time from Intent extras. It then fills the header, the done and cancel
 * options and the take date and time fields. Clicks go to listener classes that receive this
 * activity and work on its public fields. The pickers write back through the dateInput and
 * timeInput fields, and back navigation may first show an interstitial ad.
 */
package com.soldevio.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import androidx.appcompat.app.AlertDialog;


import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.soldevio.calendar.helper.CustomBounceInterpolator;

import app.calendar.listeners.InterstitialLoader;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.TodoFieldClickListener;
import app.calendar.listeners.TodoFocusListener;
import app.calendar.listeners.TodoSaveClickListener;
import app.calendar.listeners.TodoOptionClickListener;
import app.calendar.listeners.ToolbarMenuListener;
import app.calendar.listeners.DateSelectionListener;
import app.calendar.listeners.TodoDateTimeStepListener;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.settings.AppPreferences;


import calendar.util.CalendarUtils;

/**
 * Every field is public so that the listener classes, which are built with this activity, can read
 * and change the shared state. Layout, typefaces, toolbarTitle and toolbarMenuListener come from
 * SubscriptionActivity.
 */
public class TodoUpdateActivity extends SubscriptionActivity {

    /**
     * Holds the one-shot guard for ad setup. Once getAndSet turns it to true, later
     * onBillingDisconnected calls with consent return early.
     */
    public final AtomicBoolean adLoading = new AtomicBoolean(false);
    public AlertDialog deleteDialog;

    public AdRequest adRequest;
    /**
     * Set to null in onCreate. handleBackPressed shows it only while it is non-null.
     */
    public InterstitialAd exitAd;

    public AdView adView;

    /**
     * Both ids fall back to UNSET_VALUE (0) when the extra is absent.
     */
    public int timeId;
    public int scheduleId;
    public boolean hasScheduleCount;
    /**
     * The header shows countTitle when hasScheduleCount is true, and title otherwise.
     */
    public String title;
    public String countTitle;
    public String timeExtra;
    public String comment;
    public boolean missed;
    public boolean fromAlarm;
    public LocalDate todoDate;
    public LocalTime todoTime;
    /**
     * Read from the "flag" extra. When true, takeDate and takeTime are parsed and the done option
     * starts checked.
     */
    public boolean hasTakeTime;
    public LocalDate takeDate;
    public LocalTime takeTime;

    /**
     * Raw lists taken from serializable extras. They are null when the extra is absent.
     */
    public ArrayList scheduleIds;
    public String scheduleDate;
    public ArrayList scheduleTimes;
    public int scheduleDays;
    public int scheduleCycles;
    public int scheduleBreaks;

    public CheckBox doneCheck;
    public CheckBox cancelCheck;

    /**
     * The field the last date or time picker was opened for. timeInput is cleared after a
     * confirmed time pick, so a later click cannot write into a stale field.
     */
    public TextInputEditText dateInput;
    public TextInputEditText timeInput;
    public TextInputEditText takeDateInput;
    public TextInputEditText takeTimeInput;

    /**
     * Reset to false in onCreate.
     */
    public boolean pickerShown;

    public boolean adsDisabled;
    /**
     * Wall-clock milliseconds of the last onResume, used by the 20-second exit-ad rule.
     */
    public long resumeTime;

    public boolean saveRequested;

    public static final int UNSET_VALUE = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each int extra defaults to 0, so an absent id cannot be told apart from an explicit 0.
        timeId = getIntent().getIntExtra("time_id", UNSET_VALUE);
        scheduleId = getIntent().getIntExtra("schedule_id", UNSET_VALUE);
        hasScheduleCount = getIntent().getBooleanExtra("schedule_count", false);
        title = getIntent().getStringExtra("title");
        countTitle = getIntent().getStringExtra("title_count");
        timeExtra = getIntent().getStringExtra("time");
        comment = getIntent().getStringExtra("comment");
        hasTakeTime = getIntent().getBooleanExtra("flag", false);
        missed = getIntent().getBooleanExtra("flag_missed", false);
        fromAlarm = getIntent().getBooleanExtra("flag_alarm", false);

        // This is an unchecked cast to a raw ArrayList, so the element types are not checked here.
        scheduleIds = (ArrayList) getIntent().getSerializableExtra("schedule_ids");
        scheduleDate = getIntent().getStringExtra("schedule_date");
        scheduleTimes = (ArrayList) getIntent().getSerializableExtra("schedule_times");
        scheduleDays = getIntent().getIntExtra("schedule_days", 0);
        scheduleCycles = getIntent().getIntExtra("schedule_cycles", 0);
        scheduleBreaks = getIntent().getIntExtra("schedule_breaks", 0);

        // Ads are skipped both at consent loading and on back press when this is true.
        adsDisabled = AppPreferences.getInstance(this).isUnlimited();

        todoDate = CalendarUtils.parseDate(getIntent().getStringExtra("date"));
        todoTime = CalendarUtils.parseTime(timeExtra);
        if (hasTakeTime) {
            takeDate = CalendarUtils.parseDate(getIntent().getExtras().getString("take_date"));
            takeTime = CalendarUtils.parseTime(getIntent().getExtras().getString("take_time"));
        }

        // These are reset on each onCreate so a recreated activity starts with no exit ad and no
        // pending save.
        exitAd = null;
        saveRequested = false;

        // The banner stays hidden until onBillingDisconnected finds consent.
        adView = findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);

        // One listener class serves four actions through its mode: 0 navigation, 1 save button, 2
        // delete-dialog cancel, 3 delete-dialog confirm.
        toolbar.setNavigationOnClickListener(new TodoSaveClickListener(this, 0));

        // toolbarTitle is inherited and is filled with the name from CalendarUtils rather than the
        // intake title.
        toolbarTitle.setText(CalendarUtils.getPillsName(this));

        toolbar.inflateMenu(R.menu.menu_update_todo);

        // Both menu titles get the three_dots string appended, marking that they open a further
        // step.
        toolbar.getMenu().findItem(R.id.action_todo_delete).setTitle(getString(
                R.string.info_pill_delete) + getString(R.string.three_dots));
        toolbar.getMenu().findItem(R.id.action_schedule_edit).setTitle(getString(
                R.string.info_schedule_modify) + getString(R.string.three_dots));

        // Mode 9 selects this screen's behavior inside the shared toolbar listener.
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(9, this));

        TextView dateField = findViewById(R.id.text_view_date);
        dateField.setTypeface(lightTypeface);
        // The year is only shown for dates outside the current year
        dateField.setText(todoDate.format(DateTimeFormatter.ofPattern(todoDate.format(
                DateTimeFormatter.ofPattern("yyyy")).equals(LocalDate.now().format(DateTimeFormatter.ofPattern(
                "yyyy"))) ? DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMd") :
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMMd"))));

        TextView timeField = findViewById(R.id.text_view_time);
        timeField.setTypeface(lightTypeface);
        // SHORT gives the locale's compact time, for example 2:30 PM in US English.
        timeField.setText(todoTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));

        TextView weekField = findViewById(R.id.text_view_week);
        weekField.setTypeface(lightTypeface);
        // EEEE prints the full weekday name in the default locale.
        weekField.setText(todoDate.format(DateTimeFormatter.ofPattern("EEEE")));

        TextView titleField = findViewById(R.id.text_view_todo_title);
        titleField.setText(hasScheduleCount ? countTitle : title);
        titleField.setTypeface(boldTypeface);

        pickerShown = false;

        // This row holds the take date and time fields. It is visible only while the intake counts
        // as taken.
        final LinearLayout takeTimeLayout = findViewById(R.id.layout_todo_take_time);

        TextInputLayout takeDateLabel = findViewById(R.id.text_input_todo_take_date);
        takeDateLabel.setTypeface(lightTypeface);

        takeDateInput = findViewById(R.id.edit_text_todo_take_date);
        takeDateInput.setTypeface(lightTypeface);
        // TYPE_NULL plus a null key listener keep the soft keyboard from editing the field. The
        // text changes only through the picker listeners and the step buttons.
        takeDateInput.setInputType(InputType.TYPE_NULL);
        takeDateInput.setKeyListener(null);
        // The field listeners use mode 1 for the date and 0 for the time, while the step listeners
        // use the reverse (0 date, 1 time).
        takeDateInput.setOnClickListener(new TodoFieldClickListener(this, takeDateInput, 1));
        takeDateInput.setOnFocusChangeListener(new TodoFocusListener(this, takeDateInput, 1));

        MaterialButton takeDateIncreaseButton = findViewById(R.id.btn_todo_take_date_increase);
        // The boolean picks the direction: true steps forward and false steps back.
        takeDateIncreaseButton.setOnClickListener(new TodoDateTimeStepListener(this, takeDateInput, true,
                0));
        MaterialButton takeDateDecreaseButton = findViewById(R.id.btn_todo_take_date_decrease);
        takeDateDecreaseButton.setOnClickListener(new TodoDateTimeStepListener(this, takeDateInput,
                false, 0));

        TextInputLayout takeTimeLabel = findViewById(R.id.text_input_todo_take_time);
        takeTimeLabel.setTypeface(lightTypeface);

        takeTimeInput = findViewById(R.id.edit_text_todo_take_time);
        takeTimeInput.setTypeface(lightTypeface);
        takeTimeInput.setInputType(InputType.TYPE_NULL);
        takeTimeInput.setKeyListener(null);
        takeTimeInput.setOnClickListener(new TodoFieldClickListener(this, takeTimeInput, 0));
        takeTimeInput.setOnFocusChangeListener(new TodoFocusListener(this, takeTimeInput, 0));

        MaterialButton takeTimeIncreaseButton = findViewById(R.id.btn_todo_take_time_increase);
        takeTimeIncreaseButton.setOnClickListener(new TodoDateTimeStepListener(this, takeTimeInput, true,
                1));
        MaterialButton takeTimeDecreaseButton = findViewById(R.id.btn_todo_take_time_decrease);
        takeTimeDecreaseButton.setOnClickListener(new TodoDateTimeStepListener(this, takeTimeInput,
                false, 1));

        TextView doneLabel = findViewById(R.id.text_view_todo_done);
        doneLabel.setTypeface(lightTypeface);
        TextView cancelLabel = findViewById(R.id.text_view_todo_cancel);
        cancelLabel.setTypeface(lightTypeface);

        doneCheck = findViewById(R.id.check_todo_done);
        doneCheck.setClickable(false);
        cancelCheck = findViewById(R.id.check_todo_cancel);
        cancelCheck.setClickable(false);

        // Each option gets its own Animation instance, so the two bounces can run without sharing
        // one animation object.
        final Animation doneAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        doneAnimation.setInterpolator(new CustomBounceInterpolator());
        final Animation cancelAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        cancelAnimation.setInterpolator(new CustomBounceInterpolator());

        final LinearLayout doneLayout = findViewById(R.id.layout_todo_done);
        // Mode 0 is done and mode 1 is cancel. Both also receive takeTimeLayout.
        doneLayout.setOnClickListener(new TodoOptionClickListener(this, doneAnimation, takeTimeLayout,
                0));
        final LinearLayout cancelLayout = findViewById(R.id.layout_todo_cancel);
        cancelLayout.setOnClickListener(new TodoOptionClickListener(this, cancelAnimation, takeTimeLayout,
                1));

        // The initial state is set here. If both hasTakeTime and missed are true, only done is
        // checked, because the missed flag is read only in the else branch.
        if (hasTakeTime) {
            doneCheck.setChecked(true);
            takeTimeLayout.setVisibility(View.VISIBLE);
            takeDateInput.setText(takeDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
            takeTimeInput.setText(takeTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
        } else {
            if (missed) {
                cancelCheck.setChecked(true);
            }
            takeTimeLayout.setVisibility(View.GONE);
            // When nothing was recorded, the take fields are prefilled with the scheduled date and
            // time, so they already hold a value when the user marks the intake done.
            takeDateInput.setText(todoDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
            takeTimeInput.setText(todoTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
        }

        // A null or empty comment hides the whole description block.
        if (!TextUtils.isEmpty(comment)) {
            TextView descriptionLabel = findViewById(R.id.text_view_todo_description_title);
            descriptionLabel.setTypeface(boldTypeface);
            TextView descriptionField = findViewById(R.id.text_view_todo_description_text);
            descriptionField.setTypeface(lightTypeface);
            descriptionField.setText(comment);
        } else {
            ((LinearLayout) findViewById(R.id.layout_todo_description)).setVisibility(View.GONE);
        }

        final FloatingActionButton saveButton = findViewById(R.id.fab_done);
        saveButton.setOnClickListener(new TodoSaveClickListener(this, 1));

        // Inflated with a null root because the dialog builder supplies the parent.
        final View deleteDialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);

        TextView deleteTitle = deleteDialogView.findViewById(R.id.text_title);
        deleteTitle.setText(R.string.info_pill_delete);
        deleteTitle.setTypeface(boldTypeface);

        TextView deleteMessage = deleteDialogView.findViewById(R.id.text_message);
        deleteMessage.setText(R.string.delete_pill_message);
        deleteMessage.setTypeface(lightTypeface);

        final MaterialAlertDialogBuilder deleteBuilder = new MaterialAlertDialogBuilder(this);
        deleteBuilder.setView(deleteDialogView);

        // The dialog is created before its buttons are wired. This works because the buttons live
        // in deleteDialogView, which the dialog already holds.
        deleteDialog = deleteBuilder.create();

        MaterialButton cancelDelete = deleteDialogView.findViewById(R.id.btn_1);
        cancelDelete.setText(android.R.string.cancel);
        cancelDelete.setTypeface(blackTypeface);
        cancelDelete.setOnClickListener(new TodoSaveClickListener(this, 2));

        MaterialButton confirmDelete = deleteDialogView.findViewById(R.id.btn_2);
        confirmDelete.setText(R.string.button_delete);
        confirmDelete.setTypeface(blackTypeface);
        confirmDelete.setOnClickListener(new TodoSaveClickListener(this, 3));

        // Consent is requested only for users with ads enabled who also pass
        // isLaunchedAndInstalled, the same test handleBackPressed uses.
        if (!adsDisabled && AppPreferences.getInstance(this).isLaunchedAndInstalled()) {
            loadConsentForm(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshed on every resume, so returning from another screen restarts the 20-second
        // exit-ad timer.
        resumeTime = new Date().getTime();
    }

    @Override
    public final void onBillingDisconnected() {
        // Without consent the banner is hidden and nothing is loaded, and the guard stays unset so
        // a later call can still load.
        if (toolbarMenuListener.hasConsent()) {
            // Ads are only set up once per activity
            if (adLoading.getAndSet(true)) {
                return;
            }
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequest = adRequestBuilder.build();
            // InterstitialLoader with mode 6 is passed as the initialization callback, while the
            // banner loads with the same adRequest right away.
            MobileAds.initialize(this, new InterstitialLoader(this, 6));
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void handleBackPressed() {
        // This uses the same eligibility test as the consent load in onCreate.
        boolean displayExitAd = !adsDisabled && AppPreferences.getInstance(this).isLaunchedAndInstalled();

        if (displayExitAd) {
            // Show the exit ad after data changed or after at least 20 seconds on screen
            boolean exitConditionsAreSatisfied = AppPreferences.getInstance(this).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false) ||
                    new Date().getTime() - resumeTime >= 20000L;

            if (exitConditionsAreSatisfied && exitAd != null) {
                exitAd.show(this);
                // After the ad is shown, the method returns without finishing or navigating.
                return;
            }
        }

        // When the screen was opened from an alarm, MainActivity is started instead of finishing.
        // This activity is left in place.
        if (fromAlarm) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_todo_update;
    }

    @Override
    public final int getThemeMode() {
        // Returns fixed theme mode 1 for this screen.
        return 1;
    }

    @Override
    public final boolean isLockRequired() {
        // Always requests the app lock for this screen.
        return true;
    }

    /**
     * Stores the target field, then derives the start time. An empty field uses the current time
     * as "HH:mm". Otherwise parseLocalizedTime's result must be an hour:minute string, because it
     * is split and parsed as integers.
     */
    public static void showTimePicker(final TodoUpdateActivity activity, TextInputEditText input) {
        activity.timeInput = input;

        String rawTime = activity.timeInput.getText().toString().isEmpty() ?
                LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")) :
                CalendarUtils.parseLocalizedTime(activity.timeInput.getText().toString());

        // The escaped colon matches a plain colon, so "08:30" gives the parts "08" and "30".
        final String[] parts = rawTime.split("\\:");

        // For example, "08:30" gives hour 8 and minute 30.
        final int hour = Integer.parseInt(parts[0]);
        final int minute = Integer.parseInt(parts[1]);

        // Picker state: 12-hour format, then the selected hour and minute. The modulo keeps the
        // minute in 0..59. For example, 75 would become 15.
        final MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(minute % 60)
                .build();

        // The picked time goes into the stored input, which is then forgotten, so each picker
        // writes only once.
        final View.OnClickListener positiveButton = view -> {
            if (activity.timeInput != null) {
                activity.timeInput.setText(LocalTime.of(picker.getHour(), picker.getMinute())
                        .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
                activity.timeInput = null;
            }
        };
        picker.addOnPositiveButtonClickListener(positiveButton);
        // The fixed tag identifies the picker fragment in the activity's fragment manager.
        picker.show(activity.getSupportFragmentManager(), "TIME_PICKER_DIALOG_TAG");
    }

    /**
     * Stores the target field for DateSelectionListener, then reads its date. An empty field uses
     * today.
     */
    public static void showDatePicker(TodoUpdateActivity activity, TextInputEditText input) {
        activity.dateInput = input;

        String rawDate = activity.dateInput.getText().toString().isEmpty() ?
                LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) :
                CalendarUtils.parseLocalizedDate(activity.dateInput.getText().toString());

        // parseLocalizedDate's result is parsed with the same yyyy-MM-dd pattern, so it must come
        // back in that form or LocalDate.parse throws.
        final LocalDate date = LocalDate.parse(rawDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));

        // The builder is typed with Long because MaterialDatePicker reports its selection in epoch
        // milliseconds.
        final MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        // Preselect the date as UTC midnight in epoch milliseconds
        builder.setSelection(date.atStartOfDay(ZoneOffset.UTC).
                toInstant().
                toEpochMilli());

        final MaterialDatePicker<Long> picker = builder.build();

        // Unlike the time picker, writing the chosen date is left to DateSelectionListener in mode
        // 1. It receives the activity, where dateInput holds the target field.
        final DateSelectionListener positiveButton = new DateSelectionListener(activity, 1);
        picker.addOnPositiveButtonClickListener(positiveButton);
        picker.show(activity.getSupportFragmentManager(), "DATE_PICKER_DIALOG_TAG");
    }
}
