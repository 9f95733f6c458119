/*
 * Robolectric tests of the pill schedule list. Rows are inserted through the provider, the list is
 * opened and waited on until its background load ends, and then the bound rows, the empty help
 * screen and the add button's limit for unpaid users are checked. A row click must start
 * ScheduleUpdateActivity with every schedule field as extras, which the editor tests rely on. Ten
 * schedules without PREF_IS_UNLIMITED lead to InfoActivity and on to the paywall; with it set,
 * they lead to the editor.
 */
package com.soldevio.calendar;

import static com.soldevio.calendar.ScreenFixtures.insert;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;
import com.soldevio.calendar.provider.ContractClass;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Loads in three steps. The looper is idled after setup, then the wait view is polled until it
     * is no longer visible (at most 300 × 10 ms, about three seconds). Finally the RecyclerView is
     * measured and laid out at 1080 × 1920, since rows are only created and bound after layout.
     */
    private ScheduleListActivity openList(Intent intent) throws InterruptedException {
        ActivityController<ScheduleListActivity> controller = Robolectric.buildActivity(ScheduleListActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleListActivity activity = controller.get();
        ScreenFixtures.awaitLoad(activity.waitContainer);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void listsSchedulesWithTimesAndCountsAndARowOpensTheEditor() throws InterruptedException {
        // One visible schedule with 21 days on, 7 days off and 3 cycles, counted; the ids of its
        // two times are used by the taken rows.
        long id = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Iron", "date", "2026-03-02",
                "number_days", 21, "number_breaks", 7, "number_cycles", 3, "count_days", 1, "schedule_comment", "after food");
        long morning = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", id, "time", "08:00");
        long evening = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", id, "time", "20:00");
        // Three taken rows with types 0, 1 and 2, of which the progress text counts one as taken
        // and one as deleted.
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", "2026-03-02", "schedule_id", id, "time_id", morning, "type", 0);
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", "2026-03-02", "schedule_id", id, "time_id", evening, "type", 1);
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", "2026-03-03", "schedule_id", id, "time_id", evening, "type", 2);

        // Saved with visible 0, so it must not appear; the list asserts a single row.
        insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Hidden", "date", "2026-03-01", "visible", 0);

        ScheduleListActivity activity = openList(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_container).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Iron", ((TextView) row.findViewById(R.id.text_view_name)).getText().toString());
        // 21 days x 3 cycles x 2 times = 126 doses, one deleted; one taken
        assertEquals("1/125", ((TextView) row.findViewById(R.id.text_view_progress)).getText().toString());
        ViewGroup times = row.findViewById(R.id.times_container);
        assertEquals(3, times.getChildCount());
        // Child 1 holds the evening time, formatted by CalendarUtils.formatTime, so the
        // expectation follows the test locale rather than a fixed string.
        assertEquals(CalendarUtils.formatTime("20:00"), ((TextView) times.getChildAt(1).findViewById(R.id.text_view_time)).getText().toString());

        row.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleUpdateActivity.class.getName(), editor.getComponent().getClassName());
        // The editor reads id as an int extra, and the long row id is compared after widening.
        assertEquals(id, editor.getIntExtra("id", 0));
        assertEquals("Iron", editor.getStringExtra("title"));
        assertEquals("2026-03-02", editor.getStringExtra("date"));
        // Time ids and times come in insertion order and match each other by position.
        assertEquals(Arrays.asList((int) morning, (int) evening), editor.getSerializableExtra("schedule_ids"));
        assertEquals(new ArrayList<>(Arrays.asList("08:00", "20:00")), editor.getSerializableExtra("schedule_times"));
        assertEquals(21, editor.getIntExtra("schedule_days", 0));
        assertEquals(7, editor.getIntExtra("schedule_breaks", 0));
        assertEquals(3, editor.getIntExtra("schedule_cycles", 0));
        // count_days 1 arrives as a true boolean.
        assertTrue(editor.getBooleanExtra("schedule_count", false));
        assertTrue(editor.getBooleanExtra("flag", false));
        assertEquals("after food", editor.getStringExtra("comment"));
    }

    @Test
    public void anEmptyListShowsTheHelpWithTheFreeLimit() throws InterruptedException {
        ScheduleListActivity activity = openList(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.data_container).getVisibility());
        // The help text joins none_pills and premium_pills formatted with 10, the free schedule
        // count.
        assertEquals(activity.getString(R.string.none_pills) + " " + activity.getString(R.string.premium_pills, 10),
                ((TextView) activity.findViewById(R.id.text_view_info)).getText().toString());
        activity.findViewById(R.id.btn_help).performClick();
        // The help button passes event_type know_more_schedules to the activity it starts.
        assertEquals("know_more_schedules", shadowOf(activity).getNextStartedActivity().getStringExtra("event_type"));
    }

    @Test
    public void anUnpaidUserAtTenSchedulesGetsTheLimitScreenWhichLeadsToThePaywallAndBack() throws InterruptedException {
        // Ten schedules reach the limit for a user without PREF_IS_UNLIMITED.
        for (int i = 0; i < 10; i++)
            insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Pill " + i, "date", "2026-03-02");
        ScheduleListActivity activity = openList(new Intent());
        activity.findViewById(R.id.fab_add).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // InfoActivity is started with category 300, and in that state its delete row is gone.
        assertEquals(300, info.getIntExtra("category", 0));

        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        assertEquals(View.GONE, infoActivity.findViewById(R.id.layout_delete).getVisibility());
        infoActivity.findViewById(R.id.btn_help).performClick();
        Intent paywall = shadowOf(infoActivity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("limit_schedules", paywall.getStringExtra("event_type"));
        navigationButton(infoActivity.findViewById(R.id.toolbar)).performClick();
        assertTrue(infoActivity.isFinishing());

        // a paying user at the same count goes straight to the editor
        AppPreferences.getInstance(activity).prefs.edit().putBoolean("PREF_IS_UNLIMITED", true).commit();
        activity = openList(new Intent());
        activity.findViewById(R.id.fab_add).performClick();
        assertEquals(ScheduleUpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the first ImageButton child of the toolbar, its navigation icon, and fails the test
     * if there is none.
     */
    private static View navigationButton(MaterialToolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        throw new AssertionError("no navigation button");
    }
}
