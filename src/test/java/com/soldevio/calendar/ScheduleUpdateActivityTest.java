/*
 * Robolectric tests of the pill schedule editor, checking what a save, save-as or delete leaves in
 * the schedule, time and taken tables and in the alarms held by the shadow AlarmManager. A new
 * schedule is typed into a form opened with an empty intent. A stored one is inserted with its
 * alarms and opened through a row click in ScheduleListActivity, so the editor gets the same
 * extras the app sends. alarmList reduces each alarm to its time id, schedule id and time text, so
 * alarm state can be compared as sorted lists.
 */
package com.soldevio.calendar;

import static com.soldevio.calendar.ScreenFixtures.insert;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;
import com.soldevio.calendar.notifications.AlarmPillsReceiver;
import com.google.android.material.appbar.MaterialToolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppPreferences;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleUpdateActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Allows exact alarms in the shadow AlarmManager before each test.
     */
    @Before
    public void freshProcess() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Turns an HH:mm value into the locale's short time text, the form the time fields are filled
     * with. The exact text, 12- or 24-hour style, depends on the run's locale.
     */
    private static String time(String hhmm) {
        return LocalTime.parse(hhmm).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
    }

    private static void type(ScheduleUpdateActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Each row of a time container carries its own start-time field, and row is the child index.
     */
    private static TextView timeField(LinearLayout container, int row) {
        return container.getChildAt(row).findViewById(R.id.edit_text_schedule_start_time);
    }

    /**
     * Sorting by _id gives insertion order. A null selection, or the always-true "1", returns
     * every row, and an empty list means none matched.
     */
    private List<String> rows(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor c = resolver.query(uri, null, selection, args, "_id")) {
            while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return values;
    }

    /** "time_id schedule_id time" of every pill alarm set, sorted. */
    private List<String> alarmList() {
        List<String> list = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            list.add(intent.getIntExtra("time_id", 0) + " " + intent.getIntExtra("schedule_id", 0) + " " + intent.getStringExtra("time"));
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Ids of the stored schedule and its two times, set by storedScheduleEditor for the
     * assertions.
     */
    private long schedule, morning, evening;

    /** A stored schedule with two times and their alarms, opened from its row in the list. */
    private ScheduleUpdateActivity storedScheduleEditor() throws InterruptedException {
        schedule = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Iron", "date", "2026-03-02");
        morning = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", schedule, "time", "08:00");
        evening = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", schedule, "time", "20:00");
        // One taken row on the evening time, so dropping that time can be shown to remove it.
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", "2026-03-02", "schedule_id", schedule, "time_id", evening, "type", 0);
        // Alarms are set directly through AlarmPillsReceiver, one per time, carrying time id,
        // schedule id and time.
        AlarmPillsReceiver.setAlarm(context, "ALARM_ACTION_PILLS", (int) morning, (int) schedule, "08:00", "08:00", "");
        AlarmPillsReceiver.setAlarm(context, "ALARM_ACTION_PILLS", (int) evening, (int) schedule, "20:00", "20:00", "");

        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        // The list loads on a background thread, so it is waited on and laid out; only then does
        // row 0 exist to be clicked.
        ScreenFixtures.awaitLoad(list.waitContainer);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        // The editor is built from the intent the row click started, with all its extras.
        return Robolectric.buildActivity(ScheduleUpdateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs a toolbar menu item by id as if it were chosen.
     */
    private static void menu(ScheduleUpdateActivity activity, int item) {
        ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * An empty intent opens the form for a new schedule, and the date is typed in the locale's
     * short date format. The first time row is already present, so each later time needs a
     * btn_add_time click before its row index exists.
     */
    private ScheduleUpdateActivity newScheduleForm(String name, String... times) {
        ScheduleUpdateActivity activity = Robolectric.buildActivity(ScheduleUpdateActivity.class, new Intent()).setup().get();
        type(activity, R.id.edit_text_schedule_name, name);
        type(activity, R.id.edit_text_schedule_start_date,
                LocalDate.of(2026, 3, 2).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
        for (int i = 0; i < times.length; i++) {
            if (i > 0) activity.findViewById(R.id.btn_add_time).performClick();
            timeField(activity.newTimeContainer, i).setText(time(times[i]));
        }
        return activity;
    }

    @Test
    public void createsALimitedScheduleWithABreakAndOneAlarmPerTime() {
        ScheduleUpdateActivity activity = newScheduleForm("Iron", "08:00", "20:00");
        // Limit, 21 days, repeat and a 7-day break are chosen. The stored schedule then holds
        // number_days 21, number_breaks 7 and a null number_cycles.
        activity.findViewById(R.id.layout_schedule_limit).performClick();
        type(activity, R.id.edit_text_schedule_days, "21");
        activity.findViewById(R.id.layout_schedule_is_repeat_do).performClick();
        activity.findViewById(R.id.layout_schedule_is_break_do).performClick();
        type(activity, R.id.edit_text_schedule_break_days, "7");
        activity.findViewById(R.id.fab_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor c = resolver.query(ContractClass.PillsSchedule.CONTENT_URI, null, "title=?", new String[]{"Iron"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("2026-03-02", c.getString(c.getColumnIndexOrThrow("date")));
            assertEquals(21, c.getInt(c.getColumnIndexOrThrow("number_days")));
            assertEquals(7, c.getInt(c.getColumnIndexOrThrow("number_breaks")));
            assertTrue(c.isNull(c.getColumnIndexOrThrow("number_cycles")));
            String id = c.getString(c.getColumnIndexOrThrow("_id"));
            assertEquals(List.of("08:00", "20:00"), rows(ContractClass.PillsTimes.CONTENT_URI, "time", "schedule_id=?", id));
            List<String> timeIds = rows(ContractClass.PillsTimes.CONTENT_URI, "_id", "schedule_id=?", id);
            // One alarm per time, each carrying the new time row's id, the schedule id and its
            // time text.
            assertEquals(List.of(timeIds.get(0) + " " + id + " 08:00", timeIds.get(1) + " " + id + " 20:00"), alarmList());
        }
        assertTrue(AppPreferences.getInstance(context).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyNameOrARepeatedTimeAndWritesNothing() {
        // An empty name is refused with required_fields and two equal times with unique_times.
        // Afterwards no schedule, time or alarm exists and the data-change preference stays false.
        newScheduleForm("", "08:00").findViewById(R.id.fab_done).performClick();
        assertEquals(context.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());

        newScheduleForm("Iron", "08:00", "08:00").findViewById(R.id.fab_done).performClick();
        assertEquals(context.getString(R.string.unique_times), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of(), rows(ContractClass.PillsSchedule.CONTENT_URI, "title", "1"));
        assertEquals(List.of(), rows(ContractClass.PillsTimes.CONTENT_URI, "time", null));
        assertEquals(List.of(), alarmList());
        assertFalse(AppPreferences.getInstance(context).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false));
    }

    @Test
    public void editingChangesATimeAndDropsAnotherWithItsAlarmAndTakenRecords() throws Exception {
        ScheduleUpdateActivity activity = storedScheduleEditor();
        // The morning row is changed to 09:00 and the evening row is removed. The delete goes
        // through the dialog's btn_2 before done is pressed.
        timeField(activity.oldTimeContainer, 0).setText(time("09:00"));
        activity.oldTimeContainer.getChildAt(1).findViewById(R.id.btn_schedule_start_time_delete).performClick();
        activity.deleteDialog.findViewById(R.id.btn_2).performClick();
        activity.findViewById(R.id.fab_done).performClick();

        assertEquals(List.of("09:00"), rows(ContractClass.PillsTimes.CONTENT_URI, "time", "schedule_id=?", "" + schedule));
        // Dropping the evening time also removes its taken row.
        assertEquals(List.of(), rows(ContractClass.PillsTaken.CONTENT_URI, "date", "time_id=?", "" + evening));
        // The morning alarm keeps its time id but now carries 09:00, and the evening alarm is
        // gone.
        assertEquals(List.of(morning + " " + schedule + " 09:00"), alarmList());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsInsertsACopyWithItsOwnTimesAndAlarmsAndKeepsTheOriginal() throws Exception {
        ScheduleUpdateActivity activity = storedScheduleEditor();
        // Save as asks for a name in nameDialog; btn_2 confirms it and a data_saved toast follows.
        menu(activity, R.id.action_schedule_save_as);
        assertTrue(activity.nameDialog.isShowing());
        ((TextView) activity.nameDialog.findViewById(R.id.edit_text_name)).setText("Iron copy");
        activity.nameDialog.findViewById(R.id.btn_2).performClick();
        assertEquals(context.getString(R.string.data_saved), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("Iron", "Iron copy"), rows(ContractClass.PillsSchedule.CONTENT_URI, "title", "1"));
        long copy = Long.parseLong(rows(ContractClass.PillsSchedule.CONTENT_URI, "_id", "title=?", "Iron copy").get(0));
        List<String> copyTimeIds = rows(ContractClass.PillsTimes.CONTENT_URI, "_id", "schedule_id=?", "" + copy);
        assertEquals(List.of("08:00", "20:00"), rows(ContractClass.PillsTimes.CONTENT_URI, "time", "schedule_id=?", "" + copy));
        assertEquals(List.of("08:00", "20:00"), rows(ContractClass.PillsTimes.CONTENT_URI, "time", "schedule_id=?", "" + schedule));
        // The expected alarms are the original two, untouched, plus two for the copy carrying the
        // copy's own time ids. They are sorted the same way alarmList sorts.
        List<String> expected = new ArrayList<>(List.of(morning + " " + schedule + " 08:00", evening + " " + schedule + " 20:00",
                copyTimeIds.get(0) + " " + copy + " 08:00", copyTimeIds.get(1) + " " + copy + " 20:00"));
        Collections.sort(expected);
        assertEquals(expected, alarmList());
    }

    @Test
    public void deletingRemovesTheScheduleItsTimesTakenRecordsAndAlarms() throws Exception {
        ScheduleUpdateActivity activity = storedScheduleEditor();
        // Delete asks once more in deleteConfirmDialog. Confirming removes the schedule, all its
        // time and taken rows and its alarms, then finishes.
        menu(activity, R.id.action_schedule_delete);
        activity.deleteConfirmDialog.findViewById(R.id.btn_2).performClick();

        assertEquals(List.of(), rows(ContractClass.PillsSchedule.CONTENT_URI, "title", "1"));
        assertEquals(List.of(), rows(ContractClass.PillsTimes.CONTENT_URI, "time", null));
        assertEquals(List.of(), rows(ContractClass.PillsTaken.CONTENT_URI, "date", null));
        assertEquals(List.of(), alarmList());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterSaveAsTheFormGoesOnEditingTheScheduleItShows() throws Exception {
        ScheduleUpdateActivity activity = storedScheduleEditor();
        menu(activity, R.id.action_schedule_save_as);
        ((TextView) activity.nameDialog.findViewById(R.id.edit_text_name)).setText("Iron copy");
        activity.nameDialog.findViewById(R.id.btn_2).performClick();
        timeField(activity.oldTimeContainer, 0).setText(time("09:00"));
        activity.findViewById(R.id.fab_done).performClick();

        assertEquals(List.of("Iron", "Iron copy"), rows(ContractClass.PillsSchedule.CONTENT_URI, "title", "1"));
        assertEquals(List.of("09:00", "20:00"), rows(ContractClass.PillsTimes.CONTENT_URI, "time", "schedule_id=?", "" + schedule));
        // The copy has the next schedule id after the original, as nothing else is inserted
        // between them. It keeps the old times because the later edit reached only the original.
        assertEquals(List.of("08:00", "20:00"), rows(ContractClass.PillsTimes.CONTENT_URI, "time", "schedule_id=?", "" + (schedule + 1)));
        // containsAll is used rather than equality, since the copy's alarms also exist. The
        // original's morning alarm now carries 09:00.
        assertTrue(alarmList().containsAll(List.of(morning + " " + schedule + " 09:00", evening + " " + schedule + " 20:00")));
    }
}
