/*
 * SHOWS ONE OF FOUR MESSAGE PAGES, CHOSEN BY THE INTEGER "id" EXTRA: A RATE PROMPT (1), A PRO
 * OFFER (2), A NUMBERED LIST OF STEPS FOR WHEN NOTIFICATIONS DO NOT ARRIVE (3), OR AN EMPTY PAGE
 * FOR ANY OTHER VALUE. ONCREATE LOOKS UP AND STYLES EVERY SECTION OF ONE SHARED LAYOUT, BUILDS
 * FOUR ONE-BUTTON DIALOGS, THEN LETS THE SWITCH HIDE WHAT THE CHOSEN PAGE DOES NOT USE AND WIRE
 * ITS BUTTONS. MOST BUTTONS HAND AN INTEGER ACTION ID TO MESSAGECLICKLISTENER ALONG WITH THIS
 * ACTIVITY; THE ALARM AND SLEEP MODE BUTTONS CHECK SYSTEM STATE THEMSELVES. OPENING PAGES 1 TO 3
 * CLEARS THE PREFERENCE FLAG THAT MESSAGESACTIVITY READS FOR THE MATCHING LIST ITEM.
 */
package com.soldevio.calendar.messages;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calendar.listeners.SubscriptionActivity;
import app.messages.MessageClickListener;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;

public class MessageActivity extends SubscriptionActivity
{
    /**
     * FALLBACK WHEN THE INTENT HAS NO "id" EXTRA. IT LANDS IN THE CASE 0 BRANCH, WHICH HIDES EVERY
     * BUTTON AND SECTION.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * SELECTS THE SWITCH BRANCH AT THE END OF ONCREATE. THE VALUES MATCH THE TYPES THAT
     * MESSAGESACTIVITY GIVES ITS LIST ITEMS: 1 RATE, 2 PRO, 3 NOTIFICATIONS.
     */
    public int pageType;
    /**
     * ALL THREE COME FROM INTENT EXTRAS AND DEFAULT TO FALSE. ONLY HASFLAG IS READ IN THIS CLASS:
     * IN CASE 3 IT SWAPS THE TOOLBAR TITLE.
     */
    public boolean isSub1, isSub2, hasFlag;
    /**
     * THE FOUR DIALOGS ARE BUILT IN ONCREATE AND STORED HERE. THE ALARM AND SLEEP MODE BUTTONS
     * SHOW TWO OF THEM; MESSAGECLICKLISTENER SHOWS AND CLOSES THE OTHERS.
     */
    public AlertDialog restartDialog;
    public AlertDialog sleepModeDoneDialog;
    public AlertDialog postDialog;
    public AlertDialog alarmDialog;

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_message;
    }

    @Override
    public final int getThemeMode()
    {
        return 1;
    }

    @Override
    public final boolean isLockRequired()
    {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // THIS CLASS NEVER SETS A CONTENT VIEW ITSELF, YET EVERY FINDVIEWBYID BELOW NEEDS ONE, SO
        // THE BASE CALL MUST COME FIRST.
        super.onCreate(savedInstanceState);

        // TYPE
        pageType = getIntent().getIntExtra("id", DEFAULT_TYPE);
        isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        isSub2 = getIntent().getBooleanExtra("is_sub_2", false);
        hasFlag = getIntent().getBooleanExtra("flag", false);

        // TOOLBAR
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // ACTION ID 5 IS USED ONLY FOR THE TOOLBAR NAVIGATION BUTTON.
        toolbar.setNavigationOnClickListener(new MessageClickListener(this, 5));

        // CONTAINERS
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setTypeface(boldTypeface);
        TextView textMessage = findViewById(R.id.text_message);
        textMessage.setTypeface(lightTypeface);
        MaterialButton buttonTry = findViewById(R.id.btn_try);
        buttonTry.setTypeface(boldTypeface);
        MaterialButton buttonLike = findViewById(R.id.btn_like);
        buttonLike.setTypeface(boldTypeface);
        MaterialButton buttonDislike = findViewById(R.id.btn_dislike);
        buttonDislike.setTypeface(boldTypeface);

        // EACH STEP SECTION HAS THE SAME FOUR PARTS: A POINT NUMBER, A TITLE, A MESSAGE AND A
        // BUTTON. THE POINT NUMBER IS FILLED IN ONLY IN CASE 3.
        LinearLayout constrainSleepMode = findViewById(R.id.layout_sleep_mode);
        TextView textPointSleepMode = findViewById(R.id.text_point_sleep_mode);
        textPointSleepMode.setTypeface(boldTypeface);
        TextView textTitleSleepMode = findViewById(R.id.text_title_sleep_mode);
        textTitleSleepMode.setTypeface(boldTypeface);
        TextView textMessageSleepMode = findViewById(R.id.text_message_sleep_mode);
        textMessageSleepMode.setTypeface(lightTypeface);
        MaterialButton buttonSleepMode = findViewById(R.id.btn_sleep_mode);
        buttonSleepMode.setTypeface(boldTypeface);

        LinearLayout constrainPost = findViewById(R.id.layout_post);
        TextView textPointPost = findViewById(R.id.text_point_post);
        textPointPost.setTypeface(boldTypeface);
        TextView textTitlePost = findViewById(R.id.text_title_post);
        textTitlePost.setTypeface(boldTypeface);
        TextView textMessagePost = findViewById(R.id.text_message_post);
        textMessagePost.setTypeface(lightTypeface);
        MaterialButton buttonPost = findViewById(R.id.btn_post);
        buttonPost.setTypeface(boldTypeface);

        LinearLayout constrainAlarm = findViewById(R.id.layout_alarm);
        TextView textPointAlarm = findViewById(R.id.text_point_alarm);
        textPointAlarm.setTypeface(boldTypeface);
        TextView textTitleAlarm = findViewById(R.id.text_title_alarm);
        textTitleAlarm.setTypeface(boldTypeface);
        TextView textMessageAlarm = findViewById(R.id.text_message_alarm);
        textMessageAlarm.setTypeface(lightTypeface);
        MaterialButton buttonAlarm = findViewById(R.id.btn_alarm);
        buttonAlarm.setTypeface(boldTypeface);

        LinearLayout constrainNotifications = findViewById(R.id.layout_notifications);
        TextView textPointNotifications = findViewById(R.id.text_point_notifications);
        textPointNotifications.setTypeface(boldTypeface);
        TextView textTitleNotifications = findViewById(R.id.text_title_notifications);
        textTitleNotifications.setTypeface(boldTypeface);
        TextView textMessageNotifications = findViewById(R.id.text_message_notifications);
        textMessageNotifications.setTypeface(lightTypeface);
        MaterialButton buttonNotifications = findViewById(R.id.btn_notifications);
        buttonNotifications.setTypeface(boldTypeface);

        LinearLayout constrainSettings = findViewById(R.id.layout_settings);
        TextView textPointSettings = findViewById(R.id.text_point_settings);
        textPointSettings.setTypeface(boldTypeface);
        TextView textTitleSettings = findViewById(R.id.text_title_settings);
        textTitleSettings.setTypeface(boldTypeface);
        TextView textMessageSettings = findViewById(R.id.text_message_settings);
        textMessageSettings.setTypeface(lightTypeface);
        MaterialButton buttonSettings = findViewById(R.id.btn_settings);
        buttonSettings.setTypeface(boldTypeface);

        LinearLayout constrainRestart = findViewById(R.id.layout_restart);
        TextView textPointReset = findViewById(R.id.text_point_restart);
        textPointReset.setTypeface(boldTypeface);
        TextView textTitleRestart = findViewById(R.id.text_title_restart);
        textTitleRestart.setTypeface(boldTypeface);
        TextView textMessageRestart = findViewById(R.id.text_message_restart);
        textMessageRestart.setTypeface(lightTypeface);
        MaterialButton buttonRestart = findViewById(R.id.btn_restart);
        buttonRestart.setTypeface(boldTypeface);

        // DIALOG
        LayoutInflater inflater = getLayoutInflater();
        // THE SAME DIALOG LAYOUT IS INFLATED AFRESH FOR EACH OF THE FOUR DIALOGS, BECAUSE A VIEW
        // CAN HAVE ONLY ONE PARENT. PASSING NO PARENT LEAVES THE DIALOG AS THE ONLY ONE TO ATTACH
        // IT.
        View contentReasonRestart = inflater.inflate(R.layout.dialog_alert, null);
        TextView textRestartTitle = contentReasonRestart.findViewById(R.id.text_title);
        textRestartTitle.setText(R.string.notifications_not_working_reason_restart_button);
        textRestartTitle.setTypeface(boldTypeface);
        TextView textRestartMessage = contentReasonRestart.findViewById(R.id.text_message);
        textRestartMessage.setText(R.string.notifications_not_working_reason_restart_ok);
        textRestartMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder restartDialogBuilder = new MaterialAlertDialogBuilder(MessageActivity.this);
        restartDialogBuilder.setView(contentReasonRestart);
        // CREATE ONLY BUILDS THE DIALOG. NOTHING HERE SHOWS IT, SO THE CONTENT VIEW MUST BE FULLY
        // SET UP BEFORE ANY BUTTON CAN OPEN IT.
        restartDialog = restartDialogBuilder.create();
        // BUTTONS
        contentReasonRestart.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton b1 = contentReasonRestart.findViewById(R.id.btn_1);
        b1.setVisibility(View.GONE);
        MaterialButton b2 = contentReasonRestart.findViewById(R.id.btn_2);
        b2.setText(android.R.string.ok);
        b2.setTypeface(blackTypeface);
        // EACH DIALOG'S OK BUTTON GETS ITS OWN ACTION ID: 4 HERE, THEN 1 FOR SLEEP MODE, 2 FOR
        // POST AND 3 FOR ALARM.
        b2.setOnClickListener(new MessageClickListener(this, 4));

        // DIALOG
        View contentSleepMode = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView textSleepModeTitle = contentSleepMode.findViewById(R.id.text_title);
        textSleepModeTitle.setText(R.string.notifications_sleep_mode);
        textSleepModeTitle.setTypeface(boldTypeface);
        TextView textSleepModeMessage = contentSleepMode.findViewById(R.id.text_message);
        textSleepModeMessage.setText(R.string.notifications_sleep_mode_done);
        textSleepModeMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder sleepModeDialogBuilder = new MaterialAlertDialogBuilder(MessageActivity.this);
        sleepModeDialogBuilder.setView(contentSleepMode);
        sleepModeDoneDialog = sleepModeDialogBuilder.create();
        // BUTTONS
        contentSleepMode.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton b3 = contentSleepMode.findViewById(R.id.btn_1);
        b3.setVisibility(View.GONE);
        MaterialButton b4 = contentSleepMode.findViewById(R.id.btn_2);
        b4.setText(android.R.string.ok);
        b4.setTypeface(blackTypeface);
        b4.setOnClickListener(new MessageClickListener(this, 1));

        // DIALOG
        View contentPost = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView textPostTitle = contentPost.findViewById(R.id.text_title);
        textPostTitle.setText(R.string.notifications_not_working_reason_post);
        textPostTitle.setTypeface(boldTypeface);
        TextView textPostMessage = contentPost.findViewById(R.id.text_message);
        textPostMessage.setText(R.string.notifications_not_working_reason_post_ok);
        textPostMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder postDialogBuilder = new MaterialAlertDialogBuilder(MessageActivity.this);
        postDialogBuilder.setView(contentPost);
        postDialog = postDialogBuilder.create();
        // BUTTONS
        contentPost.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton b5 = contentPost.findViewById(R.id.btn_1);
        b5.setVisibility(View.GONE);
        MaterialButton b6 = contentPost.findViewById(R.id.btn_2);
        b6.setText(android.R.string.ok);
        b6.setTypeface(blackTypeface);
        b6.setOnClickListener(new MessageClickListener(this, 2));

        // DIALOG
        View contentAlarm = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView textAlarmTitle = contentAlarm.findViewById(R.id.text_title);
        textAlarmTitle.setText(R.string.notifications_not_working_reason_alarm);
        textAlarmTitle.setTypeface(boldTypeface);
        TextView textAlarmMessage = contentAlarm.findViewById(R.id.text_message);
        textAlarmMessage.setText(R.string.notifications_not_working_reason_alarm_ok);
        textAlarmMessage.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder alarmDialogBuilder = new MaterialAlertDialogBuilder(MessageActivity.this);
        alarmDialogBuilder.setView(contentAlarm);
        alarmDialog = alarmDialogBuilder.create();
        // BUTTONS
        contentAlarm.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton b7 = contentAlarm.findViewById(R.id.btn_1);
        b7.setVisibility(View.GONE);
        MaterialButton b8 = contentAlarm.findViewById(R.id.btn_2);
        b8.setText(android.R.string.ok);
        b8.setTypeface(blackTypeface);
        b8.setOnClickListener(new MessageClickListener(this, 3));

        // ALL SECTIONS START OUT VISIBLE FROM THE LAYOUT. EACH BRANCH ONLY HIDES WHAT ITS PAGE
        // DOES NOT USE, SO A NEW SECTION MUST BE HIDDEN IN EVERY BRANCH WHERE IT DOES NOT BELONG.
        switch (pageType)
        {
            case 1:
            // RATE
            AppPreferences.getInstance(this).clearFlag("PREF_IS_RATE_DIALOG");
            textTitle.setText(R.string.rate_dialog_title);
            textMessage.setText(R.string.rate_dialog_message);
            // BUTTONS - 1
            buttonTry.setVisibility(View.GONE);
            // BUTTONS - 2
            buttonSleepMode.setVisibility(View.GONE);
            // CONTAINERS
            constrainSleepMode.setVisibility(View.GONE);
            constrainPost.setVisibility(View.GONE);
            constrainAlarm.setVisibility(View.GONE);
            constrainNotifications.setVisibility(View.GONE);
            constrainSettings.setVisibility(View.GONE);
            constrainRestart.setVisibility(View.GONE);
            // LISTENERS
            buttonLike.setOnClickListener(new MessageClickListener(this, 6));
            // LIKE AND DISLIKE ARE ONLY GIVEN LISTENERS HERE. IN THE OTHER BRANCHES THEY ARE
            // HIDDEN.
            buttonDislike.setOnClickListener(new MessageClickListener(this, 7));
            break;

            case 2:
            // PRO
            AppPreferences.getInstance(this).clearFlag("PREF_IS_UNLIMITED_DIALOG");
            // TEXT
            textTitle.setText(R.string.drawer_item_pro);
            boolean hasStore = MyApp.appCreated;
            textMessage.setText(getString(R.string.premium_advantages_pills));
            // BUTTONS 1
            buttonLike.setVisibility(View.GONE);
            buttonDislike.setVisibility(View.GONE);
            // BUTTONS 2
            buttonSleepMode.setVisibility(View.GONE);
            // CONTAINERS
            constrainSleepMode.setVisibility(View.GONE);
            constrainPost.setVisibility(View.GONE);
            constrainAlarm.setVisibility(View.GONE);
            constrainNotifications.setVisibility(View.GONE);
            constrainSettings.setVisibility(View.GONE);
            constrainRestart.setVisibility(View.GONE);
            // LISTENERS
            buttonTry.setText(CalendarUtils.toTitleCase(getString(R.string.know_more_button)));
            buttonTry.setOnClickListener(new MessageClickListener(this, 8));
            break;

            case 3:
            // NOTIFICATIONS
            AppPreferences.getInstance(this).clearFlag("PREF_IS_PROTECTED_DIALOG");
            // INTRO
            if (hasFlag) toolbarTitle.setText(R.string.pref_notifications_title);
            textTitle.setText(R.string.notifications_not_working_question);
            textMessage.setText(R.string.notifications_not_working_intro);
            // BUTTONS - 1
            buttonTry.setVisibility(View.GONE);
            // BUTTONS - 2
            buttonLike.setVisibility(View.GONE);
            buttonDislike.setVisibility(View.GONE);
            // NUMBERING OF THE SHOWN STEPS
            int point = 1;

            // NOTIFICATIONS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) constrainPost.setVisibility(View.GONE);
                else
                {
                    // POINT OF IMPORTANCE
                    textPointPost.setText(Integer.toString(point));
                    // TRY
                    buttonPost.setOnClickListener(new MessageClickListener(this, 9));
                    // TOTAL
                    point++;
                }
            } else constrainPost.setVisibility(View.GONE);

            // ALARMS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms())
                {
                    // POINT OF IMPORTANCE
                    textPointAlarm.setText(Integer.toString(point));
                    // TRY
                    // ONCE EXACT ALARMS ARE ALLOWED THE BUTTON CONFIRMS WITH ALARMDIALOG, OTHERWISE IT OPENS
                    // THE GRANT SCREEN.
                    buttonAlarm.setOnClickListener(v -> {
                        // THE PERMISSION IS CHECKED AGAIN AT CLICK TIME BECAUSE THE USER MAY HAVE
                        // GRANTED IT FROM SETTINGS AFTER THE PAGE WAS BUILT. ONCREATE DOES NOT RUN
                        // AGAIN ON RETURN, SO THE SECTION STAYS ON SCREEN.
                        if (alarmManager.canScheduleExactAlarms()) alarmDialog.show();
                        else startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                    });
                    // TOTAL
                    point++;
                } else constrainAlarm.setVisibility(View.GONE);
            } else constrainAlarm.setVisibility(View.GONE);

            // POINT OF IMPORTANCE
            textPointNotifications.setText(Integer.toString(point));
            // TRY
            buttonNotifications.setOnClickListener(new MessageClickListener(this, 10));
            // TOTAL
            point++;

            // SLEEP MODE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isIgnoringBatteryOptimizations(getPackageName()))
                {
                    // POINT OF IMPORTANCE
                    textPointSleepMode.setText(Integer.toString(point));
                    // TRY
                    // ONCE THE APP IS EXEMPT THE BUTTON CONFIRMS WITH SLEEPMODEDONEDIALOG, OTHERWISE IT OPENS
                    // THE BATTERY OPTIMISATION SETTINGS.
                    buttonSleepMode.setOnClickListener(v -> {
                        // AS WITH THE ALARM BUTTON, THE STATE IS READ AGAIN ON EACH CLICK. A USER
                        // WHO HAS JUST EXEMPTED THE APP GETS THE DONE DIALOG INSTEAD OF THE
                        // SETTINGS SCREEN.
                        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) sleepModeDoneDialog.show();
                        else startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                    });
                    // TOTAL
                    point++;
                } else constrainSleepMode.setVisibility(View.GONE);
            } else constrainSleepMode.setVisibility(View.GONE);

            // POINT OF IMPORTANCE
            textPointSettings.setText(Integer.toString(point));
            // TRY
            buttonSettings.setOnClickListener(new MessageClickListener(this, 11));
            // TOTAL
            point++;

            // POINT OF IMPORTANCE
            textPointReset.setText(Integer.toString(point));
            // TRY
            buttonRestart.setOnClickListener(new MessageClickListener(this, 0));
            break;

            // ANY PAGE TYPE WITHOUT ITS OWN BRANCH ENDS HERE AND SHOWS ONLY THE TITLE AND MESSAGE
            // VIEWS, WITH WHATEVER TEXT THE LAYOUT GIVES THEM.
            case 0:
            default:
            // HIDE ALL
            buttonTry.setVisibility(View.GONE);
            buttonLike.setVisibility(View.GONE);
            buttonDislike.setVisibility(View.GONE);
            constrainSleepMode.setVisibility(View.GONE);
            constrainPost.setVisibility(View.GONE);
            constrainAlarm.setVisibility(View.GONE);
            constrainNotifications.setVisibility(View.GONE);
            constrainSettings.setVisibility(View.GONE);
            constrainRestart.setVisibility(View.GONE);
            break;
        }
    }
}
