/*
 * Robolectric tests that follow the path from the cycle list to a single cycle. Each test taps a
 * list row, builds CycleInfoActivity from the intent that tap started, and checks the per-day
 * rows. The first test also checks the extras a day row forwards to PeriodUpdateActivity. The
 * second test records its own periods and ovulation tests.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static com.soldevio.calendar.CycleListActivityTest.TODAY;
import static com.soldevio.calendar.ScreenFixtures.layOut;
import static com.soldevio.calendar.ScreenFixtures.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.model.CycleDay;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calendar.CycleDayViewHolder;

@RunWith(RobolectricTestRunner.class)
public class CycleInfoActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();


    @Test
    public void showsEachDayOfTheTappedCycleAndARowOpensTheDayRecord() throws Exception {
        CycleListActivityTest.recordTwoCycles();
        CycleListActivity list = CycleListActivityTest.open();
        // The RecyclerView creates view holders only during layout, so it must be laid out before
        // a row can be looked up by position.
        layOut(list.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CycleInfoActivity.class.getName(), intent.getComponent().getClassName());

        CycleInfoActivity activity = Robolectric.buildActivity(CycleInfoActivity.class, intent).setup().get();
        layOut(activity.recyclerView);
        assertEquals(28, activity.recyclerView.getAdapter().getItemCount());
        CycleDayViewHolder second = (CycleDayViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(1);
        // Adapter position 1 is the cycle's second day, one day after a start 40 days back, hence
        // minusDays(39). The label is one-based, so it reads "2".
        assertEquals(TODAY.minusDays(39), second.date);
        assertTrue(second.periodDay);
        assertEquals(1, second.sex);
        assertEquals("2", second.dayPosition.getText().toString());
        assertEquals(View.VISIBLE, second.unprotectedLayout.getVisibility());
        // Checks for INVISIBLE rather than GONE, so the temperature slot keeps its space in the
        // row.
        assertEquals(View.INVISIBLE, second.temperatureLayout.getVisibility());
        CycleDayViewHolder third = (CycleDayViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(2);
        assertEquals(36.4f, third.temperature, 1e-4);
        assertTrue(third.dayTemperature.getText().toString().startsWith("36.4"));
        // Position 14 is the cycle's fifteenth day.
        CycleDayViewHolder positiveTest = (CycleDayViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(14);
        assertEquals(2, positiveTest.ovulationTest);

        second.itemView.performClick();
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(PeriodUpdateActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(TODAY.minusDays(39).toString(), day.getStringExtra("date"));
        assertTrue(day.getBooleanExtra("period_day", false));
        assertEquals(1, day.getIntExtra("sex", 0));
        assertTrue(day.getBooleanExtra("flag", false));
    }

    @Test
    public void opensACycleWhoseFertileWindowIsAllNegativeTests() throws Exception {
        // The periods start 40 and 12 days back, giving a cycle of 40 − 12 = 28 days, which
        // matches the size checked below.
        insert(ContractClass.Periods.CONTENT_URI, "date", CycleListActivityTest.day(40), "is_period", 1);
        // Counting 28 down to 24 inclusive marks five days with ovulation_test 1, unlike the 2
        // read from the positive-test row in the first test.
        for (int daysAgo = 28; daysAgo >= 24; daysAgo--) {
            insert(ContractClass.Periods.CONTENT_URI, "date", CycleListActivityTest.day(daysAgo), "ovulation_test", 1);
        }
        insert(ContractClass.Periods.CONTENT_URI, "date", CycleListActivityTest.day(12), "is_period", 1);
        CycleListActivity list = CycleListActivityTest.open();
        layOut(list.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();

        CycleInfoActivity activity = Robolectric.buildActivity(CycleInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(28, activity.cycleItems.size());
        for (CycleDay day : activity.cycleItems) assertFalse(day.isOvulation());
    }
}
