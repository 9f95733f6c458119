/*
 * Drives the pill reminders through AlarmManager alarm-clock alarms. setAlarm replaces any pending
 * broadcast for a time id and action with a new one at the given HH:mm, and cancelAlarm removes
 * one. When an alarm fires, onReceive first re-arms the daily alarm, then works out which date the
 * dose belongs to, loads the schedule and its times from the provider, and checks that the dose is
 * due that day and has no taken or missed row yet. If so, it posts a notification whose taken and
 * missed buttons go to ActionPillsReceiver, and it may arm a repeat alarm that runs the same path
 * again for that date.
 */
package com.soldevio.calendar.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import com.soldevio.calendar.model.Schedule;

import com.soldevio.calendar.provider.ContractClass;

import app.settings.AppPreferences;

import calendar.util.CalendarUtils;

public class AlarmPillsReceiver extends BroadcastReceiver
{
	/**
	 * These three are overwritten at the start of every onReceive call; later steps read
	 * this.intent and alarmTime instead of the parameters.
	 */
	public Context context;
	public Intent intent;
	public String alarmTime;
	
	/**
	 * timeId is the request code for both the lookup and the new PendingIntent, so each time id
	 * holds at most one pending alarm per action. checkTime travels as the "time" extra, alarmTime
	 * is when the alarm fires, and checkDate becomes the "date" extra only when it is non-empty.
	 */
	public static void setAlarm(Context context, String action, int timeId, int scheduleId, String checkTime, String alarmTime, String checkDate)
	{
		Intent intentAlarm = new Intent(context, AlarmPillsReceiver.class);
		intentAlarm.setAction(action);
		AlarmManager nextOccurrenceTimeAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, timeId, intentAlarm, ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_NO_CREATE));
		// Extras do not count when PendingIntents are matched, so without this cancel,
		// getBroadcast below would return the old PendingIntent still holding its old extras.
		if (alarmIntent != null && nextOccurrenceTimeAlarmManager != null)
		{
			nextOccurrenceTimeAlarmManager.cancel(alarmIntent);
			alarmIntent.cancel();
		}
		intentAlarm.setAction(action);
		intentAlarm.addFlags(32);
		intentAlarm.putExtra("time_id", timeId);
		intentAlarm.putExtra("schedule_id", scheduleId);
		intentAlarm.putExtra("time", checkTime);
		// The daily alarm passes an empty date, so it carries none; repeat alarms carry the dose
		// date so the handler does not have to work it out again.
		if (!TextUtils.isEmpty(checkDate))
			intentAlarm.putExtra("date", checkDate);
		PendingIntent alarmIntentCheck = PendingIntent.getBroadcast(context, timeId, intentAlarm, ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));
		Calendar calendar = CalendarUtils.parseTimeToCalendar(alarmTime);
		// For example, if the time resolves to 08:00 today and it is already 09:15, the alarm is
		// moved to 08:00 tomorrow.
		if (calendar.before(Calendar.getInstance())) 
			calendar.add(Calendar.HOUR_OF_DAY, 24);
		
		// Enable RestartReceiver
		ComponentName receiver = new ComponentName(context, RestartReceiver.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(receiver,
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
			PackageManager.DONT_KILL_APP);
		// This is the show intent of the AlarmClockInfo, which opens MainActivity; the broadcast
		// itself is alarmIntentCheck.
		PendingIntent contentPendingIntent = PendingIntent.getActivity(context, timeId, new Intent(context, MainActivity.class), ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));
		nextOccurrenceTimeAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), contentPendingIntent), alarmIntentCheck);
	}
	
	/**
	 * Looks the broadcast up without creating one, so nothing happens if none is pending; action
	 * and timeId must match the values given to setAlarm.
	 */
	public static void cancelAlarm(int timeId, Context context, String action)
	{
		Intent intentAlarm = new Intent(context, AlarmPillsReceiver.class);
		intentAlarm.setAction(action);
		AlarmManager nextOccurrenceTimeAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, timeId, intentAlarm, ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_NO_CREATE));
		if (alarmIntent != null && nextOccurrenceTimeAlarmManager != null)
		{
			nextOccurrenceTimeAlarmManager.cancel(alarmIntent);
			alarmIntent.cancel();
		}
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		this.context = context;
		this.intent = intent;
		AppPreferences.getInstance(context).isUnlimited();
		
		Bundle b = intent.getExtras();
		// alarmTime is the dose time from the extras, not the moment the alarm fired; on a repeat
		// alarm it still holds the original HH:mm.
		alarmTime = b.getString("time");
		// The daily alarm is re-armed before any other check, so it keeps running even when
		// notifications are off or the dose is not due. On API 31 and later it is re-armed only if
		// exact alarms are allowed.
		if (intent.getAction().equals("ALARM_ACTION_PILLS"))
		{
			int timeId = intent.getExtras().getInt("time_id");
			int scheduleId = intent.getExtras().getInt("schedule_id");
			boolean flag_canScheduleExactAlarms = true;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) 
				flag_canScheduleExactAlarms = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
			if (flag_canScheduleExactAlarms)
				setAlarm(context, "ALARM_ACTION_PILLS", timeId, scheduleId, alarmTime, alarmTime, "");
		}
		
		SharedPreferences prefs = AppPreferences.getInstance(context).prefs;
		// Because && binds tighter than ||, this runs for a daily alarm when notifications are
		// enabled, or for a repeat alarm when both notifications and repeats are enabled; both
		// preferences default to true.
		if (prefs.getBoolean("PREF_PILLS_NOTIFICATION_ENABLE", true) && intent.getAction().equals("ALARM_ACTION_PILLS") || prefs.getBoolean("PREF_PILLS_NOTIFICATION_ENABLE", true) && prefs.getBoolean("PREF_PILLS_REPEAT_NOTIFICATION_ENABLE", true) && intent.getAction().equals("ALARM_ACTION_PILLS_REPEAT"))
		{
			// Seconds and nanos are zeroed so the comparison below works in whole minutes and the
			// repeat time built from current is a whole minute.
			LocalDateTime current = LocalDateTime.now().withSecond(0).withNano(0);
			LocalDate date;
			if (this.intent.getAction().equals("ALARM_ACTION_PILLS"))
			{
				// alarmTime must contain a colon with numeric parts on each side, or split or
				// parseInt throws.
				String[] alarmTime_hours_minutes = alarmTime.split("\\:");
				int hours = Integer.parseInt(alarmTime_hours_minutes[0]);
				int minutes = Integer.parseInt(alarmTime_hours_minutes[1]);
				LocalDateTime alarmTimeCheck = current.withHour(hours).withMinute(minutes);
				boolean isBefore = current.isBefore(alarmTimeCheck);
				// If it is still earlier than the dose time today, the alarm was delivered late
				// after midnight and the dose belongs to yesterday; for example, a 23:30 dose
				// handled at 00:05 gets yesterday's date. At exactly 23:30, isBefore is false and
				// today is used.
				if (isBefore)
					date = current.toLocalDate().minusDays(1);	
				else
					date = current.toLocalDate();
			}
			else // "ALARM_ACTION_PILLS_REPEAT"
			{
				// The repeat alarm carries the date the dose belongs to, so a repeat that fires
				// after midnight still refers to the original day.
				String dateStr = this.intent.getExtras().getString("date");
				DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd").withLocale(Locale.ENGLISH);
				date = LocalDate.parse(dateStr, dateTimeFormatter);
			}
			int timeId = this.intent.getExtras().getInt("time_id");
			int scheduleId = this.intent.getExtras().getInt("schedule_id");
			ArrayList<Schedule> mPillSchedules = new ArrayList<Schedule>();
			String date_schedule = "", title = "", comment = "";
			int days = 0, cycles = 0, breaks = 0;
			boolean flag_schedule_count = false;
			// Only a schedule whose active and visible values are both at least 1 is loaded;
			// otherwise mPillSchedules stays empty.
			Cursor pillSchedulesCursor = context.getContentResolver().query(ContractClass.PillsSchedule.CONTENT_URI, ContractClass.PillsSchedule.ALL_COLUMNS_PROJECTION, "_id == ? AND active >= ? AND visible >= ?", new String[]{Integer.toString(scheduleId), "1", "1"}, null);
			if (pillSchedulesCursor != null)
			{
				if (pillSchedulesCursor.moveToFirst())
				{
					int index_date = pillSchedulesCursor.getColumnIndex("date");
					int index_title = pillSchedulesCursor.getColumnIndex("title");
					int index_comment = pillSchedulesCursor.getColumnIndex("schedule_comment");
					int index_days = pillSchedulesCursor.getColumnIndex("number_days");
					int index_cycles = pillSchedulesCursor.getColumnIndex("number_cycles");
					int index_flag_count = pillSchedulesCursor.getColumnIndex("count_days");
					int index_breaks = pillSchedulesCursor.getColumnIndex("number_breaks");
					date_schedule = pillSchedulesCursor.getString(index_date);
					title = pillSchedulesCursor.getString(index_title);
					comment = pillSchedulesCursor.getString(index_comment);
					days = pillSchedulesCursor.getInt(index_days);
					cycles = pillSchedulesCursor.getInt(index_cycles);
					// Day counting is on only when count_days is exactly 1.
					flag_schedule_count = (pillSchedulesCursor.getInt(index_flag_count) == 1 ? true : false);
					breaks = pillSchedulesCursor.getInt(index_breaks);
					// Only the first matching row is used, and it is wrapped in a Schedule so
					// filterReminders can check it against the date.
					mPillSchedules.add(new Schedule(scheduleId, CalendarUtils.parseDate(date_schedule), title, days, breaks, cycles, comment, null, flag_schedule_count));
				}
				pillSchedulesCursor.close();
			}
			// schedules that have a reminder on this date
			ArrayList<Integer> getList = CalendarUtils.filterReminders(mPillSchedules, date, false).getScheduleTimesIds();
			if (getList.contains(scheduleId))
			{
				boolean flag_found = false;
				// Rows are keyed by dose date and time_id, and ActionPillsReceiver writes both
				// taken and missed answers here, so either answer stops further reminders for that
				// dose.
				Cursor pillsTakenCursor = context.getContentResolver().query(ContractClass.PillsTaken.CONTENT_URI, ContractClass.PillsTaken.ALL_COLUMNS_PROJECTION, "date=? AND time_id=?", new String[]{date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), Integer.toString(timeId)}, null);
				if (pillsTakenCursor != null)
				{
					int count = pillsTakenCursor.getCount();
					// Despite its name, flag_found becomes true only when no row exists; if the
					// query returns null, no notification is posted.
					if (count < 1)// not taken already
						flag_found = true;
					pillsTakenCursor.close();
				}
				if (flag_found)
				{
					Cursor pillTimeCursor = context.getContentResolver().query(ContractClass.PillsTimes.CONTENT_URI, ContractClass.PillsTimes.ALL_COLUMNS_PROJECTION, "schedule_id == ?", new String[]{Integer.toString(scheduleId)}, null);
					if (pillTimeCursor != null)
					{
						if (pillTimeCursor.moveToFirst())
						{
							// Checked here so the repeat alarm below is armed only when exact
							// alarms are allowed.
							boolean flag_canScheduleExactAlarms = true;
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) 
								flag_canScheduleExactAlarms = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
							
							ArrayList<Integer> mScheduleTimeIds = new ArrayList<Integer>();
							ArrayList<String> mScheduleTimes = new ArrayList<String>();
							int index__id = pillTimeCursor.getColumnIndex("_id");
							int index_time = pillTimeCursor.getColumnIndex("time");
							// moveToFirst has already succeeded, so the loop starts at the first
							// row and collects every row.
							while (!pillTimeCursor.isAfterLast()) 
							{
								mScheduleTimeIds.add(pillTimeCursor.getInt(index__id));
								mScheduleTimes.add(pillTimeCursor.getString(index_time));
								pillTimeCursor.moveToNext();
							}
							
							String daysStr = "";
							
							if (flag_schedule_count)
							{
								// days
								long daysBetweenReminderDates = ChronoUnit.DAYS.between(CalendarUtils.parseDate(date_schedule), date);
								if (days + breaks > 0)
								{
									// The count wraps every days + breaks days; for example, with
									// 21 days and 7 breaks, a date 30 days after the start gives
									// 30 % 28 = 2, shown as 3. When days + breaks is 0, the raw
									// count + 1 is used, which avoids a modulo by zero.
									daysBetweenReminderDates = daysBetweenReminderDates % (days + breaks);
									daysStr = context.getString(R.string.info_comma) + context.getString(R.string.info_day) + " " + Long.toString(daysBetweenReminderDates + 1);
								}
								else
									daysStr = context.getString(R.string.info_comma) + context.getString(R.string.info_day) + " " + Long.toString(daysBetweenReminderDates + 1);
							}
							
							String timeStr = alarmTime;
							String dateStr = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
							String titleStr = title;
							// The title joins the time, the localized long date, the schedule
							// title and the optional day counter with the info_comma string.
							String contentTitle = timeStr + context.getString(R.string.info_comma) + dateStr + context.getString(R.string.info_comma) + titleStr + daysStr;
							// The body text comes from the user's preference and falls back to the
							// default resource string.
							String contentText = AppPreferences.getInstance(context).prefs.getString("PREF_PILLS_NOTIFICATION_MESSAGE", context.getString(R.string.info_dont_forget_take_pills));
							Intent contentNotificationIntent = new Intent(context, TodoUpdateActivity.class);
							// NEW_TASK with CLEAR_TASK starts the activity in a fresh task when it
							// is opened from the notification.
							contentNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							contentNotificationIntent.putExtra("title", titleStr);
							contentNotificationIntent.putExtra("title_count", titleStr + daysStr);
							contentNotificationIntent.putExtra("date", date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
							contentNotificationIntent.putExtra("time", timeStr);
							contentNotificationIntent.putExtra("time_id", timeId);
							contentNotificationIntent.putExtra("schedule_id", scheduleId);
							contentNotificationIntent.putExtra("schedule_count", flag_schedule_count);
							contentNotificationIntent.putExtra("flag", false);
							contentNotificationIntent.putExtra("flag_missed", false);
							contentNotificationIntent.putExtra("flag_alarm", true);
							contentNotificationIntent.putExtra("comment", comment);
							contentNotificationIntent.putExtra("schedule_ids", mScheduleTimeIds);
							contentNotificationIntent.putExtra("schedule_times", mScheduleTimes);
							contentNotificationIntent.putExtra("schedule_date", date_schedule);
							contentNotificationIntent.putExtra("schedule_days", days);
							contentNotificationIntent.putExtra("schedule_cycles", cycles);
							contentNotificationIntent.putExtra("schedule_breaks", breaks);
							contentNotificationIntent.setAction("ALARM_ACTION_PILLS");
							// FLAG_UPDATE_CURRENT lets a later notification for the same time id
							// replace these extras, and FLAG_ONE_SHOT lets the intent be sent only
							// once.
							PendingIntent contentPendingIntent = PendingIntent.getActivity(context, timeId, contentNotificationIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT|((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));
							
							Intent takenIntent = new Intent(context, ActionPillsReceiver.class);
							takenIntent.setAction("ALARM_ACTION_TAKEN");
							takenIntent.putExtra("date", date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
							// The original dose time is passed on, and ActionPillsReceiver stores
							// it as take_time; the dose date becomes both date and take_date.
							takenIntent.putExtra("time", intent.getExtras().getString("time"));
							takenIntent.putExtra("schedule_id", intent.getIntExtra("schedule_id", 0));
							takenIntent.putExtra("time_id", intent.getIntExtra("time_id", 0));
							// The taken and missed intents share request code timeId but have
							// different actions, so they stay two separate PendingIntents.
							PendingIntent takenPendingIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("time_id", 0), takenIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT|((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));
							
							Intent missedIntent = new Intent(context, ActionPillsReceiver.class);
							missedIntent.setAction("ALARM_ACTION_MISSED");
							missedIntent.putExtra("date", date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
							missedIntent.putExtra("schedule_id", intent.getIntExtra("schedule_id", 0));
							missedIntent.putExtra("time_id", intent.getIntExtra("time_id", 0));
							PendingIntent missedPendingIntent = PendingIntent.getBroadcast(context, intent.getIntExtra("time_id", 0), missedIntent, PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT|((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));
							
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "10001");
							mBuilder.setContentTitle(contentTitle);
							mBuilder.setContentText(contentText);
							mBuilder.setAutoCancel(true);
							mBuilder.setCategory("alarm");
							mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
							mBuilder.setContentIntent(contentPendingIntent);
							mBuilder.setSmallIcon(R.drawable.ic_pills_white_24dp);
							
							String actionTaken = context.getString(R.string.info_taken);
							mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_done_white_24dp, actionTaken, takenPendingIntent));
							String actionMissed = context.getString(R.string.info_missed);
							mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_close_white_24dp, actionMissed, missedPendingIntent));
							
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
								mBuilder.setChannelId("10001");
							
							Notification notification = mBuilder.build();
							notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
							
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
							{
								NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								// Posting under timeId + 100 means a repeat for the same time id
								// replaces the earlier notification instead of adding another;
								// ActionPillsReceiver cancels the same id.
								notificationManager.notify(timeId + 100, notification);
							}
							else
							{
								NotificationManagerCompat mCompatNotifier = NotificationManagerCompat.from(context);
								mCompatNotifier.notify(timeId + 100, notification);
							}
							// The repeat is armed only after a notification is posted, so repeats
							// continue until a taken or missed row exists or the preferences are
							// turned off.
							if (prefs.getBoolean("PREF_PILLS_NOTIFICATION_ENABLE", true) && prefs.getBoolean("PREF_PILLS_REPEAT_NOTIFICATION_ENABLE", true))
							{
								if (flag_canScheduleExactAlarms)
									setAlarm(context, "ALARM_ACTION_PILLS_REPEAT", timeId, scheduleId, alarmTime, current.plusMinutes(AppPreferences.getInstance(context).prefs.getInt("PREF_PILLS_REPEAT_INTERVAL", 30)).format(DateTimeFormatter.ofPattern("HH:mm")), date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
							}
						}
						// Closed whether or not it had rows; the schedule cursor was already
						// closed after its single read.
						pillTimeCursor.close();
					}
				}
			}
		}
	}
}
