package com.soldevio.calendar;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.soldevio.calendar.model.TodoItem;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.TodoAdapter;
import app.calendar.TodoViewHolder;
import app.settings.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class TodoUpdateActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    /**
     * A fixed day, after the schedule's start date of 2026-03-01, keeps the expected take dates
     * independent of the clock.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 3, 10);
    private int scheduleId;
    private int timeId;

    @Before
    public void setUp() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().clear()
                .putBoolean("PREF_FIRST_RUN", false).commit();
        scheduleId = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", "2026-03-01");
        timeId = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", scheduleId, "time", "08:00");
    }

    private int insert(android.net.Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        // Arguments alternate column name and value, so the count must be even. Each value is
        // stored as its String.valueOf text, so the ints go in as digits.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        // parseId reads the numeric last segment of the URI the provider returned for the new row.
        return (int) ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values));
    }

    /** Taps the dose in the day list the way the day page binds it and opens the screen it starts. */
    private TodoUpdateActivity openFromDayList(boolean taken, boolean missed, String takeTime) {
        // A plain FragmentActivity gives the adapter a context, and its shadow records the
        // activity the row click starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList items = new ArrayList();
        // Only a taken item carries DAY as its take date; the other values mirror the schedule and
        // time rows inserted in setUp.
        items.add(new TodoItem("Vitamin", timeId, "08:00", scheduleId, "after breakfast", timeId + ";08:00",
                0, 0, 0, taken, missed, false, "2026-03-01", false,
                taken ? DAY.toString() : null, takeTime));
        TodoAdapter adapter = new TodoAdapter(host, DAY, items);
        // The FrameLayout serves only as the parent for inflation; position 0 is the single item
        // in the list.
        TodoViewHolder holder = (TodoViewHolder) adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Building from this intent, not a hand-made one, tests the extras the adapter really
        // sends.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TodoUpdateActivity.class, intent).setup().get();
    }

    private Cursor takenRow() {
        // Matches on date and time id only, so a test sees the row whatever its type.
        return RuntimeEnvironment.getApplication().getContentResolver().query(ContractClass.PillsTaken.CONTENT_URI,
                null, "date=? AND time_id=?", new String[]{DAY.toString(), "" + timeId}, null);
    }

    /**
     * Inserts a prior PillsTaken row for DAY, as an earlier save would, so the screen opens on an
     * existing state.
     */
    private void record(int type, String takeTime) {
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", DAY.toString(), "schedule_id", scheduleId,
                "time_id", timeId, "type", type, "take_date", DAY.toString(), "take_time", takeTime);
    }

    /**
     * Reads only the first matching row and checks its type, its schedule, and its take date and
     * time.
     */
    private void assertRow(int type, String takeDate, String takeTime) {
        try (Cursor c = takenRow()) {
            assertTrue(c.moveToFirst());
            assertEquals(type, c.getInt(c.getColumnIndexOrThrow("type")));
            assertEquals(scheduleId, c.getInt(c.getColumnIndexOrThrow("schedule_id")));
            assertEquals(takeDate, c.getString(c.getColumnIndexOrThrow("take_date")));
            assertEquals(takeTime, c.getString(c.getColumnIndexOrThrow("take_time")));
        }
    }

    @Test
    public void marksTheDoseTakenWithTheTakeDateAndTime() {
        TodoUpdateActivity activity = openFromDayList(false, false, null);
        activity.findViewById(R.id.layout_todo_done).performClick();
        activity.findViewById(R.id.btn_todo_take_date_decrease).performClick();
        activity.findViewById(R.id.btn_todo_take_time_increase).performClick();
        activity.findViewById(R.id.fab_done).performClick();
        // 2026-03-10 minus one day gives 2026-03-09, and one press of time increase takes the
        // dose's 08:00 to 09:00.
        assertRow(0, "2026-03-09", "09:00");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marksTheDoseMissed() {
        TodoUpdateActivity activity = openFromDayList(false, false, null);
        activity.findViewById(R.id.layout_todo_cancel).performClick();
        activity.findViewById(R.id.fab_done).performClick();
        assertRow(1, null, null);
    }

    @Test
    public void deletesTheDoseFromTheMenu() {
        TodoUpdateActivity activity = openFromDayList(false, false, null);
        ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_todo_delete, 0);
        // The menu action opens a confirmation dialog; btn_2 confirms it, and only then is the row
        // written with type 2.
        assertTrue(activity.deleteDialog.isShowing());
        activity.deleteDialog.findViewById(R.id.btn_2).performClick();
        assertRow(2, null, null);
    }

    @Test
    public void clearingATakenDoseRemovesTheRow() {
        // The row exists before opening, so tapping done here toggles the taken state off and
        // saving removes the row.
        record(0, "08:15");
        TodoUpdateActivity activity = openFromDayList(true, false, "08:15");
        activity.findViewById(R.id.layout_todo_done).performClick();
        activity.findViewById(R.id.fab_done).performClick();
        try (Cursor c = takenRow()) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void savingAMissedDoseUnchangedKeepsItMissed() {
        // Opening on a missed dose and saving without any change must keep type 1 with no take
        // date or time.
        record(1, null);
        TodoUpdateActivity activity = openFromDayList(false, true, null);
        activity.findViewById(R.id.fab_done).performClick();
        assertRow(1, null, null);
    }
}
