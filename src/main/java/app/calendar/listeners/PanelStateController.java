/*
 * Keeps the calendar's three pagers in step with the sliding panel's state. While the panel is
 * dragged, all paging is disabled. On expand, the month pager is aligned with the selected date,
 * its backgrounds are rebuilt if the day rollover in MainTaskRunnable flagged them, the selected
 * day is marked and the week strip is hidden. On collapse, the week strip and day pager come back.
 * activity.pendingInit is set on expand and cleared on collapse, so repeated EXPANDED notices skip
 * the rebuild until the panel has collapsed again.
 */
package app.calendar.listeners;

import android.view.View;

import app.calendar.day.CalendarPageFragment;
import app.calendar.day.DayPillsFragment;
import calendar.util.CalendarUtils;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.model.CalendarDay;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class observes the sliding view for expanding and collapsing events,
 * and updates and initializes necessary values
 *
 * */
public final class PanelStateController implements SlidingUpPanelLayout.PanelSlideListener {

    private final MainActivity activity;

    public PanelStateController(final MainActivity activity) {

        this.activity = activity;
    }

    /**
     * Public so callers can apply a state directly; onPanelStateChanged forwards every new state
     * here.
     */
    public void applyPanelState(final SlidingUpPanelLayout.PanelState panelState) {

        if (panelState == SlidingUpPanelLayout.PanelState.DRAGGING) {
            activity.monthPager.setPagingEnabled(false);
            activity.monthPager.setEnabled(false);
            activity.weekPager.setPagingEnabled(false);
            activity.weekPager.setEnabled(false);
            activity.dayPager.setPagingEnabled(false);
            activity.dayPager.setEnabled(false);
        } else if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // When pendingInit is already true, the alignment and rebuild below are skipped, but
            // the month pager is still enabled again.
            if (!activity.pendingInit) {
                activity.monthAdapter.currentDate = activity.selectedDate;

                final int currentPage = activity.monthPager.getCurrentItem();
                final int monthOffset = CalendarUtils.monthsBetween(
                        activity.startDate,
                        activity.selectedDate
                );
                // Month page 50000 is the month of startDate. A selected date three months later
                // gives page 50003.
                int targetPage = 50000 + monthOffset;

                if (targetPage != currentPage) {
                    // Jumps without animation, so the month pager is already in place when it
                    // becomes visible.
                    activity.monthPager.setCurrentItem(targetPage, false);
                }

                // Only set by the day rollover in MainTaskRunnable, so the month grids are
                // recomputed only after the date has changed.
                if (activity.dialogShown) {
                    // Compute the day states and month keys for the three visible month pages
                    final ArrayList<Map> dayInfoMaps = new ArrayList<>(3);
                    final ArrayList<ArrayList<String>> allKeys = new ArrayList<>(3);

                    for (int i = -1; i < 2; i++) {
                        dayInfoMaps.add(i + 1, new HashMap<>());
                        allKeys.add(i + 1, new ArrayList<>());

                        final LocalDate firstCalendarDate = CalendarUtils.adjustDate(
                                activity.startDate,
                                (activity.monthPager.getCurrentItem() + i) - 50000,
                                0, 1, activity
                        );
                        // Each month page has 42 cells, six rows of seven days, counted from the
                        // date returned by adjustDate.
                        for (int j = 0; j < 42; j++) {
                            final CalendarDay info = CalendarUtils.computeCycleDayInfo(
                                    firstCalendarDate.plusDays(j),
                                    activity.todayDate,
                                    activity.periodDates,
                                    activity.positiveOvulationTestDates,
                                    activity.negativeOvulationTestDates, activity.cycleLength,
                                    activity.daysInPeriod, activity.showOvulation);
                            dayInfoMaps.get(i + 1).put(j, info.getDayType());
                            // Alongside each cell's day type, stores that cell's date as a yyyyMM
                            // string, in the same cell order.
                            allKeys.get(i + 1).add(firstCalendarDate.plusDays(j).format(DateTimeFormatter.ofPattern("yyyyMM")));
                        }
                    }

                    for (int i = -1; i < 2; i++) {
                        ((CalendarPageFragment) activity.monthAdapter.instantiateItem(
                                activity.monthPager, activity.monthPager.getCurrentItem() + i)).updateDayBackgrounds(
                                dayInfoMaps.get(i+1), allKeys.get(i+1), false);
                    }

                    // Cleared once the three visible pages are updated, so the next expand does
                    // not recompute them.
                    activity.dialogShown = false;
                }

                // Built from the same inputs as targetPage, so relativeOffset works out to -1, 0
                // and 1, and each of the three pages gets a marked-day offset.
                final int middleMonthPage = 50000 +
                        CalendarUtils.monthsBetween(
                                activity.startDate,
                                activity.selectedDate
                        );

                for (int i = -1; i < 2; i++) {
                    final int monthPage = targetPage + i;
                    final int relativeOffset = monthPage - middleMonthPage;
                    final int markedDay = Math.abs(relativeOffset) < 2
                            ? CalendarUtils.getFirstDayOffset(activity.selectedDate, relativeOffset, activity)
                            : -1;
                    ((CalendarPageFragment) activity.monthAdapter.instantiateItem(activity.monthPager, monthPage)).setCheckedDay(markedDay);
                }

                activity.monthPager.setVisibility(View.VISIBLE);
                activity.weekLayout.setVisibility(View.GONE);

                // Requests focus on the scroll layout of the current day fragment and of its two
                // neighbours.
                for (int j = -1; j < 2; j++) {
                    DayPillsFragment fragment =
                            (DayPillsFragment) activity.dayAdapter.instantiateItem(activity.dayPager, activity.dayPager.getCurrentItem() + j);
                    fragment.scrollLayout.requestFocus();
                }
            }

            activity.monthPager.setEnabled(true);
            activity.monthPager.setPagingEnabled(true);

            activity.pendingInit = true;
        } else if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // The month pager is made INVISIBLE rather than GONE, so it keeps its place in the
            // layout while hidden.
            activity.weekLayout.setVisibility(View.VISIBLE);
            activity.monthPager.setVisibility(View.INVISIBLE);
            activity.weekPager.setEnabled(true);
            activity.weekPager.setPagingEnabled(true);
            activity.dayPager.setEnabled(true);
            activity.dayPager.setPagingEnabled(true);

            activity.pendingInit = false;
        } else if (panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            // An anchored panel is sent straight to COLLAPSED, so the panel comes to rest either
            // expanded or collapsed.
            activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void onPanelSlide(final View panel, final float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(final View panel, final SlidingUpPanelLayout.PanelState previousState,
                                    final SlidingUpPanelLayout.PanelState newState) {
        applyPanelState(newState);
    }
}
