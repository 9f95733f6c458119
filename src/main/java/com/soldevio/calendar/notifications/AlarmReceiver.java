/*
 * Schedules and handles the daily reminder broadcasts for pill restocking, the next period, the
 * fertile window and a system refresh. scheduleAlarm replaces any earlier alarm for an action with
 * a daily inexact repeating one, using a request code derived from the action so each action keeps
 * its own PendingIntent. When an alarm fires, onReceive checks that reminder's enabled preference,
 * reads the rows it needs from the content provider, asks CalendarUtils whether the reminder is
 * due, and posts a notification that opens MainActivity. The system action instead calls
 * RestartReceiver.scheduleAllAlarms, which calls back into scheduleAlarm for every action.
 */
package com.soldevio.calendar.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

import com.soldevio.calendar.model.CalendarDay;
import com.soldevio.calendar.model.Schedule;

import com.soldevio.calendar.provider.ContractClass;

import app.settings.AppPreferences;

import calendar.util.CalendarUtils;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Context of the broadcast being handled, stored at the start of onReceive so the branches can
     * reach it through this.
     */
    public Context context;
    /**
     * Date of the current delivery, taken once after a reminder passes its gate so every later
     * check in that delivery works from the same day.
     */
    public LocalDate today;
    /**
     * Broadcast being handled; the period and ovulation branch reads its action through this field
     * rather than the parameter.
     */
    public Intent intent;

    /**
     * Cancels any alarm already registered for this action and registers a new one that first
     * fires at timeString, as parsed by CalendarUtils.parseTimeToCalendar, and then about once a
     * day. Calling it again with a new time therefore moves the reminder instead of adding a
     * second one.
     */
    public static void scheduleAlarm(Context context, String action, String timeString) {
        // Request code per action: PILLS_BUY 1, PERIOD 2, OVULATION 3, SYSTEM 4, anything else 0.
        // PendingIntents with the same intent but different request codes are distinct, so the
        // lookup below and the new registration must use the same code to find and replace each
        // other.
        int type = action.equals("ALARM_ACTION_PILLS_BUY") ? 1 :
                action.equals("ALARM_ACTION_PERIOD") ? 2 :
                        action.equals("ALARM_ACTION_OVULATION") ? 3 :
                                action.equals("ALARM_ACTION_SYSTEM") ? 4 :
                                        0;
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction(action);
        AlarmManager alarm_manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_NO_CREATE makes getBroadcast return the existing matching PendingIntent, or null
        // when there is none, without creating one; FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent checkPendingIntent = PendingIntent.getBroadcast(
                context, type, alarmIntent, flags);
        // Cancelling both the alarm and the PendingIntent clears the old schedule before a new one
        // is set; on a first run nothing matches and this step is skipped.
        if (checkPendingIntent != null) {
            alarm_manager.cancel(checkPendingIntent);
            checkPendingIntent.cancel();
        }

        alarmIntent.setAction(action);
        // Lets the broadcast reach the app even while its package is in the stopped state.
        alarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Flags start over here to drop FLAG_NO_CREATE, so this getBroadcast call does create the
        // PendingIntent.
        flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, alarmIntent, flags);

        // Get the scheduled calendar time
        Calendar calendar = CalendarUtils.parseTimeToCalendar(timeString);

        // If the parsed time is earlier than now, the first trigger is moved 24 hours later so it
        // lies ahead; for example a calendar at 10:00 checked at 11:30 becomes 10:00 the next day,
        // while checked at 09:00 it stays as it is.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.HOUR_OF_DAY, 24);
        }
        // Inexact repeating lets the system batch deliveries, so a reminder can arrive somewhat
        // after its set time; RTC_WAKEUP wakes the device for it.
        alarm_manager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * Each reminder runs only while its own switch is on (PREF_PILLS_BEFORE_, PREF_PERIOD_ or
     * PREF_OVULATION_NOTIFICATION_ENABLE, all defaulting to true); the system alarm always runs.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        boolean appCreated = MyApp.appCreated;
        AppPreferences.getInstance(context).isUnlimited();
        // && binds tighter than ||, so each reminder action is paired only with its own switch; an
        // action matching none of the four names falls to the else branch.
        if (intent.getAction().equals("ALARM_ACTION_PILLS_BUY") &&
                AppPreferences.getInstance(context).prefs.getBoolean("PREF_PILLS_BEFORE_NOTIFICATION_ENABLE", true)
                || intent.getAction().equals("ALARM_ACTION_PERIOD") && AppPreferences.getInstance(context).prefs.getBoolean("PREF_PERIOD_NOTIFICATION_ENABLE", true)
                || intent.getAction().equals("ALARM_ACTION_OVULATION") && AppPreferences.getInstance(context).prefs.getBoolean("PREF_OVULATION_NOTIFICATION_ENABLE", true)
                || intent.getAction().equals("ALARM_ACTION_SYSTEM")) {
            today = LocalDate.now();
            if (intent.getAction().equals("ALARM_ACTION_PILLS_BUY")) {
                // Selects schedule rows with an id above 0 and a visible value of at least 1, in
                // the provider's default order.
                Cursor cursor = this.context.getContentResolver().query(
                        ContractClass.PillsSchedule.CONTENT_URI,
                        ContractClass.PillsSchedule.ALL_COLUMNS_PROJECTION,
                        "_id > ? AND visible >= ?",
                        new String[]{"0", "1"},
                        null
                );

                ArrayList<Schedule> list = new ArrayList<>();
                // A null or empty cursor skips straight to closing it, so no notification is
                // posted.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexId = cursor.getColumnIndex("_id");
                    int columnIndexDate = cursor.getColumnIndex("date");
                    int columnIndexTitle = cursor.getColumnIndex("title");
                    int columnIndexNumberDays = cursor.getColumnIndex("number_days");
                    int columnIndexNumberBreaks = cursor.getColumnIndex("number_breaks");
                    int columnIndexCountDays = cursor.getColumnIndex("count_days");
                    int columnIndexNumberCycles = cursor.getColumnIndex("number_cycles");
                    int columnIndexComment = cursor.getColumnIndex("schedule_comment");

                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(columnIndexId);
                        // Dates are read as yyyy-MM-dd text; a value in any other form makes
                        // LocalDate.parse throw DateTimeParseException and ends this delivery.
                        LocalDate date = LocalDate.parse(
                                cursor.getString(columnIndexDate),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd").withLocale(Locale.ENGLISH));
                        String title = cursor.getString(columnIndexTitle);
                        int numberDays = cursor.getInt(columnIndexNumberDays);
                        int numberBreaks = cursor.getInt(columnIndexNumberBreaks);
                        // Only the stored value 1 counts as true; 0 or any other number is false.
                        boolean countDays = cursor.getInt(columnIndexCountDays) == 1;
                        int numberCycles = cursor.getInt(columnIndexNumberCycles);
                        String comment = cursor.getString(columnIndexComment);
                        list.add(new Schedule(id, date, title, numberDays, numberBreaks, numberCycles, comment, null, countDays));
                        cursor.moveToNext();
                    }
                    // Looks ahead PREF_PILLS_BEFORE_DAYS days (default 2) from today over all
                    // loaded schedules; an empty map means nothing is due, and no notification is
                    // posted.
                    HashMap numbersMap = CalendarUtils.buildUpcomingMap(
                            list,
                            today,
                            AppPreferences.getInstance(this.context).prefs.getInt("PREF_PILLS_BEFORE_DAYS", 2));
                    if (numbersMap.size() > 0) {
                        String message = CalendarUtils.buildPillsReminderMessage(this.context, numbersMap);
                        // Tapping the notification starts MainActivity in a fresh task, clearing
                        // any task it already had.
                        Intent resultIntent = new Intent(this.context, MainActivity.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // ONE_SHOT lets the tap intent be used once, and UPDATE_CURRENT refreshes
                        // an existing PendingIntent with the same request code; request code 1
                        // here, and 2 or 3 for period and ovulation, keeps the three apart.
                        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            flags |= PendingIntent.FLAG_IMMUTABLE;
                        }
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, 1, resultIntent, flags);
                        // Every reminder here posts to channel "10001"; setChannelId repeats it
                        // for API 26 and later, where notifications need a channel.
                        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this.context, "10001");
                        nBuilder.setContentTitle(this.context.getString(R.string.pref_notifications_pills_buy));
                        nBuilder.setContentText(CalendarUtils.capitalize(message));
                        nBuilder.setAutoCancel(true);
                        nBuilder.setCategory(Notification.CATEGORY_ALARM);
                        // PRIORITY_MAX governs how prominently the notification shows before API
                        // 26; from API 26 the channel's importance applies instead.
                        nBuilder.setPriority(Notification.PRIORITY_MAX);
                        nBuilder.setContentIntent(resultPendingIntent);
                        nBuilder.setSmallIcon(R.drawable.ic_pills_white_24dp);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            nBuilder.setChannelId("10001");
                        }
                        Notification notification = nBuilder.build();
                        // Auto-cancel removes the notification once tapped, and FLAG_SHOW_LIGHTS
                        // asks for the notification light.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManager notificationManager = (NotificationManager)
                                    this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Notification id 2 is shared by the pill, period and ovulation
                            // reminders, so a newer one replaces one still on screen.
                            notificationManager.notify(2, notification);
                        } else {
                            NotificationManagerCompat.from(this.context).notify(2, notification);
                        }
                    }
                }
                // Closed whether or not rows were read, including when the cursor is empty.
                if (cursor != null) {
                    cursor.close();
                }
            } else if (intent.getAction().equals("ALARM_ACTION_PERIOD") ||
                    intent.getAction().equals("ALARM_ACTION_OVULATION")) {
                boolean isPeriod;
                LocalDate date;
                int ovulationTestResult;
                // Loads every period row with no filter, since the cycle summary is computed from
                // the full history.
                Cursor cursor = this.context.getContentResolver().query(
                        ContractClass.Periods.CONTENT_URI,
                        ContractClass.Periods.ALL_COLUMNS_PROJECTION,
                        null,
                        null,
                        null
                );
                // Sorted sets that also drop duplicate dates: days marked as period, days with
                // ovulation test value 2, and days with value 1; any other test value is ignored.
                TreeSet<LocalDate> periodDates = new TreeSet<>();
                TreeSet<LocalDate> ovulationDatesPositive = new TreeSet<>();
                TreeSet<LocalDate> ovulationDatesNegative = new TreeSet<>();
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexDate = cursor.getColumnIndex("date");
                    int columnIndexIsPeriod = cursor.getColumnIndex("is_period");
                    int columnIndexOvulationTest = cursor.getColumnIndex("ovulation_test");

                    while (!cursor.isAfterLast()) {
                        date = LocalDate.parse(
                                cursor.getString(columnIndexDate),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd").withLocale(Locale.ENGLISH));
                        ovulationTestResult = cursor.getInt(columnIndexOvulationTest);
                        isPeriod = cursor.getInt(columnIndexIsPeriod) == 1;
                        if (isPeriod) {
                            periodDates.add(date);
                        }
                        if (ovulationTestResult == 2) {
                            ovulationDatesPositive.add(date);
                        } else if (ovulationTestResult == 1) {
                            ovulationDatesNegative.add(date);
                        }
                        cursor.moveToNext();
                    }

                    // today fills both date arguments, so the summary describes the current day;
                    // period length (PREF_DAYS_IN_PERIOD, default 5) and whether ovulation is
                    // shown (PREF_CALENDAR_OVULATION, default true) come from preferences.
                    CalendarDay summary = CalendarUtils.computeCycleDayInfo(
                            today,
                            today,
                            periodDates,
                            ovulationDatesPositive,
                            ovulationDatesNegative,
                            AppPreferences.getInstance(this.context).getPeriodLength(),
                            AppPreferences.getInstance(this.context).prefs.getInt("PREF_DAYS_IN_PERIOD", 5),
                            AppPreferences.getInstance(this.context).prefs.getBoolean("PREF_CALENDAR_OVULATION", true));

                    // The period reminder fires when a forecast exists and the next period starts
                    // 0 to PREF_PERIOD_BEFORE_DAYS days ahead: with the default 2, a forecast 1
                    // day ahead notifies and one 3 days ahead does not. The ovulation reminder
                    // fires for a window starting within PREF_OVULATION_BEFORE_DAYS days, or for
                    // one already begun while today is still inside it: days of -2 with a five-day
                    // list gives 3 <= 5 and notifies, while -5 gives 6 > 5 and does not.
                    if ((this.intent.getAction().equals("ALARM_ACTION_PERIOD") &&
                            summary.getCycle() &&
                            summary.getIsNextPeriodForecast() &&
                            summary.getNextPeriodForecastDays() >= 0 &&
                            summary.getNextPeriodForecastDays() <= AppPreferences.getInstance(this.context).prefs.getInt("PREF_PERIOD_BEFORE_DAYS", 2)) ||
                            (this.intent.getAction().equals("ALARM_ACTION_OVULATION") &&
                                    summary.getCycle() &&
                                    summary.getIsNextFertilityForecast() &&
                                    (summary.getNextFertilityForecastDays() > 0 ||
                                            (Math.abs(summary.getNextFertilityForecastDays()) + 1 <= summary.getFertilityDaysList().size())) &&
                                    summary.getNextFertilityForecastDays() <=
                                            AppPreferences.getInstance(this.context).prefs.getInt(
                                                    "PREF_OVULATION_BEFORE_DAYS",
                                                    2))) {
                        // Request code for the tap intent: 2 for period, 3 for ovulation.
                        int count = this.intent.getAction().equals("ALARM_ACTION_PERIOD") ? 2 : 3;
                        // The fertility message is built from both the days until the window and
                        // the window's length in days.
                        String message = this.intent.getAction().equals("ALARM_ACTION_PERIOD") ?
                                CalendarUtils.buildCycleMessage(this.context, summary.getNextPeriodForecastDays()) :
                                CalendarUtils.buildFertilityMessage(
                                        this.context,
                                        summary.getNextFertilityForecastDays(),
                                        summary.getFertilityDaysList().size());
                        Intent resultIntent = new Intent(this.context, MainActivity.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            flags |= PendingIntent.FLAG_IMMUTABLE;
                        }
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, count, resultIntent, flags);
                        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this.context, "10001");
                        nBuilder.setContentTitle(this.context.getString(this.intent.getAction().equals("ALARM_ACTION_PERIOD") ?
                                R.string.pref_notifications_period :
                                R.string.pref_notifications_ovulation));
                        nBuilder.setContentText(CalendarUtils.capitalize(message));
                        nBuilder.setAutoCancel(true);
                        nBuilder.setCategory(Notification.CATEGORY_ALARM);
                        nBuilder.setPriority(Notification.PRIORITY_MAX);
                        nBuilder.setContentIntent(resultPendingIntent);
                        nBuilder.setSmallIcon(this.intent.getAction().equals("ALARM_ACTION_PERIOD") ?
                                R.drawable.ic_favorite_white_24dp : R.drawable.ic_drop_white_24dp);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            nBuilder.setChannelId("10001");
                        }
                        Notification notification = nBuilder.build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManager notificationManager = (NotificationManager)
                                    this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.notify(2, notification);
                        } else {
                            NotificationManagerCompat.from(this.context).notify(2, notification);
                        }
                    }
                }
                // Closed whether or not rows were read, including when the cursor is empty.
                if (cursor != null) {
                    cursor.close();
                }
            } else if (intent.getAction().equals("ALARM_ACTION_SYSTEM")) {
                // Re-registers every daily alarm, so reminder times changed in preferences are
                // picked up at the next system alarm.
                RestartReceiver.scheduleAllAlarms(context);
            }
        } else {
            intent.getAction().equals("ALARM_ACTION_PERIOD");
            intent.getAction().equals("ALARM_ACTION_OVULATION");
        }
    }
}
