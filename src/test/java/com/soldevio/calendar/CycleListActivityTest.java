/*
 * Robolectric tests of the cycle list screen. Each test stores rows in the period table through
 * the fixture insert helper, opens the activity, waits on its wait container, then checks which
 * container is visible and what the rows bind. All dates are counted back from TODAY, so the
 * expected values hold on whatever day the tests run. The retry test first sends the authority's
 * queries to a provider that yields no cursor, then puts the real provider back and clicks retry
 * to load again.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static com.soldevio.calendar.ScreenFixtures.awaitLoad;
import static com.soldevio.calendar.ScreenFixtures.insert;
import static com.soldevio.calendar.ScreenFixtures.layOut;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.CalendarContentProvider;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.LocalDate;

import app.calendar.CycleViewHolder;

@RunWith(RobolectricTestRunner.class)
public class CycleListActivityTest {
    /**
     * Clears static state, such as the preferences singleton, before each test, because
     * Robolectric keeps static fields from one test to the next.
     */
    @Rule public final NewProcess newProcess = new NewProcess();

    static final LocalDate TODAY = LocalDate.now();

    /**
     * Returns the date daysAgo days before TODAY in the yyyy-MM-dd form that LocalDate.toString
     * gives, which is the text the date column receives.
     */
    static String day(int daysAgo) {
        return TODAY.minusDays(daysAgo).toString();
    }

    /**
     * Period days 40, 39 and 30 days ago (10 days apart: one cycle) and 12 days ago (18 days on: a
     * new, open cycle), with a sex mark, a positive ovulation test and two temperatures.
     */
    static void recordTwoCycles() {
        insert(ContractClass.Periods.CONTENT_URI, "date", day(40), "is_period", 1);
        insert(ContractClass.Periods.CONTENT_URI, "date", day(39), "is_period", 1, "sex", 1);
        // This row has no is_period flag, so it adds a temperature to the first cycle without
        // starting or extending a period.
        insert(ContractClass.Periods.CONTENT_URI, "date", day(38), "temperature", 36.4);
        insert(ContractClass.Periods.CONTENT_URI, "date", day(30), "is_period", 1);
        insert(ContractClass.Periods.CONTENT_URI, "date", day(26), "ovulation_test", 2, "temperature", 36.9);
        insert(ContractClass.Periods.CONTENT_URI, "date", day(12), "is_period", 1);
    }

    /** Opened from the drawer with a plain intent. */
    static CycleListActivity open() throws InterruptedException {
        CycleListActivity activity = Robolectric.buildActivity(CycleListActivity.class).setup().get();
        // The load runs after setup returns, so every container check has to wait until awaitLoad
        // is done with the wait view.
        awaitLoad(activity.waitContainer);
        return activity;
    }

    @Test
    public void splitsPeriodDaysMoreThanTenDaysApartIntoCyclesNewestFirst() throws Exception {
        recordTwoCycles();
        CycleListActivity activity = open();
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        // Lays out the list so that findViewHolderForAdapterPosition returns bound holders; before
        // layout it returns null.
        layOut(activity.recyclerView);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        CycleViewHolder current = (CycleViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(TODAY.minusDays(12), current.startDate);
        // Thirteen days, counting inclusively from 12 days ago through today.
        assertEquals(13, current.cycleLength);
        assertEquals(15, current.periodLength);
        assertEquals(activity.getString(R.string.info_current_cycle), current.cycleText.getText().toString());

        CycleViewHolder past = (CycleViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(TODAY.minusDays(40), past.startDate);
        // The past cycle ends the day before the next one starts, so 40 days ago through 13 days
        // ago, counted inclusively, gives the 28 below.
        assertEquals(TODAY.minusDays(13), past.endDate);
        assertEquals(28, past.cycleLength);
        assertEquals(activity.getString(R.string.info_past_cycle), past.cycleText.getText().toString());
        assertEquals("1", past.sexUnprotectedText.getText().toString());
        // Temperatures fall 38 and 26 days ago, both inside the past cycle, which gives 2; the
        // single sex mark from 39 days ago gives the 1 above.
        assertEquals("2", past.temperatureText.getText().toString());
    }

    @Test
    public void showsTheEmptyStateWhenNoPeriodIsRecorded() throws Exception {
        // The only row holds a temperature and no period flag, so no cycle can form and the screen
        // must show the empty state with retry hidden.
        insert(ContractClass.Periods.CONTENT_URI, "date", day(3), "temperature", 36.6);
        CycleListActivity activity = open();
        assertEquals(View.VISIBLE, activity.noneContainer.getVisibility());
        assertEquals(activity.getString(R.string.info_no_data_period), activity.errorView.getText().toString());
        assertEquals(View.GONE, activity.tryAgainButton.getVisibility());
    }

    @Test
    public void retryQueriesAgainAfterAMissingCursor() throws Exception {
        // From here on, queries on the calendar authority reach the fixture provider that returns
        // no cursor, and the screen is expected to show the generic error with retry offered.
        ShadowContentResolver.registerProviderInternal(ContractClass.AUTHORITY, new ScreenFixtures.NoCursorProvider());
        CycleListActivity activity = open();
        assertEquals(activity.getString(R.string.wrong_error), activity.errorView.getText().toString());
        assertEquals(View.VISIBLE, activity.tryAgainButton.getVisibility());

        // Registers the real provider again under the same authority before inserting, so both the
        // inserts and the retried query reach it.
        Robolectric.setupContentProvider(CalendarContentProvider.class, ContractClass.AUTHORITY);
        recordTwoCycles();
        activity.tryAgainButton.performClick();
        // Retry starts a new load, so the test waits again before it checks the data container.
        awaitLoad(activity.waitContainer);
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
    }
}
