/*
 * Supplies a view pager with one DayFragment per calendar day, working out each page's date by
 * adding CalcLab.getRealPosition(position) days to startDate. For each page, getItem looks up that
 * day's Event in history. When the pills calendar is on, it also builds the day's pill schedule
 * and the upcoming ones, and it gets the cycle details from CalcLab.getCalendarDay. All of this is
 * unpacked into DayFragment.getInstance. updateHistory swaps in new data, and only pages built
 * after that call see it. getItemPosition returning POSITION_NONE lets a data-set change
 * notification rebuild the pages that already exist.
 */
package com.soldevio.calendar.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soldevio.calendar.fragments.DayFragment;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.model.CalendarDay;
import com.soldevio.calendar.model.CurrentDaySchedule;
import com.soldevio.calendar.model.Event;
import com.soldevio.calendar.model.Schedule;

import j$.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableSet;

public class DayPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The date at real position 0: every page date is this plus getRealPosition(position) days.
     */
    private LocalDate startDate;
    private LocalDate todayDate;
    /**
     * May be null, in which case every page gets a null event.
     */
    private Map<LocalDate, Event> history;
    private NavigableSet<LocalDate> menstruationSet;
    private NavigableSet<LocalDate> ovulationTrueSet;
    private NavigableSet<LocalDate> ovulationFalseSet;
    /**
     * Read only while isPillsCalendarEnabled is true, and it may be null, which gives the pages
     * default schedules.
     */
    private ArrayList<Schedule> pillsSchedule;
    private int periodLength;
    private int initPeriodLength;
    /**
     * Set only by the constructor; updateHistory leaves it unchanged.
     */
    private boolean isPillsCalendarEnabled;
    private boolean isOvulationControlEnabled;
    /**
     * Passed as the look-ahead count to CalcLab.getNextSchedules.
     */
    private int daysBefore;

    public DayPagerAdapter(FragmentManager fm,
                           LocalDate startDate,
                           LocalDate todayDate,
                           Map<LocalDate, Event> history,
                           NavigableSet<LocalDate> menstruationSet,
                           NavigableSet<LocalDate> ovulationTrueSet,
                           NavigableSet<LocalDate> ovulationFalseSet,
                           ArrayList<Schedule> pillsSchedule,
                           int periodLength,
                           int initPeriodLength,
                           boolean isPillsCalendarEnabled,
                           boolean isOvulationControlEnabled,
                           int daysBefore) {
        // With this behavior only the page on screen reaches the resumed state; the other pages
        // kept by the pager stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.startDate = startDate;
        this.todayDate = todayDate;
        this.history = history;
        this.menstruationSet = menstruationSet;
        this.ovulationTrueSet = ovulationTrueSet;
        this.ovulationFalseSet = ovulationFalseSet;
        this.pillsSchedule = pillsSchedule;
        this.periodLength = periodLength;
        this.initPeriodLength = initPeriodLength;
        this.isPillsCalendarEnabled = isPillsCalendarEnabled;
        this.isOvulationControlEnabled = isOvulationControlEnabled;
        this.daysBefore = daysBefore;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, if getRealPosition returns 3, the page shows startDate plus three days.
        LocalDate date = startDate.plusDays(CalcLab.getRealPosition(position));

        Event event = null;
        if(history != null) {
            event = history.get(date);
        }

        // These defaults are what the fragment receives when pills are disabled or no schedule was
        // supplied: a default-constructed schedule and an empty map.
        CurrentDaySchedule currentDaySchedule = new CurrentDaySchedule();
        Map<Integer, String> nextSchedules = new HashMap<>();

        if (isPillsCalendarEnabled && pillsSchedule != null) {
            currentDaySchedule = CalcLab.getCurrentDaySchedule(pillsSchedule, date, true);
            nextSchedules = CalcLab.getNextSchedules(pillsSchedule, date, daysBefore);
        }

        CalendarDay calendarDay = CalcLab.getCalendarDay(date,
                todayDate,
                menstruationSet,
                ovulationTrueSet,
                ovulationFalseSet,
                periodLength,
                initPeriodLength,
                isOvulationControlEnabled);

        // The arguments are passed by position, so their order must match getInstance's parameter
        // list exactly.
        return DayFragment.getInstance(
                date,
                event,
                currentDaySchedule.getScheduleTimes(),
                currentDaySchedule.getScheduleTitles(),
                currentDaySchedule.getScheduleIds(),
                currentDaySchedule.getScheduleComments(),
                currentDaySchedule.getScheduleTimesList(),
                currentDaySchedule.getScheduleStartDates(),
                currentDaySchedule.getScheduleDays(),
                currentDaySchedule.getScheduleCycles(),
                currentDaySchedule.getScheduleBreaks(),
                currentDaySchedule.getScheduleCounts(),
                nextSchedules,
                calendarDay.getCycle(),
                calendarDay.getCycleType(),
                calendarDay.getCycleLength(),
                calendarDay.getCycleDayNumber(),
                calendarDay.getOvulationDaysList(),
                calendarDay.getFertilityDaysList(),
                calendarDay.getOvulationTestTrue(),
                calendarDay.getOvulationTestFalse(),
                calendarDay.getIsNextPeriodForecast(),
                calendarDay.getNextPeriodForecastDays(),
                calendarDay.getIsNextFertilityForecast(),
                calendarDay.getNextFertilityForecastDays()
        );
    }

    @Override
    public int getCount() {
        // A fixed, very large page count lets the pager scroll far in both directions; the date
        // for each position still comes only from getRealPosition.
        return 100000;
    }

    /**
     * Replaces the data used to build the day pages.
     */
    public void updateHistory(Map<LocalDate, Event> history,
                       NavigableSet<LocalDate> menstruationSet,
                       NavigableSet<LocalDate> ovulationTrueSet,
                       NavigableSet<LocalDate> ovulationFalseSet,
                       ArrayList<Schedule> pillsSchedule,
                       int periodLength,
                       int initPeriodLength,
                       boolean isOvulationControlEnabled,
                       int daysBefore) {
        // Only the references are replaced. Fragments already built keep the values they were
        // given until the pager recreates them.
        this.history = history;
        this.menstruationSet = menstruationSet;
        this.ovulationTrueSet = ovulationTrueSet;
        this.ovulationFalseSet = ovulationFalseSet;
        this.pillsSchedule = pillsSchedule;
        this.periodLength = periodLength;
        this.initPeriodLength = initPeriodLength;
        this.isOvulationControlEnabled = isOvulationControlEnabled;
        this.daysBefore = daysBefore;
    }

    /**
     * Makes every page get recreated when the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        // The base class returns POSITION_UNCHANGED by default, which would keep showing fragments
        // built from the old data.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // super.saveState may return null, hence the check. The bundle is still returned with the
        // rest of its saved data; only the "states" entry is cleared, so restored pages are built
        // fresh through getItem.
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        }
        return bundle;
    }
}
