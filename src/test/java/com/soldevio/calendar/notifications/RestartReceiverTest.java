/*
 * Tests the boot path: a BOOT_COMPLETED broadcast is sent through the system and the main looper
 * is run so that the alarms get set. schedules stores one active schedule with two times, plus one
 * schedule with active 0 and one with visible 0, each with a single time. The tests then check
 * which alarms exist and when they fire.
 */
package com.soldevio.calendar.notifications;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.soldevio.calendar.provider.ContractClass;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.settings.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest extends ReceiverTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();

    private int morningId;
    private int eveningId;

    private void schedules() {
        int active = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", LocalDate.now().toString());
        morningId = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", active, "time", "08:00");
        eveningId = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", active, "time", "20:00");
        int paused = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Iron", "date", LocalDate.now().toString(), "active", 0);
        insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", paused, "time", "09:00");
        int hidden = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Zinc", "date", LocalDate.now().toString(), "visible", 0);
        insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", hidden, "time", "10:00");
    }

    private void boot() {
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver before
        // the assertions.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSetsTheDailyAlarmsAndOnePillAlarmPerTimeOfEachActiveSchedule() {
        // A custom period notification time is stored before boot, so the period alarm can be
        // checked against it.
        AppPreferences.getInstance(context).prefs.edit().putString("PREF_PERIOD_NOTIFICATION_TIME", "21:30").commit();
        schedules();
        boot();

        assertEquals(Arrays.asList("ALARM_ACTION_OVULATION", "ALARM_ACTION_PERIOD", "ALARM_ACTION_PILLS",
                "ALARM_ACTION_PILLS", "ALARM_ACTION_PILLS_BUY", "ALARM_ACTION_SYSTEM"), alarmActions());
        assertEquals(LocalTime.of(21, 30), trigger(alarm("ALARM_ACTION_PERIOD")).toLocalTime());
        // No preference sets the system alarm's time here, and it fires at 10:00.
        assertEquals(LocalTime.of(10, 0), trigger(alarm("ALARM_ACTION_SYSTEM")).toLocalTime());
        Map<Integer, String> pills = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getAction().equals("ALARM_ACTION_PILLS")) {
                // Keying by time id lets each pill alarm be matched to the time row it was set
                // for.
                pills.put(intent.getIntExtra("time_id", 0), trigger(alarm).toLocalTime().toString());
            }
        }
        // Only the active, visible schedule's two times get pill alarms; the 09:00 and 10:00 times
        // of the other two schedules get none.
        assertEquals(Map.of(morningId, "08:00", eveningId, "20:00"), pills);
    }

    @Test
    public void withoutExactAlarmsOnlyTheDailyAlarmsAreSet() {
        // This overrides, for this test only, the value that ReceiverTestBase sets before each
        // test.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        schedules();
        boot();
        // Without exact alarms both pill alarms are left out, while the four daily alarms are
        // still set.
        assertEquals(Arrays.asList("ALARM_ACTION_OVULATION", "ALARM_ACTION_PERIOD", "ALARM_ACTION_PILLS_BUY",
                "ALARM_ACTION_SYSTEM"), alarmActions());
    }
}
