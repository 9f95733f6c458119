/*
 * Drives AlarmReceiver directly with each daily alarm action and checks the reminder it posts:
 * schedules whose pills are due to be bought, the period and ovulation forecasts, and the system
 * action that sets every alarm again. Rows go in through the provider and on/off switches through
 * preferences, using the helpers in ReceiverTestBase.
 */
package com.soldevio.calendar.notifications;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest extends ReceiverTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    /** Delivers the daily alarm broadcast and returns the reminder it posts (id 2), if any. */
    private Notification fire(String action) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // All notifications are cleared first, so the lookup returns only what this delivery
        // posted; every reminder kind tested here is read from id 2.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).setAction(action));
        return notifications.getNotification(2);
    }

    private void assertReminder(int title, Notification notification) {
        assertEquals("10001", notification.getChannelId());
        assertEquals(context.getString(title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private void periodStartedDaysAgo(int days) {
        // Inserts at most five consecutive period days, counting up from days ago: 26 gives the
        // days 26 to 22 days ago, while 3 gives only 3 to 0, stopping at today.
        for (int i = 0; i < 5 && i <= days; i++) {
            insert(ContractClass.Periods.CONTENT_URI, "date", LocalDate.now().minusDays(days - i).toString(), "is_period", 1);
        }
    }

    @Test
    public void buyPillsRemindsOfASchedulesStartingWithinTheDaysBefore() {
        insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Iron", "date", LocalDate.now().plusDays(5).toString());
        // A schedule starting five days from now does not yet trigger the buy reminder.
        assertNull(fire("ALARM_ACTION_PILLS_BUY"));

        insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", LocalDate.now().plusDays(2).toString());
        // A second schedule starting two days ahead does, and its title appears in the text.
        Notification notification = fire("ALARM_ACTION_PILLS_BUY");
        assertReminder(R.string.pref_notifications_pills_buy, notification);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Vitamin"));

        setPref("PREF_PILLS_BEFORE_NOTIFICATION_ENABLE", false);
        assertNull(fire("ALARM_ACTION_PILLS_BUY"));
    }

    @Test
    public void periodRemindsTwoDaysBeforeTheForecastPeriod() {
        periodStartedDaysAgo(26);
        // A period that began 26 days ago makes the period reminder fire but not the ovulation
        // one.
        assertReminder(R.string.pref_notifications_period, fire("ALARM_ACTION_PERIOD"));
        assertNull(fire("ALARM_ACTION_OVULATION"));

        setPref("PREF_PERIOD_NOTIFICATION_ENABLE", false);
        assertNull(fire("ALARM_ACTION_PERIOD"));
    }

    @Test
    public void ovulationRemindsTwoDaysBeforeTheForecastOvulation() {
        periodStartedDaysAgo(10);
        // A period that began 10 days ago gives the reverse: ovulation fires and period does not.
        assertReminder(R.string.pref_notifications_ovulation, fire("ALARM_ACTION_OVULATION"));
        assertNull(fire("ALARM_ACTION_PERIOD"));

        setPref("PREF_OVULATION_NOTIFICATION_ENABLE", false);
        assertNull(fire("ALARM_ACTION_OVULATION"));
    }

    @Test
    public void theSystemAlarmReschedulesEverything() {
        int schedule = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", LocalDate.now().toString());
        insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", schedule, "time", "08:00");
        // The system action posts no reminder, but it sets the four daily alarms and one pill
        // alarm for the only schedule time.
        assertNull(fire("ALARM_ACTION_SYSTEM"));
        assertEquals(Arrays.asList("ALARM_ACTION_OVULATION", "ALARM_ACTION_PERIOD", "ALARM_ACTION_PILLS",
                "ALARM_ACTION_PILLS_BUY", "ALARM_ACTION_SYSTEM"), alarmActions());
    }
}
