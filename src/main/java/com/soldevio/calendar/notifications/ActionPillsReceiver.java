/*
 * Turns a tap on a reminder's taken or missed action into one row in the pills-taken table, then
 * cancels that reminder's notification and marks the stored data as changed through
 * AppPreferences.
 */
package com.soldevio.calendar.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.soldevio.calendar.provider.ContractClass;

import app.settings.AppPreferences;

public class ActionPillsReceiver extends BroadcastReceiver 
{
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		int timeId = intent.getIntExtra("time_id", 0);
		ContentValues values = new ContentValues();
		Bundle b = intent.getExtras();
		values.put("date", b.getString("date"));
		values.put("schedule_id", intent.getIntExtra("schedule_id", 0));
		values.put("time_id", timeId);
		// Taken rows get type 0 plus take_date and take_time from the extras; missed rows get type
		// 1; any other action inserts the row with no type.
		if (intent.getAction().equals("ALARM_ACTION_TAKEN"))
		{
			values.put("type", 0);
			values.put("take_date", b.getString("date"));
			values.put("take_time", b.getString("time"));
		}
		else
			if (intent.getAction().equals("ALARM_ACTION_MISSED"))
				values.put("type", 1);
		context.getContentResolver().insert(ContractClass.PillsTaken.CONTENT_URI, values);
		
		// The id time_id + 100 is the one AlarmPillsReceiver posts the reminder under, so only
		// this schedule time's notification is removed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(timeId + 100);
		}
		else
		{
			NotificationManagerCompat mCompatNotifier = NotificationManagerCompat.from(context);
			mCompatNotifier.cancel(timeId + 100);
		}
		
		AppPreferences preferences = AppPreferences.getInstance(context);
		preferences.setDataValueChanged(true);
	}
}
