/*
 * Edits a pill schedule in one of three modes chosen by the "id" extra. With -1 it runs a
 * first-time setup that wipes all stored schedules, times and taken records. With 0 (NO_ID) it
 * adds a schedule, and with any other value it edits that schedule, whose time ids and times
 * arrive as two parallel list extras. onCreate builds every form section, fills it for the mode
 * and hands this activity to each listener object it creates. Saving runs validateForm, then
 * saveSchedule with its permission checks, then writeSchedule, which writes through the content
 * provider and sets or cancels one alarm per time row. deleteSchedule removes a schedule with its
 * times and taken records, and handleBackPressed may show an interstitial to non-subscribers
 * before leaving.
 */
package com.soldevio.calendar;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.soldevio.calendar.helper.CustomBounceInterpolator;

import com.soldevio.calendar.notifications.AlarmPillsReceiver;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import com.soldevio.calendar.provider.ContractClass;

import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToggleClickListener;
import app.calendar.listeners.ToggleCheckListener;
import app.calendar.listeners.ScheduleUpdateClickHandler;
import app.calendar.listeners.TextFieldClickListener;
import app.calendar.listeners.TextFocusListener;
import app.calendar.listeners.DateSelectionListener;
import app.calendar.listeners.DateTimeStepListener;
import app.calendar.listeners.ScheduleOptionClickListener;
import app.calendar.listeners.ScheduleMenuListener;
import app.calendar.listeners.NumberStepClickListener;
import app.calendar.listeners.UpdateHintCheckListener;
import app.calendar.listeners.ToggleOptionClickListener;
import app.calendar.listeners.InterstitialLoader;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.settings.AppPreferences;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import calendar.util.CalendarUtils;

/**
 * Nearly all state is public. Every listener constructed in onCreate, and the static helpers
 * below, receive this activity and read or change its fields and views directly.
 */
public class ScheduleUpdateActivity extends SubscriptionActivity {

    /**
     * Add-mode id. It is also the default for a missing "id" extra, so a launch without one opens
     * the add form. The value -1 marks first-run setup instead.
     */
    public static final int NO_ID = 0;

    /**
     * From the "back" extra, true when absent. When no interstitial is shown, back finishes to the
     * previous screen if this is set and starts MainActivity otherwise.
     */
    public boolean backToPrevious;

    /**
     * Three meanings: -1 is setup, NO_ID is add, and any other value is the id of an existing
     * schedule row. writeSchedule points it at a freshly inserted row while saving and restores it
     * after a save as.
     */
    public int scheduleId;
    /**
     * When true, validateForm accepts an empty name field and saveSchedule opens the name dialog
     * instead of writing. writeSchedule then inserts a copy rather than updating, and clears this
     * flag once the copy is written.
     */
    public boolean nameRequired;
    public String initialTitle;
    public String initialDate;
    /**
     * Above 0 preselects the limited-days option with this count. Zero or below preselects the
     * permanent option and hides the count field.
     */
    public int scheduleDays;
    /**
     * Above 0 preselects a break of this many days. It is only read when scheduleCycles is not 1.
     */
    public int scheduleBreaks;
    /**
     * 1 means no repeat. Any other positive value is a fixed number of cycles, and zero or below
     * repeats without end.
     */
    public int scheduleCycles;
    public String initialComment;
    public boolean initialEnabled;
    public boolean hasScheduleCount;
    /**
     * Fixed in onCreate from scheduleId == -1. It does not follow the later changes writeSchedule
     * makes to scheduleId, so a setup save still ends in the premium intro.
     */
    public boolean isNewSchedule;
    public boolean isDirty;
    /**
     * Time of the last back press during setup. A second press within 2 s of it sends the task to
     * the background.
     */
    public long lastBackPressTime;
    /**
     * Time row ids that writeSchedule deletes, together with their taken records and both alarms,
     * instead of updating them. The list starts empty in onCreate.
     */
    public ArrayList<Integer> originalTimeIds;
    /**
     * Rebuilt by validateForm from the rows of oldTimeContainer, in row order and in parsed form.
     * writeSchedule pairs them one by one with the ids of scheduleIds that are not listed in
     * originalTimeIds.
     */
    public ArrayList<String> newTimes;
    /**
     * Rebuilt by validateForm from the rows of newTimeContainer. writeSchedule inserts each one as
     * a new time row of the current schedule.
     */
    public ArrayList<String> addedTimes;
    /**
     * Time row ids from the "schedule_ids" extra, reordered together with scheduleTimes so index i
     * of both lists still belongs to the same row. They serve as PillsTimes row ids and as alarm
     * keys.
     */
    public ArrayList<Integer> scheduleIds;
    public ArrayList<String> scheduleTimes;
    public LayoutInflater layoutInflater;
    public TextInputEditText nameInput;
    public TextInputEditText startDateInput;
    public TextInputEditText daysInput;
    public CheckBox permanentCheck;
    public CheckBox limitCheck;
    public TextInputEditText descriptionInput;
    /**
     * Holds one row per stored time, each with its id. newTimeContainer holds the rows that do not
     * exist in the database yet.
     */
    public LinearLayout oldTimeContainer;
    public LinearLayout newTimeContainer;
    /**
     * Field the open date picker belongs to. showStartDatePicker sets it from its argument before
     * opening the picker.
     */
    public TextInputEditText scheduleDateInput;
    /**
     * Field the open time picker writes into. It is set when the picker opens and set back to null
     * once a picked time has been written.
     */
    public TextInputEditText scheduleTimeInput;
    /**
     * Stamped in onResume. handleBackPressed counts 20 s from it before an interstitial becomes
     * due on time alone.
     */
    public long lastResumeTime;
    public boolean isProUser;
    public TextInputEditText repeatDaysInput;
    public TextInputEditText breakDaysInput;
    public CheckBox repeatNotCheck;
    public CheckBox repeatDoCheck;
    public CheckBox repeatPermanentCheck;
    public CheckBox repeatLimitCheck;
    public SwitchMaterial enabledSwitch;
    public CheckBox breakNotCheck;
    public CheckBox breakDoCheck;
    public TextInputEditText activeDaysInput;
    public TextInputEditText inactiveDaysInput;
    public CheckBox countOffCheck;
    public CheckBox countOnCheck;
    public CheckBox placeboOnCheck;
    public AlertDialog deleteDialog;
    public MaterialButton deleteButton;
    public AlertDialog deleteConfirmDialog;
    public AlertDialog nameDialog;
    public TextInputEditText dialogNameInput;
    public LinearLayout enabledContainer;
    public AdView adView;
    /**
     * Makes onBillingDisconnected initialize the ad SDK and load the banner at most once per
     * activity instance, however often it is called.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Nulled in onCreate. handleBackPressed shows it only if it has become non-null by the time
     * back is pressed.
     */
    public InterstitialAd adLoader;
    public boolean adShown;
    /**
     * Despite its name, this holds the AdRequest built in onBillingDisconnected. The same request
     * is the one the banner loads.
     */
    public AdRequest interstitialAd;

    @Override
    public final int getThemeMode() {
        return 0;
    }

    @Override
    public final boolean isLockRequired() {
        return false;
    }

    // notification permission request
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> saveSchedule());

    /**
     * Setup and the other two modes take different paths. During setup, back never leaves the form
     * directly and needs a confirming second press. Otherwise back either shows an interstitial or
     * navigates away.
     */
    @Override
    public final void handleBackPressed() {

        if (isNewSchedule) {

            // Example: a first press at time t stores t. A second press at t+1500 ms passes
            // because t+2000 is greater than t+1500. A press at t+2500 only shows the toast again
            // and restarts the 2 s window.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                moveTaskToBack(true);
            } else {
                CalendarUtils.showToast(this, R.string.press_back);
                lastBackPressTime = System.currentTimeMillis();
            }

        } else {

            // True once 20 s have passed since the last onResume, so an ad can become due even
            // when no data changed.
            boolean isTime = new Date().getTime() - lastResumeTime >= 20000;
            // An ad is due for non-subscribers once AppPreferences reports the app launched and
            // installed, and only if a data change was flagged in preferences or 20 s have passed.
            // The -1 check keeps setup out.
            boolean showAd = !isProUser && AppPreferences.getInstance(this).isLaunchedAndInstalled() &&
                    (AppPreferences.getInstance(this).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false) || isTime) &&
                    scheduleId != -1;
            // When the ad is shown, this call neither finishes the activity nor starts another
            // one.
            if (showAd && adLoader != null) {
                adLoader.show(this);
            } else if (backToPrevious) {
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

        }

    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_schedule_update;
    }

    /**
     * Reads the extras, builds every section of the form, then fills it for the current mode. The
     * order matters: the id and time lists must be filled before the edit branch adds the time
     * rows. Every view field must also be bound before the mode branch sets checkboxes, texts and
     * visibility.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // nameRequired
        nameRequired = false;

        // data from the previous activity
        Intent intent = getIntent();

        // schedule id
        scheduleId = intent.getIntExtra("id", NO_ID);
        // Captured once here, before writeSchedule can change scheduleId.
        isNewSchedule = scheduleId == -1;

        // flag
        initialEnabled = intent.getBooleanExtra("flag", true);

        // schedule count
        hasScheduleCount = intent.getBooleanExtra("schedule_count", false);

        // schedule title
        initialTitle = intent.getStringExtra("title");

        // schedule date
        initialDate = intent.getStringExtra("date");

        // schedule number days
        scheduleDays = intent.getIntExtra("schedule_days", 0);

        // schedule number breaks
        scheduleBreaks = intent.getIntExtra("schedule_breaks", 0);

        // schedule number cycles
        scheduleCycles = intent.getIntExtra("schedule_cycles", 0);

        // back to previous
        backToPrevious = intent.getBooleanExtra("back", true);

        // schedule comment
        initialComment = intent.getStringExtra("comment");

        // subscription
        isProUser = AppPreferences.getInstance(this).isUnlimited();

        adLoader = null;
        adShown = false;

        // time id array list
        originalTimeIds = new ArrayList<>();
        // id schedule array list
        scheduleIds = new ArrayList<>();
        // time schedule array list
        scheduleTimes = new ArrayList<>();

        // ids and times array
        ArrayList<Integer> ids = (ArrayList<Integer>) getIntent().getSerializableExtra("schedule_ids");
        // The two extras are parallel: the id at index i goes with the time at index i. The times
        // list therefore has to be at least as long as the ids list.
        ArrayList<String> times = (ArrayList<String>) getIntent().getSerializableExtra("schedule_times");
        if (ids != null) {
            // time id and time schedule time hash map
            HashMap<Integer, String> hashMap = new HashMap<>();
            // A HashMap keeps one entry per key, so an id that appears twice keeps the time from
            // its later index.
            for (int i = 0; i < ids.size(); i++) {
                hashMap.put(ids.get(i), times.get(i));
            }
            // map sorted by value
            Map<Integer, String> sortedMap = CalendarUtils.sortByValue(hashMap);
            // The pairs are split back into the two parallel lists in the iteration order of the
            // map that CalendarUtils.sortByValue returns. The edit branch adds the rows on screen
            // in this order, and writeSchedule walks the ids in it.
            for (Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
                scheduleIds.add(entry.getKey());
                scheduleTimes.add(entry.getValue());
            }
        }

        // ads
        adView = findViewById(R.id.ad_view);
        // Stays hidden until onBillingDisconnected finds ad consent.
        adView.setVisibility(View.GONE);

        // tool bar
        MaterialToolbar toolBar = findViewById(R.id.toolbar);
        // The navigation arrow goes through the shared click handler with code 3. The fab uses 0,
        // the dialogs use 1, 2, 4, 5 and 6, and the add-time button uses 7.
        toolBar.setNavigationOnClickListener(new ScheduleUpdateClickHandler(this, 3));

        // new schedule
        if (scheduleId == -1) {

            // clear all schedules, times and taken records
            getContentResolver().delete(ContractClass.PillsSchedule.CONTENT_URI, "", new String[]{});
            // These deletes run every time the activity is created in setup mode, before anything
            // is saved. Leaving setup without saving therefore still leaves the three tables
            // emptied.
            getContentResolver().delete(ContractClass.PillsTimes.CONTENT_URI, "", new String[]{});
            getContentResolver().delete(ContractClass.PillsTaken.CONTENT_URI, "", new String[]{});

            // Setup has no back arrow, only the close menu, whose listener is built in mode 0. Add
            // and edit use mode 1.
            toolBar.setNavigationIcon(null);
            toolBar.inflateMenu(R.menu.menu_close);
            ScheduleMenuListener scheduleMenuListener = new ScheduleMenuListener(this, 0);
            toolBar.setOnMenuItemClickListener(scheduleMenuListener);

        } else {

            toolBar.inflateMenu(R.menu.menu_schedule_update);

            // translated text
            toolBar.getMenu().findItem(R.id.action_notifications_pills_settings).setTitle(getString(R.string.pref_notifications_pills) + getString(R.string.three_dots));
            toolBar.getMenu().findItem(R.id.action_notifications_pills_before_settings).setTitle(getString(R.string.pref_notifications_pills_buy) + getString(R.string.three_dots));
            toolBar.getMenu().findItem(R.id.action_schedule_save_as).setTitle(getString(R.string.button_save_as) + getString(R.string.three_dots));
            // Only an existing row can be deleted, so add mode (NO_ID) hides the delete item. The
            // other items get their titles with the three-dots suffix.
            if (scheduleId != NO_ID) {
                toolBar.getMenu().findItem(R.id.action_schedule_delete).setTitle(getString(R.string.delete_title) + getString(R.string.three_dots));
            } else {
                toolBar.getMenu().findItem(R.id.action_schedule_delete).setVisible(false);
            }

            // schedule menu listener
            ScheduleMenuListener scheduleMenuListener = new ScheduleMenuListener(this, 1);
            toolBar.setOnMenuItemClickListener(scheduleMenuListener);
        }

        // enabled container
        enabledContainer = findViewById(R.id.enabled_container);
        // enabled switch title
        TextView enabled = findViewById(R.id.text_view_schedule_enabled);
        enabled.setTypeface(boldTypeface);
        // enabled switch
        enabledSwitch = findViewById(R.id.switch_schedule_enabled);
        enabledSwitch.setTypeface(lightTypeface);
        enabledSwitch.setOnCheckedChangeListener(new UpdateHintCheckListener(this));

        // name field
        TextView name = findViewById(R.id.text_view_schedule_name);
        name.setText(getString(R.string.update_schedule_name) + getString(R.string.post_star));
        name.setTypeface(boldTypeface);
        nameInput = findViewById(R.id.edit_text_schedule_name);
        nameInput.setTypeface(lightTypeface);

        // active days
        LinearLayout pillsActiveLayout = findViewById(R.id.layout_schedule_pills_active);
        TextView activeName = findViewById(R.id.text_view_schedule_pills_active_name);
        activeName.setText(getString(R.string.init_days_number_title) + getString(R.string.post_star));
        activeName.setTypeface(boldTypeface);
        TextInputLayout pillsActiveInput = findViewById(R.id.text_input_schedule_pills_active_days);
        pillsActiveInput.setTypeface(lightTypeface);
        activeDaysInput = findViewById(R.id.edit_text_schedule_pills_active_days);
        activeDaysInput.setTypeface(lightTypeface);
        // Setup defaults: 21 active days and 7 inactive days. The whole active/inactive section is
        // hidden in add and edit mode, so these values are only saved during setup.
        activeDaysInput.setText("21");
        MaterialButton pillsActiveIncrease = findViewById(R.id.btn_schedule_pills_active_days_increase);
        MaterialButton pillsActiveDecrease = findViewById(R.id.btn_schedule_pills_active_days_decrease);
        // The active-day buttons pass 1 as the step argument and the inactive-day buttons pass 0.
        // validateForm requires active days above zero but accepts zero inactive days.
        setListenerNumberStep(pillsActiveIncrease, activeDaysInput, 1, true);
        setListenerNumberStep(pillsActiveDecrease, activeDaysInput, 1, false);
        // inactive days
        LinearLayout pillsInactiveLayout = findViewById(R.id.layout_schedule_pills_inactive);
        TextView inactiveName = findViewById(R.id.text_view_schedule_pills_inactive_name);
        inactiveName.setText(getString(R.string.init_break_number_title) + getString(R.string.post_star));
        inactiveName.setTypeface(boldTypeface);
        TextInputLayout pillsInactiveInput = findViewById(R.id.text_input_schedule_pills_inactive_days);
        pillsInactiveInput.setTypeface(lightTypeface);
        inactiveDaysInput = findViewById(R.id.edit_text_schedule_pills_inactive_days);
        inactiveDaysInput.setTypeface(lightTypeface);
        inactiveDaysInput.setText("7");
        MaterialButton pillsInactiveIncrease = findViewById(R.id.btn_schedule_pills_inactive_days_increase);
        MaterialButton pillsInactiveDecrease = findViewById(R.id.btn_schedule_pills_inactive_days_decrease);
        setListenerNumberStep(pillsInactiveIncrease, inactiveDaysInput, 0, true);
        setListenerNumberStep(pillsInactiveDecrease, inactiveDaysInput, 0, false);

        // start date title
        isDirty = false;
        TextView startDate = findViewById(R.id.text_view_schedule_start_date);
        startDate.setText(getString(R.string.info_date_start) + getString(R.string.post_star));
        startDate.setTypeface(boldTypeface);
        TextInputLayout startDateInputLayout = findViewById(R.id.text_input_schedule_start_date);
        startDateInputLayout.setTypeface(lightTypeface);
        // start date
        startDateInput = findViewById(R.id.edit_text_schedule_start_date);
        startDateInput.setTypeface(lightTypeface);
        // disabling keyboard popup
        startDateInput.setInputType(InputType.TYPE_NULL);
        startDateInput.setKeyListener(null);
        // calendar text field listener
        startDateInput.setOnClickListener(new TextFieldClickListener(this, startDateInput, 0));
        startDateInput.setOnFocusChangeListener(new TextFocusListener(this, startDateInput, 0));
        // start date slide increase
        MaterialButton slideDateIncrease = findViewById(R.id.btn_schedule_start_date_increase);
        // The boolean picks the direction, true forward and false back. The trailing 0 matches the
        // date mode given to the field listeners.
        slideDateIncrease.setOnClickListener(new DateTimeStepListener(this, startDateInput, true, 0));
        // start date slide decrease
        MaterialButton slideDateDecrease = findViewById(R.id.btn_schedule_start_date_decrease);
        slideDateDecrease.setOnClickListener(new DateTimeStepListener(this, startDateInput, false, 0));

        // time title
        TextView time = findViewById(R.id.text_view_schedule_start_time);
        time.setText(getString(R.string.info_time) + getString(R.string.post_star));
        time.setTypeface(boldTypeface);
        // addTimeRow inflates each row with this inflater, so it must be set before the mode
        // branch below adds the first row.
        layoutInflater = getLayoutInflater();
        // old time container
        oldTimeContainer = findViewById(R.id.old_time_container);
        // new time container
        newTimeContainer = findViewById(R.id.new_time_container);

        // add time button
        MaterialButton addTimeButton = findViewById(R.id.btn_add_time);
        addTimeButton.setTypeface(boldTypeface);
        // The add-time button is hidden in setup, where the form keeps exactly one time row.
        addTimeButton.setOnClickListener(new ScheduleUpdateClickHandler(this, 7));

        // days title
        LinearLayout daysLayout = findViewById(R.id.layout_schedule_main);
        TextView days = findViewById(R.id.text_view_schedule_days);
        days.setText(CalendarUtils.capitalize(getString(R.string.info_days)) + getString(R.string.post_star));
        days.setTypeface(boldTypeface);
        // permanent
        TextView permanent = findViewById(R.id.text_view_schedule_permanent);
        permanent.setTypeface(lightTypeface);
        // limit
        TextView limit = findViewById(R.id.text_view_schedule_limit);
        limit.setTypeface(lightTypeface);
        // checked
        permanentCheck = findViewById(R.id.check_schedule_permanent);
        // The checkboxes only display state. They are made non-clickable so a tap anywhere on the
        // surrounding row layout goes to that row's listener.
        permanentCheck.setClickable(false);
        limitCheck = findViewById(R.id.check_schedule_limit);
        limitCheck.setClickable(false);
        // animation
        final Animation animFadeInPermanent = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorPermanent = new CustomBounceInterpolator();
        // Each option row gets its own Animation and interpolator instead of sharing one. An
        // Animation keeps its own timing state while it runs.
        animFadeInPermanent.setInterpolator(interpolatorPermanent);
        final Animation animFadeInLimit = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorLimit = new CustomBounceInterpolator();
        animFadeInLimit.setInterpolator(interpolatorLimit);
        // schedule limit days hidden block
        LinearLayout limitDaysLayout = findViewById(R.id.layout_schedule_limit_days);
        // listeners
        LinearLayout permanentLayout = findViewById(R.id.layout_schedule_permanent);
        // ToggleOptionClickListener indices 0 and 1 are the permanent and limit rows, and both
        // receive the same limit-days block. The repeat rows below reuse this class with indices 2
        // and 3.
        permanentLayout.setOnClickListener(new ToggleOptionClickListener(this, animFadeInPermanent, limitDaysLayout, 0));
        LinearLayout limitLayout = findViewById(R.id.layout_schedule_limit);
        limitLayout.setOnClickListener(new ToggleOptionClickListener(this, animFadeInLimit, limitDaysLayout, 1));
        // days field
        TextInputLayout limitDaysInput = findViewById(R.id.text_input_schedule_days);
        limitDaysInput.setTypeface(lightTypeface);
        daysInput = findViewById(R.id.edit_text_schedule_days);
        daysInput.setTypeface(lightTypeface);
        // days input slide + -
        MaterialButton limitDaysIncrease = findViewById(R.id.btn_schedule_days_increase);
        MaterialButton limitDaysDecrease = findViewById(R.id.btn_schedule_days_decrease);
        setListenerNumberStep(limitDaysIncrease, daysInput, 1, true);
        setListenerNumberStep(limitDaysDecrease, daysInput, 1, false);

        // is repeat
        TextView isRepeat = findViewById(R.id.text_view_schedule_is_repeat);
        isRepeat.setText(getString(R.string.update_is_repeat_name) + getString(R.string.post_star));
        isRepeat.setTypeface(boldTypeface);
        TextView isRepeatNot = findViewById(R.id.text_view_schedule_is_repeat_not);
        isRepeatNot.setTypeface(lightTypeface);
        TextView isRepeatDo = findViewById(R.id.text_view_schedule_is_repeat_do);
        isRepeatDo.setTypeface(lightTypeface);
        repeatNotCheck = findViewById(R.id.check_schedule_is_repeat_not);
        repeatNotCheck.setClickable(false);
        repeatDoCheck = findViewById(R.id.check_schedule_is_repeat_do);
        repeatDoCheck.setClickable(false);
        // animation
        final Animation animFadeInRepeatNot = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorRepeatNot = new CustomBounceInterpolator();
        animFadeInRepeatNot.setInterpolator(interpolatorRepeatNot);
        final Animation animFadeInRepeatDo = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorRepeatDo = new CustomBounceInterpolator();
        animFadeInRepeatDo.setInterpolator(interpolatorRepeatDo);
        // schedule is repeat block
        LinearLayout isRepeatLayout = findViewById(R.id.layout_schedule_is_repeat);
        // listeners
        LinearLayout isRepeatNotLayout = findViewById(R.id.layout_schedule_is_repeat_not);
        // Repeat-not and repeat-do rows use indices 2 and 3 and share the repeat block as their
        // target layout.
        isRepeatNotLayout.setOnClickListener(new ToggleOptionClickListener(this, animFadeInRepeatNot, isRepeatLayout, 2));
        LinearLayout isRepeatDoLayout = findViewById(R.id.layout_schedule_is_repeat_do);
        isRepeatDoLayout.setOnClickListener(new ToggleOptionClickListener(this, animFadeInRepeatDo, isRepeatLayout, 3));

        // repeat number
        TextView repeatNumber = findViewById(R.id.text_view_schedule_repeat_number);
        repeatNumber.setText(getString(R.string.update_course_repeat_name) + getString(R.string.post_star));
        repeatNumber.setTypeface(boldTypeface);
        TextView repeatPermanent = findViewById(R.id.text_view_schedule_repeat_permanent);
        repeatPermanent.setTypeface(lightTypeface);
        TextView repeatLimit = findViewById(R.id.text_view_schedule_repeat_limit);
        repeatLimit.setTypeface(lightTypeface);
        repeatPermanentCheck = findViewById(R.id.check_schedule_repeat_permanent);
        repeatPermanentCheck.setClickable(false);
        repeatLimitCheck = findViewById(R.id.check_schedule_repeat_limit);
        repeatLimitCheck.setClickable(false);
        // animation
        final Animation animFadeInpRepeatPermanent = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorRepeatPermanent = new CustomBounceInterpolator();
        animFadeInpRepeatPermanent.setInterpolator(interpolatorRepeatPermanent);
        final Animation animFadeInRepeatLimit = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorRepeatLimit = new CustomBounceInterpolator();
        animFadeInRepeatLimit.setInterpolator(interpolatorRepeatLimit);
        // schedule repeat number hidden block
        RelativeLayout isRepeatNumberLayout = findViewById(R.id.layout_schedule_repeat_number);
        // listeners
        LinearLayout repeatPermanentLayout = findViewById(R.id.layout_schedule_repeat_permanent);
        // ToggleClickListener indices 0 and 1 are the endless and limited repeat rows, sharing the
        // repeat-count block. Indices 2 and 3 further down are the break rows.
        repeatPermanentLayout.setOnClickListener(new ToggleClickListener(this, animFadeInpRepeatPermanent, isRepeatNumberLayout, 0));
        LinearLayout repeatLimitLayout = findViewById(R.id.layout_schedule_repeat_limit);
        repeatLimitLayout.setOnClickListener(new ToggleClickListener(this, animFadeInRepeatLimit, isRepeatNumberLayout, 1));
        // field repeat days
        TextInputLayout repeatDaysInputLayout = findViewById(R.id.text_input_schedule_repeat_days);
        repeatDaysInputLayout.setTypeface(lightTypeface);
        repeatDaysInput = findViewById(R.id.edit_text_schedule_repeat_days);
        repeatDaysInput.setTypeface(lightTypeface);
        // repeat days input slide + -
        MaterialButton repeatDaysIncrease = findViewById(R.id.btn_schedule_repeat_days_increase);
        MaterialButton repeatDaysDecrease = findViewById(R.id.btn_schedule_repeat_days_decrease);
        setListenerNumberStep(repeatDaysIncrease, repeatDaysInput, 1, true);
        setListenerNumberStep(repeatDaysDecrease, repeatDaysInput, 1, false);

        // is break
        TextView isBreak = findViewById(R.id.text_view_schedule_is_break);
        isBreak.setText(getString(R.string.update_break_name) + getString(R.string.post_star));
        isBreak.setTypeface(boldTypeface);
        TextView isBreakNot = findViewById(R.id.text_view_schedule_is_break_not);
        isBreakNot.setTypeface(lightTypeface);
        TextView isBreakDo = findViewById(R.id.text_view_schedule_is_break_do);
        isBreakDo.setTypeface(lightTypeface);
        breakNotCheck = findViewById(R.id.check_schedule_is_break_not);
        breakNotCheck.setClickable(false);
        breakDoCheck = findViewById(R.id.check_schedule_is_break_do);
        breakDoCheck.setClickable(false);
        // animation
        final Animation animFadeInBreakNot = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorBreakNot = new CustomBounceInterpolator();
        animFadeInBreakNot.setInterpolator(interpolatorBreakNot);
        final Animation animFadeInBreakDo = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorBreakDo = new CustomBounceInterpolator();
        animFadeInBreakDo.setInterpolator(interpolatorBreakDo);
        // repeat is break hidden block
        RelativeLayout isBreakNumberLayout = findViewById(R.id.layout_schedule_break_number);
        // listeners
        LinearLayout isBreakNotLayout = findViewById(R.id.layout_schedule_is_break_not);
        // Break-not and break-do rows use indices 2 and 3 and share the break-days block.
        isBreakNotLayout.setOnClickListener(new ToggleClickListener(this, animFadeInBreakNot, isBreakNumberLayout, 2));
        LinearLayout isBreakDoLayout = findViewById(R.id.layout_schedule_is_break_do);
        isBreakDoLayout.setOnClickListener(new ToggleClickListener(this, animFadeInBreakDo, isBreakNumberLayout, 3));
        // field break days
        TextInputLayout breakNumberInput = findViewById(R.id.text_input_schedule_break_days);
        breakNumberInput.setTypeface(lightTypeface);
        breakDaysInput = findViewById(R.id.edit_text_schedule_break_days);
        breakDaysInput.setTypeface(lightTypeface);
        // break days input slide + -
        MaterialButton breakDaysIncrease = findViewById(R.id.btn_schedule_break_days_increase);
        MaterialButton breakDaysDecrease = findViewById(R.id.btn_schedule_break_days_decrease);
        setListenerNumberStep(breakDaysIncrease, breakDaysInput, 1, true);
        setListenerNumberStep(breakDaysDecrease, breakDaysInput, 1, false);

        // count on-off
        LinearLayout countLayout = findViewById(R.id.layout_schedule_count);
        TextView countTitle = findViewById(R.id.text_view_schedule_count);
        countTitle.setText(getString(R.string.update_count_days_title) + getString(R.string.post_star));
        countTitle.setTypeface(boldTypeface);
        TextView countOff = findViewById(R.id.text_view_schedule_count_off);
        countOff.setTypeface(lightTypeface);
        TextView countOn = findViewById(R.id.text_view_schedule_count_on);
        countOn.setTypeface(lightTypeface);
        countOffCheck = findViewById(R.id.check_schedule_count_off);
        countOffCheck.setClickable(false);
        countOnCheck = findViewById(R.id.check_schedule_count_on);
        countOnCheck.setClickable(false);
        // listeners
        // animation
        final Animation animFadeInCountOff = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorCountOff = new CustomBounceInterpolator();
        animFadeInCountOff.setInterpolator(interpolatorCountOff);
        final Animation animFadeInCountOn = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorCountOn = new CustomBounceInterpolator();
        animFadeInCountOn.setInterpolator(interpolatorCountOn);
        LinearLayout countOffLayout = findViewById(R.id.layout_schedule_count_off);
        // ToggleCheckListener takes no layout: index 0 is count off, 1 is count on, and 2 below is
        // placebo.
        countOffLayout.setOnClickListener(new ToggleCheckListener(this, animFadeInCountOff, 0));
        LinearLayout countOnLayout = findViewById(R.id.layout_schedule_count_on);
        countOnLayout.setOnClickListener(new ToggleCheckListener(this, animFadeInCountOn, 1));

        // placebo
        LinearLayout placeboLayout = findViewById(R.id.layout_schedule_placebo);
        TextView placeboOn = findViewById(R.id.text_view_placebo_on);
        placeboOn.setTypeface(lightTypeface);
        placeboOnCheck = findViewById(R.id.check_placebo_on);
        placeboOnCheck.setClickable(false);
        // listeners
        // animation
        final Animation animFadeInPlaceboOn = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // using custom interpolator
        CustomBounceInterpolator interpolatorPlacebo = new CustomBounceInterpolator();
        animFadeInPlaceboOn.setInterpolator(interpolatorPlacebo);
        LinearLayout placeboOnLayout = findViewById(R.id.layout_placebo_on);
        // Placebo is only visible in setup. writeSchedule reads it only there, to merge the
        // inactive days into the active ones.
        placeboOnLayout.setOnClickListener(new ToggleCheckListener(this, animFadeInPlaceboOn, 2));

        // description field
        TextView description = findViewById(R.id.text_view_schedule_description);
        description.setTypeface(boldTypeface);
        descriptionInput = findViewById(R.id.edit_text_schedule_description);
        descriptionInput.setTypeface(lightTypeface);

        // floating button
        FloatingActionButton fab = findViewById(R.id.fab_done);
        // The fab is the save entry point, through the click handler with code 0.
        fab.setOnClickListener(new ScheduleUpdateClickHandler(this, 0));

        // Add mode starts with one blank time row in newTimeContainer, without delete button or
        // link view, so it is saved as an added time. Every course option starts at its simplest
        // choice: permanent, no repeat, no break and count off.
        if (scheduleId == NO_ID) {
            // check switch
            enabledSwitch.setChecked(true);
            // hide switch
            enabledContainer.setVisibility(View.GONE);
            // hide active days
            pillsActiveLayout.setVisibility(View.GONE);
            // hide inactive days
            pillsInactiveLayout.setVisibility(View.GONE);
            // add blank time field
            addTimeRow(NO_ID, "", false, false, newTimeContainer);
            // permanent
            permanentCheck.setChecked(true);
            // hide days field
            limitDaysLayout.setVisibility(View.GONE);
            // no repeat
            repeatNotCheck.setChecked(true);
            isRepeatLayout.setVisibility(View.GONE);
            // repeat days permanent
            repeatPermanentCheck.setChecked(true);
            // hide repeat days field
            isRepeatNumberLayout.setVisibility(View.GONE);
            // no break
            breakNotCheck.setChecked(true);
            // hide days field
            isBreakNumberLayout.setVisibility(View.GONE);
            // count off
            countOffCheck.setChecked(true);
            // hide placebo
            placeboLayout.setVisibility(View.GONE);
        } else if (scheduleId == -1) {
            // check switch
            enabledSwitch.setChecked(true);
            // hide switch
            enabledContainer.setVisibility(View.GONE);

            // start date and add block
            LocalTime now = LocalTime.now();
            // tomorrow
            LocalDate date = now.getHour() < 23 ? LocalDate.now() : LocalDate.now().plusDays(1);
            // Setup date is today, or tomorrow once the hour is 23. The time row gets the next
            // whole hour. Example: at 14:37 the row reads 15:00 with today's date. At 23:20 the
            // hour rolls over to 00:00, and the date has already moved to tomorrow to match.
            startDateInput.setText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
            // The row goes into newTimeContainer without a delete button, and the add-time button
            // is hidden next. Setup therefore always saves exactly one added time.
            addTimeRow(NO_ID, now.plusHours(1).withMinute(0).format(DateTimeFormatter.ofPattern("HH:mm")), false, false, newTimeContainer);

            // hide add time button
            addTimeButton.setVisibility(View.GONE);

            // hide course options
            daysLayout.setVisibility(View.GONE);
            // Days and count sections are hidden in setup. writeSchedule fills those columns from
            // the active and inactive days instead and always stores count_days as 1.
            countLayout.setVisibility(View.GONE);
        } else {
            // not a new schedule
            // show switch
            if (initialEnabled) {
                // The enabled switch is shown only in edit mode, with a hint text matching its
                // starting state.
                enabledSwitch.setText(R.string.update_enabled_hint);
            } else {
                enabledSwitch.setText(R.string.update_disabled_hint);
            }
            // set checkbox
            enabledSwitch.setChecked(initialEnabled);
            // hide active days
            pillsActiveLayout.setVisibility(View.GONE);
            // hide inactive days
            pillsInactiveLayout.setVisibility(View.GONE);
            // name
            nameInput.setText(initialTitle);
            // start date
            if (initialDate != null && !initialDate.equals("")) {
                // The stored date is parsed with CalendarUtils.parseDate and shown in the device's
                // short localized format. A missing or empty date leaves the field blank, so
                // validateForm will report a required field.
                startDateInput.setText(CalendarUtils.parseDate(initialDate).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
            }
            // times
            for (int i = 0; i < scheduleIds.size(); i++) {
                // Stored times fill oldTimeContainer in sorted order. The first row gets no delete
                // button, so at least one stored row stays on screen. alarmExist is passed as true
                // here and as false for blank rows.
                addTimeRow(scheduleIds.get(i), scheduleTimes.get(i), i > 0, true, oldTimeContainer);
            }
            // number of days schedule
            if (scheduleDays > 0) {
                // Example: 30 checks the limit option and shows 30. A stored 0 checks permanent
                // and hides the field.
                limitCheck.setChecked(true);
                daysInput.setText(Integer.toString(scheduleDays));
            } else {
                // permanent
                permanentCheck.setChecked(true);
                // hide days field
                limitDaysLayout.setVisibility(View.GONE);
            }
            // cycles
            if (scheduleCycles == 1) {
                // no repeat
                repeatNotCheck.setChecked(true);
                isRepeatLayout.setVisibility(View.GONE);
                // repeat days permanent
                repeatPermanentCheck.setChecked(true);
                // hide repeat days field
                isRepeatNumberLayout.setVisibility(View.GONE);
                // no break
                breakNotCheck.setChecked(true);
                // hide break field
                isBreakNumberLayout.setVisibility(View.GONE);
            } else {
                // repeat
                repeatDoCheck.setChecked(true);
                // Reached for any cycle value other than 1. Example: 3 checks the limited repeat
                // option and shows 3, while 0 checks endless repeat and hides the count field.
                if (scheduleCycles > 0) {
                    // repeat limit
                    repeatLimitCheck.setChecked(true);
                    // repeat value
                    repeatDaysInput.setText(Integer.toString(scheduleCycles));
                } else {
                    // repeat permanent
                    repeatPermanentCheck.setChecked(true);
                    // hide repeat days field
                    isRepeatNumberLayout.setVisibility(View.GONE);
                }
                // break days
                if (scheduleBreaks > 0) {
                    // break do
                    breakDoCheck.setChecked(true);
                    // break value
                    breakDaysInput.setText(Integer.toString(scheduleBreaks));
                } else {
                    // break not
                    breakNotCheck.setChecked(true);
                    // hide break field
                    isBreakNumberLayout.setVisibility(View.GONE);
                }
            }
            // count days
            if (hasScheduleCount) {
                countOnCheck.setChecked(true);
            } else {
                countOffCheck.setChecked(true);
            }
            // comment
            if (initialComment != null) {
                descriptionInput.setText(initialComment);
            }
            // placebo
            placeboLayout.setVisibility(View.GONE);
        }

        // dialog delete
        View viewDelete = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView textTitleDelete = viewDelete.findViewById(R.id.text_title);
        textTitleDelete.setText(R.string.delete_title);
        textTitleDelete.setTypeface(boldTypeface);
        TextView textMessageDelete = viewDelete.findViewById(R.id.text_message);
        textMessageDelete.setText(getString(R.string.delete_schedule_message) + " " + getString(R.string.delete_message));
        textMessageDelete.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder deleteDialogBuilder = new MaterialAlertDialogBuilder(this);
        deleteDialogBuilder.setView(viewDelete);
        // Both delete dialogs are built once here and only shown later. The first dialog's cancel
        // uses handler code 1, and its delete button is kept in the deleteButton field.
        deleteDialog = deleteDialogBuilder.create();
        MaterialButton cancelDeleteButton = viewDelete.findViewById(R.id.btn_1);
        cancelDeleteButton.setText(android.R.string.cancel);
        cancelDeleteButton.setTypeface(blackTypeface);
        cancelDeleteButton.setOnClickListener(new ScheduleUpdateClickHandler(this, 1));
        deleteButton = viewDelete.findViewById(R.id.btn_2);
        deleteButton.setText(R.string.button_delete);
        deleteButton.setTypeface(blackTypeface);

        // dialog delete confirm
        View viewDeleteConfirm = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView textTitleDeleteConfirm = viewDeleteConfirm.findViewById(R.id.text_title);
        textTitleDeleteConfirm.setText(R.string.delete_title);
        textTitleDeleteConfirm.setTypeface(boldTypeface);
        TextView textMessageDeleteConfirm = viewDeleteConfirm.findViewById(R.id.text_message);
        textMessageDeleteConfirm.setText(getString(R.string.delete_schedule_message) + " " + getString(R.string.delete_message));
        textMessageDeleteConfirm.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder deleteConfirmDialogBuilder = new MaterialAlertDialogBuilder(this);
        deleteConfirmDialogBuilder.setView(viewDeleteConfirm);
        // The confirm dialog's cancel uses code 2 and its delete button uses code 4.
        deleteConfirmDialog = deleteConfirmDialogBuilder.create();
        MaterialButton cancelDeleteConfirmButton = viewDeleteConfirm.findViewById(R.id.btn_1);
        cancelDeleteConfirmButton.setText(android.R.string.cancel);
        cancelDeleteConfirmButton.setTypeface(blackTypeface);
        cancelDeleteConfirmButton.setOnClickListener(new ScheduleUpdateClickHandler(this, 2));
        MaterialButton deleteConfirmButton = viewDeleteConfirm.findViewById(R.id.btn_2);
        deleteConfirmButton.setText(R.string.button_delete);
        deleteConfirmButton.setTypeface(blackTypeface);
        deleteConfirmButton.setOnClickListener(new ScheduleUpdateClickHandler(this, 4));

        // dialog edit name
        View viewName = getLayoutInflater().inflate(R.layout.dialog_edit, null);
        TextView textTitle = viewName.findViewById(R.id.text_title);
        textTitle.setText(R.string.update_schedule_name);
        textTitle.setTypeface(boldTypeface);
        dialogNameInput = viewName.findViewById(R.id.edit_text_name);
        dialogNameInput.setHint(R.string.update_schedule_hint);
        dialogNameInput.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder nameDialogBuilder = new MaterialAlertDialogBuilder(this);
        nameDialogBuilder.setView(viewName);
        // Name dialog for save as: cancel uses code 5 and save uses code 6. dialogNameInput is the
        // field that saveSchedule focuses after showing this dialog.
        nameDialog = nameDialogBuilder.create();
        MaterialButton cancelNameButton = viewName.findViewById(R.id.btn_1);
        cancelNameButton.setText(android.R.string.cancel);
        cancelNameButton.setTypeface(blackTypeface);
        cancelNameButton.setOnClickListener(new ScheduleUpdateClickHandler(this, 5));
        MaterialButton saveNameButton = viewName.findViewById(R.id.btn_2);
        saveNameButton.setText(R.string.button_save);
        saveNameButton.setTypeface(blackTypeface);
        saveNameButton.setOnClickListener(new ScheduleUpdateClickHandler(this, 6));

        // The consent form is requested only for non-subscribers after the launch/install check,
        // and never during setup.
        if (!isProUser && AppPreferences.getInstance(this).isLaunchedAndInstalled() && scheduleId != -1) {
            loadConsentForm(false);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The 20 s interstitial window in handleBackPressed restarts each time the screen returns
        // to the foreground.
        lastResumeTime = new Date().getTime();
    }

    /**
     * Without ad consent the banner stays hidden and nothing loads. The once-only flag is set only
     * past this check, so a later call made after consent is given can still initialize the ads.
     */
    @Override
    public final void onBillingDisconnected() {
        if (!toolbarMenuListener.hasConsent()) {
            adView.setVisibility(View.GONE);
            return;
        }

        // getAndSet lets only the first call with consent go on. Every later call returns here,
        // even on another thread.
        if (adsInitialized.getAndSet(true)) {
            return;
        }

        // build the ad request
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // The request is kept in the interstitialAd field and is also the one the banner loads
        // below.
        interstitialAd = adRequestBuilder.build();

        // The listener passed to MobileAds.initialize is built with mode 5.
        MobileAds.initialize(this, new InterstitialLoader(this, 5));

        // show the ad view
        adView.setVisibility(View.VISIBLE);

        // start loading the ad in the background
        adView.loadAd(interstitialAd);

    }

    /**
     * Builds one set of schedule column values from the form, then inserts or updates the schedule
     * and its time rows, setting or cancelling one alarm per time. It expects validateForm to have
     * filled newTimes and addedTimes and checked the number fields, since Integer.parseInt throws
     * on empty text. Afterwards it starts the premium intro after setup, goes back after a normal
     * save, or stays open after a save as.
     */
    public final void writeSchedule(String name) throws OperationApplicationException, RemoteException {
        // the schedule the form shows; save as points scheduleId at the copy only while writing it
        int editedScheduleId = scheduleId;

        // schedule values
        ContentValues contentValues = new ContentValues();
        // set name
        contentValues.put("title", name);
        // set date
        contentValues.put("date", CalendarUtils.parseLocalizedDate(startDateInput.getText().toString()));
        // set number days and cycles
        if (limitCheck.isChecked()) {
            // Limit chosen: days come from the field. Without repeat it stores one cycle and no
            // break. With repeat it stores the break only if one is chosen and the cycle count
            // only if limited, and null otherwise. Example: 21 days repeating endlessly with a
            // 7-day break gives number_days 21, number_breaks 7 and number_cycles null.
            contentValues.put("number_days", Integer.parseInt(daysInput.getText().toString()));
            if (!repeatDoCheck.isChecked()) {
                contentValues.putNull("number_breaks");
                contentValues.put("number_cycles", 1);
            } else {
                if (breakDoCheck.isChecked()) {
                    contentValues.put("number_breaks", Integer.parseInt(breakDaysInput.getText().toString()));
                } else {
                    contentValues.putNull("number_breaks");
                }
                if (repeatLimitCheck.isChecked()) {
                    contentValues.put("number_cycles", Integer.parseInt(repeatDaysInput.getText().toString()));
                } else {
                    contentValues.putNull("number_cycles");
                }
            }
        } else {
            // Permanent in add or edit mode stores no day limit, no break and one cycle.
            // scheduleId still holds its starting value at this point.
            if (scheduleId != -1) {
                contentValues.putNull("number_days");
                contentValues.putNull("number_breaks");
                contentValues.put("number_cycles", 1);
            } else {
                // Setup stores a pack as active days plus a break. Example: 21 active and 7
                // inactive give number_days 21 and number_breaks 7. With placebo checked they
                // merge into number_days 28 with no break, and 0 inactive days gives number_days
                // 21 with no break. Cycles stay null in each case.
                int pillsActiveDays = Integer.parseInt(activeDaysInput.getText().toString());
                int pillsInactiveDays = Integer.parseInt(inactiveDaysInput.getText().toString());
                if (pillsInactiveDays > 0) {
                    if (!placeboOnCheck.isChecked()) {
                        contentValues.put("number_days", pillsActiveDays);
                        contentValues.put("number_breaks", pillsInactiveDays);
                    } else {
                        contentValues.put("number_days", pillsActiveDays + pillsInactiveDays);
                        contentValues.putNull("number_breaks");
                    }
                } else {
                    // only active days
                    contentValues.put("number_days", pillsActiveDays);
                    contentValues.putNull("number_breaks");
                }
                // no repeat
                contentValues.putNull("number_cycles");
            }
        }
        // has schedule count
        if (countOnCheck.isChecked() || scheduleId == -1) {
            // Setup always stores count_days as 1, whatever the hidden count checkboxes show.
            contentValues.put("count_days", "1");
        } else {
            contentValues.put("count_days", "0");
        }
        // set comment
        if (!TextUtils.isEmpty(descriptionInput.getText().toString()) &&
                !TextUtils.isEmpty(descriptionInput.getText().toString().trim())) {
            // A comment that is empty or only whitespace is stored as null. A real comment is
            // stored as typed, without trimming.
            contentValues.put("schedule_comment", descriptionInput.getText().toString());
        } else {
            contentValues.putNull("schedule_comment");
        }


        // content provider operations
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // update schedule in database
        if (scheduleId == 0 || scheduleId == -1) {
            // save as and schedule new
            Uri scheduleUri = getContentResolver().insert(ContractClass.PillsSchedule.CONTENT_URI, contentValues);
            // Add and setup insert the row and switch scheduleId to the new id, so the added times
            // below attach to it. This branch puts no "active" value and runs even when
            // nameRequired is set.
            scheduleId = (int) ContentUris.parseId(scheduleUri);
        } else {
            // is active
            if (enabledSwitch.isChecked()) {
                // Only the edit path writes the enabled switch into the "active" column. The same
                // switch also decides below whether each time's alarm is set or cancelled.
                contentValues.put("active", "1");
            } else {
                contentValues.put("active", "0");
            }
            if (nameRequired) {
                // schedule and time to database
                // add schedule to the database and get its id
                Uri scheduleUri = getContentResolver().insert(ContractClass.PillsSchedule.CONTENT_URI, contentValues);
                // Save as inserts a copy with the same values, including the name passed in, and
                // points scheduleId at it. The original schedule row is left unchanged.
                scheduleId = (int) ContentUris.parseId(scheduleUri);
                // add times to the database
                for (String newTime : newTimes) {
                    ContentValues valuesTime = new ContentValues();
                    valuesTime.put("schedule_id", scheduleId);
                    valuesTime.put("time", newTime);
                    // insert time and set its alarm
                    Uri timeUri = getContentResolver().insert(ContractClass.PillsTimes.CONTENT_URI, valuesTime);
                    if (enabledSwitch.isChecked()) {
                        AlarmPillsReceiver.setAlarm(this, "ALARM_ACTION_PILLS", (int) ContentUris.parseId(timeUri), scheduleId, newTime, newTime, "");
                    }
                }
            } else {
                // update schedule, times and alarms
                // update schedule in database
                operations.add(ContentProviderOperation.newUpdate(ContractClass.PillsSchedule.CONTENT_URI)
                        .withSelection("_id=?", new String[]{Integer.toString(scheduleId)})
                        .withValues(contentValues).build());
                // added or updated time
                int i = 0;
                // Walks every stored time id in sorted order. The counter i advances only for kept
                // ids, so the kept ids must line up with newTimes, which validateForm built from
                // oldTimeContainer in row order. Example: ids [5, 8, 9], originalTimeIds [8] and
                // newTimes [08:00, 20:00] give 5 the time 08:00, delete 8 with its taken rows, and
                // give 9 the time 20:00.
                for (int j = 0; j < scheduleIds.size(); j++) {
                    // The repeat alarm is cancelled for every stored id, whether kept or deleted.
                    // Kept ids then get their main alarm set again or cancelled, following the
                    // switch.
                    AlarmPillsReceiver.cancelAlarm(scheduleIds.get(j), this, "ALARM_ACTION_PILLS_REPEAT");
                    if (originalTimeIds.contains(scheduleIds.get(j))) {
                        // delete old time and taken infos
                        operations.add(ContentProviderOperation.newDelete(ContractClass.PillsTimes.CONTENT_URI)
                                .withSelection("_id=?", new String[]{Integer.toString(scheduleIds.get(j))}).build());
                        operations.add(ContentProviderOperation.newDelete(ContractClass.PillsTaken.CONTENT_URI)
                                .withSelection("time_id=?", new String[]{Integer.toString(scheduleIds.get(j))}).build());
                        // cancel notification
                        AlarmPillsReceiver.cancelAlarm(scheduleIds.get(j), this, "ALARM_ACTION_PILLS");
                    } else {
                        // update present times and alarms
                        ContentValues valuesTime = new ContentValues();
                        valuesTime.put("time", newTimes.get(i));
                        operations.add(ContentProviderOperation.newUpdate(ContractClass.PillsTimes.CONTENT_URI)
                                .withSelection("_id=?", new String[]{Integer.toString(scheduleIds.get(j))})
                                .withValues(valuesTime).build());
                        // update time pill notifications
                        if (enabledSwitch.isChecked()) {
                            // setAlarm receives the new time twice and an empty last argument, the
                            // same pattern as the other setAlarm calls here.
                            AlarmPillsReceiver.setAlarm(this, "ALARM_ACTION_PILLS", scheduleIds.get(j), scheduleId, newTimes.get(i), newTimes.get(i), "");
                        } else {
                            AlarmPillsReceiver.cancelAlarm(scheduleIds.get(j), this, "ALARM_ACTION_PILLS");
                        }
                        i++;
                    }
                }
            }
        }
        // operate and update the database
        getContentResolver().applyBatch("com.soldevio.calendar.pills.limit.provider.ContractClass", operations);

        // add new
        for (String addedTime : addedTimes) {
            // Runs after the batch has gone to the provider under its authority string; in the
            // insert and save-as paths that batch is empty. Each row from newTimeContainer is
            // inserted for the current scheduleId, whether a new row, a copy or the edited
            // schedule. Its id is read from the returned Uri, any repeat alarm under that id is
            // cleared, and the main alarm follows the switch.
            ContentValues valuesTime = new ContentValues();
            valuesTime.put("schedule_id", scheduleId);
            valuesTime.put("time", addedTime);
            Uri timeUri = getContentResolver().insert(ContractClass.PillsTimes.CONTENT_URI, valuesTime);
            int timeId = (int) ContentUris.parseId(timeUri);
            AlarmPillsReceiver.cancelAlarm(timeId, this, "ALARM_ACTION_PILLS_REPEAT");
            if (enabledSwitch.isChecked()) {
                AlarmPillsReceiver.setAlarm(this, "ALARM_ACTION_PILLS", timeId, scheduleId, addedTime, addedTime, "");
            } else {
                AlarmPillsReceiver.cancelAlarm(timeId, this, "ALARM_ACTION_PILLS");
            }
        }

        // Marks stored data as changed in AppPreferences. deleteSchedule sets the same flag.
        AppPreferences.getInstance(this).setDataValueChanged(true);

        // Setup ends here: the intro flag is stored, the premium intro starts and this activity
        // finishes, so back cannot return to the setup form.
        if (isNewSchedule) {
            // mark intro form as completed for new users
            AppPreferences.getInstance(this).prefs.edit().putBoolean("PREF_COMPLETE_INTRO_FORM", true).apply();
            // start premium intro
            Intent intent = new Intent(getApplicationContext(), PremiumIntroActivity.class);
            startActivity(intent);
            finish();
        } else if (!nameRequired) {
            // A normal save leaves through the back-press dispatch, so handleBackPressed's ad and
            // navigation rules apply after saving too.
            dispatchOnBackPressed();
        } else {
            // After save as, the activity stays open and goes on editing the schedule it shows.
            scheduleId = editedScheduleId;
            // With scheduleId restored on the previous line, the next save updates the edited row,
            // not the copy. Example: editing 12, save as inserts 30 and its times go to 30, then
            // scheduleId is 12 again. In add mode the insert branch runs instead and this still
            // resets scheduleId to 0, so a later save inserts another row.
            nameRequired = false;
        }

    }

    /**
     * Inflates one time row into the given container and binds it like the date field: no
     * keyboard, picker on click or focus in mode 1, and step buttons. The scheduleId parameter
     * shadows the field and carries the time row id for the delete listener, NO_ID for blank rows.
     * Rows without delete also lose their link view.
     */
    public final void addTimeRow(int scheduleId, String scheduleTime, boolean withDelete, boolean alarmExist, LinearLayout container) {
        // add row by inflate XML
        View viewTime = layoutInflater.inflate(R.layout.fragment_time, container, false);
        // field time text
        TextInputLayout textInputLayout = viewTime.findViewById(R.id.text_input_schedule_start_time);
        textInputLayout.setTypeface(lightTypeface);
        TextInputEditText textInputEditText = viewTime.findViewById(R.id.edit_text_schedule_start_time);
        textInputEditText.setTypeface(lightTypeface);
        // disabling keyboard popup
        textInputEditText.setInputType(InputType.TYPE_NULL);
        textInputEditText.setKeyListener(null);
        // time picker text field listener
        textInputEditText.setOnClickListener(new TextFieldClickListener(this, textInputEditText, 1));
        textInputEditText.setOnFocusChangeListener(new TextFocusListener(this, textInputEditText, 1));
        // start time slide + -
        MaterialButton textInputEditTextIncrease = viewTime.findViewById(R.id.btn_schedule_start_time_increase);
        textInputEditTextIncrease.setOnClickListener(new DateTimeStepListener(this, textInputEditText, true, 1));
        MaterialButton textInputEditTextDecrease = viewTime.findViewById(R.id.btn_schedule_start_time_decrease);
        textInputEditTextDecrease.setOnClickListener(new DateTimeStepListener(this, textInputEditText, false, 1));
        // delete button
        MaterialButton buttonDelete = viewTime.findViewById(R.id.btn_schedule_start_time_delete);
        // use value
        if (scheduleTime != null && !scheduleTime.equals("")) {
            // Stored times are shown through CalendarUtils.formatTime. validateForm later converts
            // the shown text back with parseLocalizedTime.
            textInputEditText.setText(CalendarUtils.formatTime(scheduleTime));
        }
        // Only rows with a delete button get a ScheduleOptionClickListener. It receives the row
        // view itself along with the time id and the alarmExist flag.
        if (withDelete) {
            // delete listener
            buttonDelete.setOnClickListener(new ScheduleOptionClickListener(this, alarmExist, scheduleId, viewTime));
        } else {
            // blank field
            buttonDelete.setVisibility(View.GONE);
            // hide view
            View view = viewTime.findViewById(R.id.link_view);
            view.setVisibility(View.GONE);
        }
        // put inflated layout to main container
        container.addView(viewTime);
    }

    /**
     * Collects the times from both containers, then checks the form in three stages: required
     * fields, field values, then duplicate times. It shows one toast for the first stage that
     * fails. Only a form that passes all three reaches saveSchedule, possibly after the
     * notification permission prompt.
     */
    public static void validateForm(ScheduleUpdateActivity activity) {
        // unique times validation
        boolean isFormatValidate = true;
        // empty fields validation
        boolean isEmptyValidate = true;
        // time array list
        activity.newTimes = new ArrayList<>();
        activity.newTimes.clear();
        activity.addedTimes = new ArrayList<>();
        activity.addedTimes.clear();
        // old time container block
        for (int i = 0; i < activity.oldTimeContainer.getChildCount(); i++) {
            View childView = activity.oldTimeContainer.getChildAt(i);
            // Only RelativeLayout children count as time rows, so the root of the row layout has
            // to be a RelativeLayout. Other children are skipped.
            if (childView instanceof RelativeLayout) {
                // field time input
                TextInputEditText editTime = childView.findViewById(R.id.edit_text_schedule_start_time);
                // A blank row stops the scan at once and leaves later rows uncollected. Example: a
                // single blank row leaves both lists empty and gives the required-fields toast. A
                // filled row followed by a blank one passes the required check, and the blank row
                // then fails the value stage with the correct-fields toast.
                if (editTime.getText().toString().isEmpty()){
                    isEmptyValidate = false;
                    break;
                }
                // Times are compared in the form parseLocalizedTime returns, not as shown text,
                // and newTimes keeps that form for writeSchedule.
                String time = CalendarUtils.parseLocalizedTime(editTime.getText().toString());
                // compare entered values with each other
                if (activity.newTimes.contains(time)) {
                    // if duplicates
                    isFormatValidate = false;
                    break;
                } else {
                    // add to unique set
                    activity.newTimes.add(time);
                }
            }
        }
        // new time container block
        if (isFormatValidate) {
            // New rows are scanned only if the stored rows had no duplicate. Each is checked
            // against both lists, so a new time equal to a stored time is also a duplicate.
            for (int i = 0; i < activity.newTimeContainer.getChildCount(); i++) {
                View childView = activity.newTimeContainer.getChildAt(i);
                if (childView instanceof RelativeLayout) {
                    // field time input
                    TextInputEditText editTime = childView.findViewById(R.id.edit_text_schedule_start_time);
                    if (editTime.getText().toString().isEmpty()){
                        isEmptyValidate = false;
                        break;
                    }
                    String time = CalendarUtils.parseLocalizedTime(editTime.getText().toString());
                    // compare entered values with each other
                    if (activity.newTimes.contains(time) || activity.addedTimes.contains(time)) {
                        // if duplicates
                        isFormatValidate = false;
                        break;
                    } else {
                        // add to unique set
                        activity.addedTimes.add(time);
                    }
                }
            }
        }
        // field values
        String name = activity.nameInput.getText().toString();
        String startDate = activity.startDateInput.getText().toString();
        String days = activity.daysInput.getText().toString();
        String repeatDays = activity.repeatDaysInput.getText().toString();
        String breakDays = activity.breakDaysInput.getText().toString();
        String activeDays = activity.activeDaysInput.getText().toString();
        String inactiveDays = activity.inactiveDaysInput.getText().toString();
        // required fields
        if ((name.equals("") && !activity.nameRequired) ||
        startDate.equals("") ||
        (activity.addedTimes.size() == 0 && activity.newTimes.size() == 0) ||
        (activity.limitCheck.isChecked() && days.equals("")) ||
        (activity.limitCheck.isChecked() && activity.repeatDoCheck.isChecked() && activity.repeatLimitCheck.isChecked() && repeatDays.equals("")) ||
        (activity.limitCheck.isChecked() && activity.repeatDoCheck.isChecked() && activity.breakDoCheck.isChecked() && breakDays.equals("")) ||
                (activity.scheduleId == -1 && activeDays.equals("")) ||
                (activity.scheduleId == -1 && inactiveDays.equals(""))) {
            // A name is required only when no save-as dialog will supply one. At least one time is
            // needed across both containers. Day, repeat and break counts are required only when
            // their chain of options is selected, and active and inactive days only in setup.
            CalendarUtils.showToast(activity, R.string.required_fields);
            return;
        }
        // The date must parse, no time row may be blank, and each required count must be above
        // zero through CalendarUtils.parseIntOrDefault. Inactive days in setup may be zero.
        if (CalendarUtils.parseLocalizedDate(startDate) != null &&
        isEmptyValidate &&
        (!activity.limitCheck.isChecked() ||
        CalendarUtils.parseIntOrDefault(days) > 0) &&
        (!activity.limitCheck.isChecked() || !activity.repeatDoCheck.isChecked() || !activity.repeatLimitCheck.isChecked() || CalendarUtils.parseIntOrDefault(repeatDays) > 0) &&
        (!activity.limitCheck.isChecked() || !activity.repeatDoCheck.isChecked() || !activity.breakDoCheck.isChecked() || CalendarUtils.parseIntOrDefault(breakDays) > 0) &&
        (activity.scheduleId != -1 || CalendarUtils.parseIntOrDefault(activeDays) > 0) &&
        (activity.scheduleId != -1 || CalendarUtils.parseIntOrDefault(inactiveDays) >= 0)) {
            if (isFormatValidate) {
                // On Android 13 and later with notifications off, saving waits for the permission
                // dialog. The launcher's callback calls saveSchedule whatever the answer, so a
                // refusal still saves.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    // notifications permission
                    // launch permission request
                    activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    return;
                }
                activity.saveSchedule();
            } else {
                // duplicate times
                CalendarUtils.showToast(activity, R.string.unique_times);
            }
        } else {
            // invalid field values
            CalendarUtils.showToast(activity, R.string.correct_fields);
        }
    }

    /**
     * Deletes the schedule row, its taken records and its time rows in one batch. It then cancels
     * both alarm actions for each time id in scheduleIds, flags a data change and leaves through
     * the back-press dispatch. If applyBatch throws, the exception reaches the caller before any
     * alarm is cancelled.
     */
    public static void deleteSchedule(ScheduleUpdateActivity activity) throws OperationApplicationException, RemoteException {
        // content provider operations
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // delete the selected schedule
        operations.add(ContentProviderOperation.newDelete(ContractClass.PillsSchedule.CONTENT_URI)
                .withSelection("_id=?", new String[]{activity.scheduleId + ""}).build());
        // delete taken corresponding schedule
        operations.add(ContentProviderOperation.newDelete(ContractClass.PillsTaken.CONTENT_URI)
                .withSelection("schedule_id=?", new String[]{activity.scheduleId + ""}).build());
        // delete time corresponding schedule
        operations.add(ContentProviderOperation.newDelete(ContractClass.PillsTimes.CONTENT_URI)
                .withSelection("schedule_id=?", new String[]{activity.scheduleId + ""}).build());
        // operate and update the database
        activity.getContentResolver().applyBatch("com.soldevio.calendar.pills.limit.provider.ContractClass", operations);

        for (int i = 0; i < activity.scheduleIds.size(); i++) {
            // cancel notification
            AlarmPillsReceiver.cancelAlarm(activity.scheduleIds.get(i), activity, "ALARM_ACTION_PILLS");
            AlarmPillsReceiver.cancelAlarm(activity.scheduleIds.get(i), activity, "ALARM_ACTION_PILLS_REPEAT");
        }

        AppPreferences.getInstance(activity).setDataValueChanged(true);

        activity.dispatchOnBackPressed();
    }

    /**
     * Last gate before writing. On Android 12 and later without exact-alarm permission it opens
     * the system settings screen for that permission and returns, so the user has to save again
     * afterwards. In save-as mode it asks for a name; otherwise it writes with the name field's
     * text. Provider failures show a toast and leave the form open.
     */
    public final void saveSchedule() {

        // android 12 required permission request, device's system-specific
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // checking if the application still has the exact alarms permission
            final AlarmManager alarmManager = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                // Create a new Intent to request canScheduleExactAlarms
                startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                return;
            }
        }

        // prompting and saving as a new schedule
        if (nameRequired) {
            // The check keeps repeated taps from showing the dialog again and posting more focus
            // requests.
            if (!nameDialog.isShowing()) {
                // show dialog
                nameDialog.show();
                // keyboard display
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // queued cursor
                final Handler handler = new Handler(Looper.getMainLooper());
                // Focus and the keyboard are requested 100 ms later on the main thread, so they
                // run after show() has returned and the dialog's input is on screen.
                handler.postDelayed(() -> {
                    dialogNameInput.requestFocus();
                    imm.showSoftInput(dialogNameInput, InputMethodManager.SHOW_IMPLICIT);
                }, 100);
            }
        } else {
            try {
                writeSchedule(nameInput.getText().toString());
            } catch (RemoteException | OperationApplicationException e) {
                CalendarUtils.showToast(this, R.string.wrong_error);
            }
        }

    }

    /**
     * Attaches a NumberStepClickListener to the button, passing the field, the step value and the
     * direction through unchanged.
     */
    public static void setListenerNumberStep(MaterialButton button, final TextInputEditText textInputEditText, final long step, final boolean isIncrement) {
        button.setOnClickListener(new NumberStepClickListener(textInputEditText, step, isIncrement));
    }

    /**
     * Opens a 12-hour MaterialTimePicker seeded with the field's time, or the current time when
     * the field is empty, and writes the picked time back in the device's short time format. It
     * expects parseLocalizedTime to return hours and minutes separated by a colon.
     */
    public static void showStartTimePicker(final ScheduleUpdateActivity activity, final TextInputEditText textInputEditText) {
        // remember the field the picker fills
        activity.scheduleTimeInput = textInputEditText;
        // schedule time
        String scheduledTimeWithLeadingZero;
        if (textInputEditText.getText().toString().isEmpty()) {
            scheduledTimeWithLeadingZero = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        } else {
            scheduledTimeWithLeadingZero = CalendarUtils.parseLocalizedTime(activity.scheduleTimeInput.getText().toString());
        }
        // Example: "07:45" splits into hour 7 and minute 45. The minute % 60 leaves any value from
        // 0 to 59 unchanged.
        String[] stringTimeArr = scheduledTimeWithLeadingZero.split("\\:");
        int hour = Integer.parseInt(stringTimeArr[0]);
        int minute = Integer.parseInt(stringTimeArr[1]);
        MaterialTimePicker alertTimePicker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(minute % 60)
                .build();
        // The picked time goes into the recorded field once, and the field is then forgotten.
        alertTimePicker.addOnPositiveButtonClickListener(v -> {
            // The listener reads activity.scheduleTimeInput rather than the parameter, so a picker
            // opened later for another row redirects where a confirm lands.
            if (activity.scheduleTimeInput != null) {
                activity.scheduleTimeInput.setText(LocalTime.of(alertTimePicker.getHour(), alertTimePicker.getMinute())
                        .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)));
                activity.scheduleTimeInput = null;
            }
        });
        // The tag names the picker fragment in the activity's support fragment manager.
        alertTimePicker.show(activity.getSupportFragmentManager(), "TIME_PICKER_DIALOG_TAG");
    }

    /**
     * Opens a MaterialDatePicker preselected on the field's date, or on today when the field is
     * empty. The chosen date is handled by a DateSelectionListener built with the activity in mode
     * 0.
     */
    public static void showStartDatePicker(final ScheduleUpdateActivity activity, TextInputEditText textInputEditText) {
        // remember the field the picker fills
        activity.scheduleDateInput = textInputEditText;

        // date time
        LocalDate localDate;
        // start date
        if (!textInputEditText.getText().toString().isEmpty()) {
            // parseLocalizedDate has to return the yyyy-MM-dd form here, the same form
            // writeSchedule stores. A null result would make LocalDate.parse throw.
            String startDate = CalendarUtils.parseLocalizedDate(activity.scheduleDateInput.getText().toString());
            // date time object
            localDate = LocalDate.parse(startDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        } else {
            // Today is formatted and parsed back, which gives the same LocalDate as
            // LocalDate.now().
            String currentDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            // date time object
            localDate = LocalDate.parse(currentDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        }

        // build the date picker dialog
        MaterialDatePicker.Builder<Long> pickerBuilder = MaterialDatePicker.Builder.datePicker();
        // MaterialDatePicker selections are epoch milliseconds at UTC midnight, so the date is
        // converted at UTC rather than the device zone. This keeps the highlighted day from
        // shifting by one in zones away from UTC.
        pickerBuilder.setSelection(localDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());

        // create the date picker dialog
        MaterialDatePicker<Long> picker = pickerBuilder.build();
        DateSelectionListener dateSelectionListener = new DateSelectionListener(activity, 0);
        picker.addOnPositiveButtonClickListener(dateSelectionListener);

        // use the picker
        picker.show(activity.getSupportFragmentManager(), "DATE_PICKER_DIALOG_TAG");

    }

}
