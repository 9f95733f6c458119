/*
 * Re-registers every alarm the app uses: four daily reminders through AlarmReceiver.scheduleAlarm
 * and, when exact alarms are permitted, one per row of the pill times table through
 * AlarmPillsReceiver.setAlarm. Any broadcast this receiver gets runs the same full rescheduling,
 * and AlarmReceiver's system action calls it once a day.
 */
package com.soldevio.calendar.notifications;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.soldevio.calendar.provider.ContractClass;

import app.settings.AppPreferences;

public class RestartReceiver extends BroadcastReceiver {
    /**
     * Because scheduleAlarm cancels before registering, running this repeatedly still leaves one
     * alarm per action. The system alarm is fixed at 10:00; the three reminder times come from
     * preferences, each defaulting to "10:00".
     */
    public static void scheduleAllAlarms(Context context) {
        AlarmReceiver.scheduleAlarm(
                context,
                "ALARM_ACTION_SYSTEM",
                "10:00");
        AlarmReceiver.scheduleAlarm(
                context,
                "ALARM_ACTION_PILLS_BUY",
                AppPreferences.getInstance(context).prefs.getString(
                        "PREF_PILLS_BEFORE_NOTIFICATION_TIME",
                        "10:00"));
        AlarmReceiver.scheduleAlarm(
                context,
                "ALARM_ACTION_PERIOD",
                AppPreferences.getInstance(context).prefs.getString(
                        "PREF_PERIOD_NOTIFICATION_TIME",
                        "10:00"));
        AlarmReceiver.scheduleAlarm(
                context,
                "ALARM_ACTION_OVULATION",
                AppPreferences.getInstance(context).prefs.getString(
                        "PREF_OVULATION_NOTIFICATION_TIME",
                        "10:00"));

        // Before Android 12 exact alarms need no permission; from Android 12 the pill time alarms
        // are set only when canScheduleExactAlarms allows it, and are otherwise left unscheduled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)) .canScheduleExactAlarms()) {
            // The provider receives "1" as its only selection argument, with no selection text and
            // the default projection.
            Cursor cursor = context.getContentResolver().query(
                    ContractClass.PillsTimes.CONTENT_URI,
                    null,
                    null,
                    new String[]{"1"},
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndexId = cursor.getColumnIndex("_id");
                    int columnIndexScheduleId = cursor.getColumnIndex("schedule_id");
                    int columnIndexTime = cursor.getColumnIndex("time");
                    while (!cursor.isAfterLast()) {
                        int timeId = cursor.getInt(columnIndexId);
                        int scheduleId = cursor.getInt(columnIndexScheduleId);
                        String time = cursor.getString(columnIndexTime);
                        // Each row yields one alarm identified by its own id and its schedule's
                        // id, with the row's time passed in two argument positions.
                        AlarmPillsReceiver.setAlarm(
                                context,
                                "ALARM_ACTION_PILLS",
                                timeId,
                                scheduleId,
                                time,
                                time,
                                "");
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        scheduleAllAlarms(context);
    }
}
