/*
 * Robolectric tests of the main screen: the week strip, month grid, day pages, sliding panel,
 * menus, tutorial and back handling. Tests prepare state through preferences and provider inserts,
 * then call startMain, which stores controller and activity and polls the main looper until the
 * data container shows. The helpers dayPage, weekMarker, settle, next and assertOpens all read the
 * activity field, so they need a started screen. settle advances the looper clock and draws frames
 * so that animated changes finish before assertions. tearDown drives the stored controller to
 * destroy, so the screen leaves the event bus before the next test.
 */
package com.soldevio.calendar;

import static com.soldevio.calendar.ScreenFixtures.insert;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.calendar.day.CalendarPageFragment;
import app.calendar.day.DayPillsFragment;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;

import com.soldevio.calendar.events.PeriodClickEvent;
import com.soldevio.calendar.messages.MessagesActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;
import com.soldevio.calendar.settings.SettingsActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;
import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Clears static state, such as the preferences singleton and the started and stopped activity
     * counts, before each test.
     */
    @Rule public final NewProcess newProcess = new NewProcess();

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    /**
     * This stays null when a test builds the activity without startMain, as the first-start test
     * does; tearDown then skips it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The null check is there for tests that never stored a controller.
     */
    @After
    public void tearDown() {
        // Stopped screens leave the event bus, as they do on a device.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A returning user (as the onboarding paywall leaves the prefs) with the tutorial already seen. */
    private void returningUser() {
        // Both flags are needed to skip the first-run intro and the tutorial. The tutorial test
        // sets only the first one, and the tutorial then runs.
        AppPreferences.getInstance(app).markFirstRunDone();
        AppPreferences.getInstance(app).prefs.edit().putBoolean("PREF_IS_TUTORIAL", false).apply();
    }

    /**
     * Stores one PillsTaken row whose date and take_date are the same day, with a fixed 09:00 take
     * time. The tests use type 0 for a taken dose and 1 for a missed dose. It returns what insert
     * returns.
     */
    private long dose(LocalDate date, long schedule, long time, int type) {
        return insert(ContractClass.PillsTaken.CONTENT_URI, "date", date, "schedule_id", schedule, "time_id", time,
                "type", type, "take_date", date, "take_time", "09:00");
    }

    /**
     * Two daily schedules from three days ago: Vitamin at 08:00 and 20:00, Iron at 12:00. Two days ago all
     * three doses were taken; yesterday Iron was missed; today Vitamin's 08:00 dose is taken and a note kept.
     */
    private long[] storeData() {
        long vitamin = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", today.minusDays(3), "count_days", 0, "number_cycles", 1);
        long morning = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", vitamin, "time", "08:00");
        long evening = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", vitamin, "time", "20:00");
        long iron = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Iron", "date", today.minusDays(3), "count_days", 0, "number_cycles", 1);
        long noon = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", iron, "time", "12:00");
        // Each pair holds a schedule id and one of its time ids, so all three doses from two days
        // ago are stored as taken.
        for (long[] pill : new long[][]{{vitamin, morning}, {vitamin, evening}, {iron, noon}}) dose(today.minusDays(2), pill[0], pill[1], 0);
        dose(today.minusDays(1), vitamin, morning, 0);
        dose(today.minusDays(1), vitamin, evening, 0);
        // Type 1 marks yesterday's Iron dose as missed, which later shows as a pending marker on
        // the week strip.
        dose(today.minusDays(1), iron, noon, 1);
        // Today only Vitamin's 08:00 dose is stored, so Vitamin's 20:00 dose and Iron's 12:00 dose
        // stay pending.
        dose(today, vitamin, morning, 0);
        insert(ContractClass.Diary.CONTENT_URI, "date", today, "dairy_comment", "Headache");
        // The ids come back in the order vitamin, morning, evening, iron, noon.
        return new long[]{vitamin, morning, evening, iron, noon};
    }

    /** Starts the main screen and lets the billing answer and the loader's query arrive. */
    private MainActivity startMain() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Polls at most 100 times with 20 ms sleeps, so the wait ends after roughly 2 s even if
        // the container never shows; the assertions that follow then fail. The sleep gives work on
        // other threads time to post its results.
        for (int i = 0; i < 100 && activity.dataContainer.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle runs anything that was posted after the container became visible.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs posted work and draws frames, so animations and the panel's settling run to their end. */
    private void settle() {
        // The small bitmap only gives draw a target; the frames are drawn for the effects that
        // drawing has, and the pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Sixty steps of 20 ms advance the looper clock by 1.2 s, drawing the window after each
        // step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private DayPillsFragment dayPage(int offset) {
        // Day pages are addressed relative to the pager's current item, so an offset of -1 gives
        // the page before the current one.
        return (DayPillsFragment) activity.dayAdapter.instantiateItem(activity.dayPager, activity.dayPager.getCurrentItem() + offset);
    }

    /** The drawable of the pill marker in the week strip's cell for the date. */
    private int weekMarker(LocalDate date) {
        // This assumes page 50000 holds the week of activity.startDate. The page is that base plus
        // the weeks counted from startDate to date, so a date in the same week maps to 50000 when
        // the count is 0.
        int page = 50000 + CalendarUtils.weeksBetween(activity.startDate, date, activity);
        CalendarPageFragment week = (CalendarPageFragment) activity.weekAdapter.instantiateItem(activity.weekPager, page);
        // The child index is the number of days from the start of the week, so the cell is the
        // date's column in the seven-day grid.
        View todo = week.calendarGrid.getChildAt(CalendarUtils.getDaysFromWeekStart(date, activity)).findViewById(R.id.layout_todo);
        // Returns the drawable resource the marker's background was created from, or 0 when the
        // marker is not visible.
        return todo.getVisibility() == View.VISIBLE ? shadowOf(todo.getBackground()).getCreatedFromResId() : 0;
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start, and it gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the view and checks the started screen's class and its event_type extra. Screens
     * other than the paywall are expected to carry no extra, which is null.
     */
    private void assertOpens(Class<?> screen, String paywallEvent, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(paywallEvent, intent.getStringExtra("event_type"));
    }

    @Test
    public void firstStartStoresTheInstallDateAndGoesThroughTheIntroToTheOnboardingPaywall() {
        // Builds only up to create and keeps no controller, because on a first run the screen is
        // expected to finish right away.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getInstance(app).prefs.getLong("PREF_INSTALL_DATE", 0) > 0);
        Intent intro = next();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // Showing page 2 checks radio id 3, and checking id 2 shows page 1, so the radio ids run
        // one above the page index in both directions.
        introActivity.viewPager.setCurrentItem(2, false);
        assertEquals(3, ((RadioGroup) introActivity.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        ((RadioGroup) introActivity.findViewById(R.id.radio_group)).check(2);
        assertEquals(1, introActivity.viewPager.getCurrentItem());

        introActivity.findViewById(R.id.btn_start).performClick();
        // The system, pills-to-buy, period and ovulation alarms, each daily.
        assertEquals(4, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals(PremiumIntroActivity.class.getName(), shadowOf(introActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheStoredPillsOnTheWeekStripMonthGridAndDayPages() throws Exception {
        returningUser();
        storeData();
        startMain();
        // The unpaid answer of the store arrived: the wait state is left for the data.
        assertEquals(View.INVISIBLE, activity.waitContainer.getVisibility());
        assertFalse(activity.isPremium);

        // Two days ago all three doses were taken, so the cell shows the done marker. Yesterday
        // has Iron's missed dose and today has two pending doses, so both show the need marker.
        assertEquals(R.drawable.calendar_todo_done, weekMarker(today.minusDays(2)));
        assertEquals(R.drawable.calendar_todo_need, weekMarker(today.minusDays(1)));
        assertEquals(R.drawable.calendar_todo_need, weekMarker(today));
        // Four days ago falls before the schedules' start date three days ago, so the cell has no
        // marker and the helper gives 0.
        assertEquals(0, weekMarker(today.minusDays(4)));
        // Page 50000 of the month pager is today's month when the screen opens on today.
        CalendarPageFragment month = (CalendarPageFragment) activity.monthAdapter.instantiateItem(activity.monthPager, 50000);
        // The grid can start before the first of the month, so today's cell index is counted from
        // the grid's first date.
        int todayCell = CalendarUtils.daysBetween(month.firstDate, today);
        assertEquals(R.drawable.calendar_todo_need,
                shadowOf(month.calendarGrid.getChildAt(todayCell).findViewById(R.id.layout_todo).getBackground()).getCreatedFromResId());
        // Notes show only for paid users.
        assertEquals(View.INVISIBLE, month.calendarGrid.getChildAt(todayCell).findViewById(R.id.layout_note).getVisibility());
        // A holder bound to a cell of another month and then to today loses the secondary background.
        RecyclerView.Adapter grid = month.calendarGrid.getAdapter();
        RecyclerView.ViewHolder holder = grid.createViewHolder(month.calendarGrid, 0);
        // If the grid starts on the first of today's month, its last cell is expected to lie
        // outside that month; otherwise cell 0 already belongs to the month before. Either way the
        // holder is first bound to a cell of another month.
        grid.bindViewHolder(holder, month.firstDate.getMonth() == today.getMonth() ? grid.getItemCount() - 1 : 0);
        assertEquals(R.drawable.radio_background_date_secondary,
                shadowOf(holder.itemView.findViewById(R.id.radio_day_item).getBackground()).getCreatedFromResId());
        // Binding the same holder again to today checks that the background is reset when the
        // holder is reused.
        grid.bindViewHolder(holder, todayCell);
        assertEquals(R.drawable.radio_background_date_primary,
                shadowOf(holder.itemView.findViewById(R.id.radio_day_item).getBackground()).getCreatedFromResId());

        DayPillsFragment day = dayPage(0);
        // Three doses are scheduled today (Vitamin at 08:00 and 20:00, Iron at 12:00) and one is
        // stored as taken, which leaves the two pending rows checked next.
        assertEquals("3 pills scheduled, 1 pill was taken", day.infoText.getText().toString());
        assertEquals(2, day.needAdapter.getItemCount());
        // Iron's 12:00 dose comes first, ahead of Vitamin's 20:00 dose.
        assertEquals("Iron", day.pendingPills.get(0).getTitle());
        assertEquals(1, day.doneAdapter.getItemCount());
        // The done list has one item but stays hidden until the show button is pressed.
        assertEquals(View.GONE, day.doneRecyclerView.getVisibility());
        assertEquals(View.GONE, day.getView().findViewById(R.id.layout_notes).getVisibility());
        // Yesterday: two Vitamin doses were taken and Iron was missed.
        assertEquals("3 pills scheduled, 2 pills were taken, 1 pill was missed", dayPage(-1).infoText.getText().toString());
    }

    @Test
    public void swipingDaysMovesTheDateAndTheSlidingPanelSwitchesWeekAndMonth() throws Exception {
        returningUser();
        startMain();
        // Position 50000 is today, so 49990 selects the day ten days back.
        activity.dayPager.setCurrentItem(49990, false);
        assertEquals(today.minusDays(10), activity.selectedDate);
        settle();
        // The week pager is checked only after settle, because it follows the day pager with a
        // delay.
        assertEquals(50000 + CalendarUtils.weeksBetween(today, today.minusDays(10), activity), activity.weekPager.getCurrentItem());

        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        settle();
        assertEquals(View.VISIBLE, activity.monthPager.getVisibility());
        assertEquals(View.GONE, activity.weekLayout.getVisibility());
        assertEquals(50000 + CalendarUtils.monthsBetween(today, today.minusDays(10)), activity.monthPager.getCurrentItem());
        // A day tapped in the month grid is selected and the panel goes back to the week strip.
        CalendarPageFragment month = (CalendarPageFragment) activity.monthAdapter.instantiateItem(activity.monthPager, activity.monthPager.getCurrentItem());
        // Child 0 is month.firstDate, which can be a day of the month before.
        month.calendarGrid.getChildAt(0).findViewById(R.id.radio_day_item).performClick();
        settle();
        assertEquals(month.firstDate, activity.selectedDate);
        // The day pager's position is 50000 plus the days from today, so a date before today gives
        // a lower position.
        assertEquals(50000 + CalendarUtils.daysBetween(today, month.firstDate), activity.dayPager.getCurrentItem());
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        assertEquals(View.INVISIBLE, activity.monthPager.getVisibility());
        assertEquals(View.VISIBLE, activity.weekLayout.getVisibility());

        // Tapping the day already selected moves nothing, and the next swipe still moves the date.
        CalendarPageFragment week = (CalendarPageFragment) activity.weekAdapter.instantiateItem(activity.weekPager, activity.weekPager.getCurrentItem());
        // Clicks the week cell of the date that is already selected.
        week.calendarGrid.getChildAt(CalendarUtils.getDaysFromWeekStart(month.firstDate, activity)).findViewById(R.id.radio_day_item).performClick();
        activity.dayPager.setCurrentItem(activity.dayPager.getCurrentItem() + 1, false);
        assertEquals(month.firstDate.plusDays(1), activity.selectedDate);
    }

    @Test
    public void aPeriodClickRepaintsTheShownWeekFromThePeriodDates() throws Exception {
        returningUser();
        startMain();
        // The date is added to periodDates before the event is posted, because the repaint is
        // expected to read the period dates.
        activity.periodDates.add(today);
        // The looper is not run between the post and the check, so the week is expected to be
        // repainted during the post.
        EventBus.getDefault().post(new PeriodClickEvent(today, true));
        CalendarPageFragment week = (CalendarPageFragment) activity.weekAdapter.instantiateItem(activity.weekPager, activity.weekPager.getCurrentItem());
        View cell = week.calendarGrid.getChildAt(CalendarUtils.getDaysFromWeekStart(today, activity)).findViewById(R.id.radio_day_item);
        assertEquals(R.drawable.radio_background_period, shadowOf(cell.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tickingThePendingPillsWritesThemTakenAndRepaintsTheMarkers() throws Exception {
        returningUser();
        long[] ids = storeData();
        startMain();
        DayPillsFragment day = dayPage(0);
        // Each pass ticks the first pending row. After settle lets the row leave, the pending
        // count falls from 2 to 1 to 0.
        for (int left = 2; left > 0; left--) {
            ((CheckBox) day.needRecyclerView.getChildAt(0).findViewById(R.id.check_todo_done)).performClick();
            settle();
            assertEquals(left - 1, day.pendingPills.size());
        }
        // One dose was stored as taken and two were ticked, which makes three.
        assertEquals(3, day.donePills.size());
        assertEquals("3 pills scheduled, 3 pills were taken", day.infoText.getText().toString());
        // Three type-0 rows for today show that each tick wrote a taken row to the provider.
        try (Cursor taken = app.getContentResolver().query(ContractClass.PillsTaken.CONTENT_URI, null,
                "date = ? AND type = 0", new String[]{today.toString()}, null)) {
            assertEquals(3, taken.getCount());
        }
        // With no dose pending today, the week cell's marker switches to done.
        assertEquals(R.drawable.calendar_todo_done, weekMarker(today));

        // The button toggles the done list, changing its label on show and hiding the list again
        // on the second press.
        day.showButton.performClick();
        assertEquals(View.VISIBLE, day.doneRecyclerView.getVisibility());
        assertEquals(activity.getString(R.string.info_taken_hide), day.showButton.getText().toString());
        day.showButton.performClick();
        assertEquals(View.GONE, day.doneRecyclerView.getVisibility());
    }

    @Test
    public void pillsTickedInQuickSuccessionAreEachWrittenTaken() throws Exception {
        returningUser();
        long vitamin = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", today.minusDays(3), "count_days", 0, "number_cycles", 1);
        String[] clock = {"07:00", "08:00", "09:00"};
        long[] times = new long[clock.length];
        for (int i = 0; i < clock.length; i++) times[i] = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", vitamin, "time", clock[i]);
        startMain();
        DayPillsFragment day = dayPage(0);
        // The second tick lands before the first one's row has left the list.
        ((CheckBox) day.needRecyclerView.getChildAt(0).findViewById(R.id.check_todo_done)).performClick();
        ((CheckBox) day.needRecyclerView.getChildAt(1).findViewById(R.id.check_todo_done)).performClick();
        settle();
        // Only the 09:00 dose stays pending after both ticks.
        assertEquals("09:00", day.pendingPills.get(0).getTime());
        try (Cursor taken = app.getContentResolver().query(ContractClass.PillsTaken.CONTENT_URI, new String[]{"time_id"},
                "date = ? AND type = 0", new String[]{today.toString()}, "time_id")) {
            // Ordered by time_id, the two taken rows have to be exactly the 07:00 and 08:00 time
            // ids, so the second tick wrote the dose it was aimed at.
            assertEquals(2, taken.getCount());
            taken.moveToFirst();
            assertEquals(times[0], taken.getLong(0));
            taken.moveToNext();
            assertEquals(times[1], taken.getLong(0));
        }
    }

    @Test
    public void takingOneOfTwoMissedPillsLeavesTheDayUndone() throws Exception {
        returningUser();
        long vitamin = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", today.minusDays(3), "count_days", 0, "number_cycles", 1);
        // Both of today's doses are stored as missed (type 1).
        for (String time : new String[]{"08:00", "20:00"}) dose(today, vitamin, insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", vitamin, "time", time), 1);
        startMain();
        DayPillsFragment day = dayPage(0);
        // The missed doses are listed in the done list, so it is shown before a row is ticked.
        day.showButton.performClick();
        settle();
        ((CheckBox) day.doneRecyclerView.getChildAt(0).findViewById(R.id.check_todo_done)).performClick();
        settle();
        assertEquals("2 pills scheduled, 1 pill was taken, 1 pill was missed", day.infoText.getText().toString());
        // One dose is still missed, so today's marker stays at need and does not become done.
        assertEquals(R.drawable.calendar_todo_need, weekMarker(today));
    }

    @Test
    public void menusOpenTheirScreensOrThePaywallForUnpaidUsers() throws Exception {
        returningUser();
        startMain();
        activity.menuFab.performClick();
        assertEquals(View.VISIBLE, activity.pillsFab.getVisibility());
        // Opening the pills screen from the menu also closes the menu, as the next assertion
        // checks.
        assertOpens(ScheduleListActivity.class, null, R.id.fab_pills);
        assertFalse(activity.fabMenuOpen);
        // The notes entries lead to the paywall because the user has not paid; each entry point
        // sends its own event_type.
        assertOpens(PremiumActivity.class, "main_notes", R.id.fab_notes);

        assertOpens(ScheduleListActivity.class, null, R.id.drawer_item_pills);
        assertOpens(PremiumActivity.class, "menu_notes", R.id.drawer_item_notes);
        assertOpens(SettingsActivity.class, null, R.id.drawer_item_settings);
        assertOpens(MessagesActivity.class, null, R.id.drawer_item_email);
        assertOpens(SendActivity.class, null, R.id.drawer_item_report);
        assertOpens(PremiumActivity.class, "menu_unlimited", R.id.drawer_item_pro);
        assertOpens(PremiumActivity.class, "menu_noads", R.id.drawer_item_noads);
        activity.findViewById(R.id.drawer_item_share).performClick();
        // Share starts a system chooser instead of a screen of the app.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());

        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_message).isVisible());
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_message, 0);
        assertEquals(MessagesActivity.class.getName(), next().getComponent().getClassName());
        // 50003 is three days after today.
        activity.dayPager.setCurrentItem(50003, false);
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_restore, 0);
        settle();
        assertEquals(today, activity.selectedDate);
        // Restore brings the selection back to today, at day pager position 50000.
        assertEquals(50000, activity.dayPager.getCurrentItem());
    }

    @Test
    public void theTutorialRunsOnTheFirstLoadAndBackEndsIt() throws Exception {
        // Only the first-run flag is set and the tutorial flag is left alone, so the tutorial runs
        // on the first load.
        AppPreferences.getInstance(app).markFirstRunDone();
        storeData();
        startMain();
        settle();
        // getBoolean defaults to true here, so false means the screen stored the flag once the
        // tutorial started.
        assertFalse(AppPreferences.getInstance(app).prefs.getBoolean("PREF_IS_TUTORIAL", true));
        MaterialShowcaseView first = (MaterialShowcaseView) activity.showcaseViews.get(0);
        assertNotNull(first.getParent());
        // Welcome, calendar, pills, first pill's check box, back to today, menu.
        assertEquals(6, activity.showcaseViews.size());
        // An ACTION_UP touch at (1, 1) on the first showcase dismisses it, and the next showcase
        // is attached in its place.
        first.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertNull(first.getParent());
        assertNotNull(((View) activity.showcaseViews.get(1)).getParent());

        // Back during the tutorial empties the queue of showcases.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.showcaseViews.isEmpty());
        // No view with id tv_title is left in the activity's hierarchy.
        assertNull(((View) activity.findViewById(R.id.tv_title)));
    }

    @Test
    public void backClosesDrawerPanelAndMenuThenOffersTheRatingThenLeaves() throws Exception {
        returningUser();
        startMain();
        activity.drawerLayout.openDrawer(android.view.Gravity.START);
        settle();
        // The first back press only closes the drawer.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse(activity.drawerLayout.isDrawerOpen(android.view.Gravity.START));
        activity.menuFab.performClick();
        // With the menu open, back closes the menu and nothing else.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.fabMenuOpen);

        // With nothing left to close, back shows the rating dialog first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.rateDialog.isShowing());
        activity.rateDialog.findViewById(R.id.btn_3).performClick();
        assertFalse(activity.rateDialog.isShowing());
        // Choosing btn_3 closes the dialog and stores a reminder interval.
        assertTrue(AppPreferences.getInstance(app).prefs.getLong("PREF_REMIND_RATE_INTERVAL", 0) > 0);

        activity.getOnBackPressedDispatcher().onBackPressed();
        // After the rating step, back shows the exit hint toast.
        assertEquals(activity.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
        // A second press within 2 s moves the task to the back, with no further toast.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

