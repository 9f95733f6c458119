/*
 * Drives AlarmPillsReceiver and ActionPillsReceiver directly with the intents that a pill alarm
 * and its notification actions carry. setUp stores one schedule that began five days ago, with a
 * single dose time equal to the current minute. fire delivers the alarm, dose reads the
 * notification it posts, and tap hands one of that notification's actions to ActionPillsReceiver.
 * The tests check when a dose notification is posted, which follow-up alarms are set, and which
 * row a tap records in PillsTaken.
 */
package com.soldevio.calendar.notifications;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmPillsReceiverTest extends ReceiverTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final String today = LocalDate.now().toString();
    /**
     * Cutting the time to whole minutes makes the dose time the current minute or earlier, so the
     * next regular alarm falls on tomorrow, as the first test asserts.
     */
    private final String doseTime = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    private int scheduleId;
    private int timeId;

    @Before
    public void setUp() {
        scheduleId = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin",
                "date", LocalDate.now().minusDays(5).toString(), "number_days", 0);
        timeId = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", scheduleId, "time", doseTime);
    }

    /** The broadcast a pill alarm sends, as AlarmPillsReceiver.setAlarm builds it (a repeat carries the date). */
    private void fire(String action) {
        Intent intent = new Intent(context, AlarmPillsReceiver.class).setAction(action)
                .putExtra("time_id", timeId).putExtra("schedule_id", scheduleId).putExtra("time", doseTime);
        // Only the repeat broadcast carries a date; the regular alarm's intent has none.
        if (action.equals("ALARM_ACTION_PILLS_REPEAT")) intent.putExtra("date", today);
        // Calling onReceive directly needs no looper idling, unlike the boot broadcast in
        // RestartReceiverTest.
        new AlarmPillsReceiver().onReceive(context, intent);
    }

    private Notification dose() {
        // The dose notification is posted under the time row's id plus 100, so time id 1 gives
        // notification 101; null means nothing was posted.
        return notifications.getNotification(timeId + 100);
    }

    @Test
    public void aDueDoseIsNotifiedWithTakenAndMissedAndTheAlarmIsSetAgain() {
        fire("ALARM_ACTION_PILLS");

        Notification notification = dose();
        assertEquals("10001", notification.getChannelId());
        assertEquals(context.getString(R.string.info_taken), notification.actions[0].title);
        assertEquals(context.getString(R.string.info_missed), notification.actions[1].title);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TodoUpdateActivity.class.getName(), open.getComponent().getClassName());
        // The content intent opens the to-do screen on today's date, the day this dose belongs to.
        assertEquals(today, open.getStringExtra("date"));

        assertEquals(Arrays.asList("ALARM_ACTION_PILLS", "ALARM_ACTION_PILLS_REPEAT"), alarmActions());
        // The regular alarm is set again at the same time on the next day.
        assertEquals(LocalDateTime.of(LocalDate.now().plusDays(1), LocalTime.parse(doseTime)),
                trigger(alarm("ALARM_ACTION_PILLS")));
        assertEquals(timeId, shadowOf(alarm("ALARM_ACTION_PILLS").operation).getSavedIntent().getIntExtra("time_id", 0));
        Intent repeat = shadowOf(alarm("ALARM_ACTION_PILLS_REPEAT").operation).getSavedIntent();
        assertEquals(today, repeat.getStringExtra("date"));
        // Only the time of day is compared, so the check does not depend on which date the
        // 30-minute repeat falls on, even past midnight.
        assertEquals(LocalTime.parse(doseTime).plusMinutes(30), trigger(alarm("ALARM_ACTION_PILLS_REPEAT")).toLocalTime());
    }

    @Test
    public void aBreakDayPostsNothing() {
        ContentValues values = new ContentValues();
        values.put("date", LocalDate.now().minusDays(1).toString());
        values.put("number_days", 1);
        values.put("number_breaks", 1);
        // With a start yesterday, one day on and one break day, today is the break, so the
        // receiver posts no dose.
        context.getContentResolver().update(ContractClass.PillsSchedule.CONTENT_URI, values, "_id=?", new String[]{"" + scheduleId});
        fire("ALARM_ACTION_PILLS");
        assertNull(dose());
    }

    @Test
    public void aRecordedDoseOrSwitchedOffRemindersPostNothing() {
        setPref("PREF_PILLS_NOTIFICATION_ENABLE", false);
        fire("ALARM_ACTION_PILLS");
        assertNull(dose());
        // With reminders switched off no repeat alarm is set, but the regular alarm still is.
        assertEquals(Arrays.asList("ALARM_ACTION_PILLS"), alarmActions());

        setPref("PREF_PILLS_NOTIFICATION_ENABLE", true);
        // A PillsTaken row for today's dose, here of type 1 like the one a Missed tap records, is
        // enough to suppress the notification.
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", today, "schedule_id", scheduleId, "time_id", timeId, "type", 1);
        fire("ALARM_ACTION_PILLS");
        assertNull(dose());
    }

    @Test
    public void theRepeatRemindsOnlyWhileTheRepeatSwitchIsOn() {
        setPref("PREF_PILLS_REPEAT_NOTIFICATION_ENABLE", false);
        fire("ALARM_ACTION_PILLS_REPEAT");
        assertNull(dose());
        fire("ALARM_ACTION_PILLS");
        assertTrue(dose() != null);
        assertEquals(Arrays.asList("ALARM_ACTION_PILLS"), alarmActions());

        setPref("PREF_PILLS_REPEAT_NOTIFICATION_ENABLE", true);
        ((android.app.NotificationManager) context.getSystemService(android.app.Application.NOTIFICATION_SERVICE)).cancelAll();
        // The notification from the earlier fire was cleared just above, so the non-null check
        // below passes only if the repeat itself posted.
        fire("ALARM_ACTION_PILLS_REPEAT");
        assertTrue(dose() != null);
        assertEquals(Arrays.asList("ALARM_ACTION_PILLS", "ALARM_ACTION_PILLS_REPEAT"), alarmActions());
    }

    /** Taps an action of the posted notification; its broadcast goes to ActionPillsReceiver. */
    private void tap(int action) {
        // Index 0 is the Taken action and index 1 the Missed action, as the first test shows from
        // their titles.
        Intent intent = shadowOf(dose().actions[action].actionIntent).getSavedIntent();
        assertEquals(ActionPillsReceiver.class.getName(), intent.getComponent().getClassName());
        new ActionPillsReceiver().onReceive(context, intent);
    }

    private void assertRecorded(int type, String takeDate, String takeTime) {
        // The row is looked up by today's date plus the schedule and time ids, the same key the
        // notification was built for.
        try (Cursor c = context.getContentResolver().query(ContractClass.PillsTaken.CONTENT_URI, null,
                "date=? AND schedule_id=? AND time_id=?", new String[]{today, "" + scheduleId, "" + timeId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(type, c.getInt(c.getColumnIndexOrThrow("type")));
            assertEquals(takeDate, c.getString(c.getColumnIndexOrThrow("take_date")));
            assertEquals(takeTime, c.getString(c.getColumnIndexOrThrow("take_time")));
        }
        // Recording the dose also cancels its notification.
        assertNull(dose());
    }

    @Test
    public void takenFromTheNotificationRecordsTheDoseAndCancelsIt() {
        fire("ALARM_ACTION_PILLS");
        tap(0);
        // Taken stores type 0 with today's date and the dose time as the take date and take time.
        assertRecorded(0, today, doseTime);
    }

    @Test
    public void missedFromTheNotificationRecordsTheDoseAndCancelsIt() {
        fire("ALARM_ACTION_PILLS");
        tap(1);
        // Missed stores type 1 and leaves the take date and take time null.
        assertRecorded(1, null, null);
    }
}
