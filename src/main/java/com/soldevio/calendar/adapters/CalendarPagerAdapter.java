/*
 * Builds each page of a practically endless calendar pager. getItem turns a pager index into a
 * week or a month, walks every day shown on that page, and packs per-day flags (pills taken,
 * notes, sex) plus a day type into maps handed to CalendarFragment. The history, cycle sets, pill
 * schedule and dates are held by reference from the constructor and can be swapped through
 * updateHistory, setTodayDate and updateCurrentDate. Because getItemPosition reports every page as
 * changed, a later notifyDataSetChanged rebuilds the pages from the new values.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.soldevio.calendar.fragments.CalendarFragment;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.model.CurrentDaySchedule;
import com.soldevio.calendar.model.Event;
import com.soldevio.calendar.model.Schedule;

import j$.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableSet;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    // params history
    private NavigableSet<LocalDate> menstruationSet, ovulationTrueSet, ovulationFalseSet;
    private ArrayList<Schedule> pillsSchedule;
    /**
     * Recorded events keyed by date. When this map is null, getItem skips all per-day work and
     * passes empty maps to the fragment.
     */
    private Map<LocalDate, Event> history;
    private int periodLength, initPeriodLength;
    private boolean isPillsCalendarEnabled, isOvulationControlEnabled;

    // params today
    private LocalDate currentDate;

    // params calendar
    private LocalDate startDate, todayDate;
    /**
     * 2 selects one-week pages and any other value selects one-month pages.
     */
    private int mode;

    private Context context;

    public CalendarPagerAdapter(FragmentManager fm,
                                Context context,
                                int mode,
                                LocalDate startDate,
                                LocalDate todayDate,
                                LocalDate currentDate,
                                Map<LocalDate, Event> history,
                                NavigableSet<LocalDate> menstruationSet,
                                NavigableSet<LocalDate> ovulationTrueSet,
                                NavigableSet<LocalDate> ovulationFalseSet,
                                ArrayList<Schedule> pillsSchedule,
                                int periodLength,
                                int initPeriodLength,
                                boolean isPillsCalendarEnabled,
                                boolean isOvulationControlEnabled) {
        // With this behaviour only the page on screen reaches the resumed state, while
        // neighbouring pages kept alive by the pager stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.mode = mode;
        this.startDate = startDate;
        this.todayDate = todayDate;
        this.currentDate = currentDate;
        this.history = history;
        this.menstruationSet = menstruationSet;
        this.ovulationTrueSet = ovulationTrueSet;
        this.ovulationFalseSet = ovulationFalseSet;
        this.pillsSchedule = pillsSchedule;
        this.periodLength = periodLength;
        this.initPeriodLength = initPeriodLength;
        this.isPillsCalendarEnabled = isPillsCalendarEnabled;
        this.isOvulationControlEnabled = isOvulationControlEnabled;
    }

    @Override
    public Fragment getItem(int position) {
        // CalcLab.getRealPosition converts the pager index into the period offset from startDate
        // that is used below.
        int realPosition = CalcLab.getRealPosition(position);
        LocalDate calendarStartDate;
        // mode 2 - week, otherwise month
        if (mode == 2) {
            // A week page steps from startDate in whole weeks, so realPosition 3 gives startDate
            // plus 21 days.
            calendarStartDate = startDate.plusDays(realPosition*7);
        } else {
            // A month page anchors on the first of startDate's month, so adding months never
            // clamps to the last day of a shorter month.
            calendarStartDate = startDate
                    .withDayOfMonth(1)
                    .plusMonths(realPosition);
        }
        // The grid starts on firstDay, found by stepping back the number of days
        // CalcLab.getCurrentDayOfWeek reports for the period start. A result of 3, for example,
        // puts firstDay three days earlier.
        LocalDate firstDay = calendarStartDate
                .minusDays(
                        CalcLab.getCurrentDayOfWeek(calendarStartDate, context));

        /*persistent day info*/

        Map<LocalDate, Boolean> pillsTaken = new HashMap<>();

        Map<LocalDate, Boolean> notes = new HashMap<>();
        Map<LocalDate, Boolean> isPeriod = new HashMap<>();
        Map<LocalDate, Boolean> isSex = new HashMap<>();

        Map<LocalDate, Integer> dayType = new HashMap<>();

        ArrayList<Integer> scheduleFirstTimesIds = new ArrayList<>();
        ArrayList<Integer> scheduleLastTimesIds = new ArrayList<>();

        if (history != null) {
            // A week page covers 7 days and a month page covers 42, which is six rows of seven.
            for (int i=0; i<((mode == 2)?7:42); i++){
                LocalDate day = firstDay.plusDays(i);

                // calculate schedule of day
                // if pillsCalendar disabled do not calculate
                CurrentDaySchedule currentDaySchedule;
                // With the pills calendar off, a default schedule takes the place of the lookup in
                // pillsSchedule.
                if (!isPillsCalendarEnabled) {
                    currentDaySchedule = new CurrentDaySchedule();
                } else {
                    currentDaySchedule = CalcLab.getCurrentDaySchedule(pillsSchedule, day, true);
                }

                Event event = history.get(day);
                // For a recorded day, notes is true only for non-empty notes, and null counts as
                // empty. isSex gets true for sex value 2, false for 1, and no entry for any other
                // value.
                if (event != null) {
                    // notes
                    notes.put(day, !TextUtils.isEmpty(event.getNotes()));
                    // period
                    isPeriod.put(day, event.getIsPeriod());

                    // sex
                    if (event.getSex() == 2) {
                        isSex.put(day, true);
                    } else if (event.getSex() == 1) {
                        isSex.put(day, false);
                    }

                    // Pill status compares the day's scheduled time IDs with the event's taken and
                    // deleted ID lists. An ID found in both lists counts toward both totals.
                    if (currentDaySchedule.getScheduleTimesIds().size() > 0) {
                        int skipTimesNum = 0;
                        int successTimesNum = 0;
                        for (Integer scheduleTimeId: currentDaySchedule.getScheduleTimesIds()) {
                            // success pill time
                            if (event.getPillsTakenIdList().contains(scheduleTimeId)) {
                                successTimesNum++;
                            }
                            // skip pill time
                            if (event.getPillsDeletedIdList().contains(scheduleTimeId)) {
                                skipTimesNum++;
                            }
                        }
                        // A day whose scheduled times were all deleted gets no pill entry.
                        // Otherwise it is true only when taken plus deleted equals the scheduled
                        // count: with 3 scheduled, 2 taken and 1 deleted it is true, and with 1
                        // taken and 1 deleted it is false.
                        if (currentDaySchedule.getScheduleTimesIds().size() > skipTimesNum) {
                            // if all pill time is in success
                            if (currentDaySchedule.getScheduleTimesIds().size() == successTimesNum + skipTimesNum) {
                                pillsTaken.put(day, true);
                            } else {
                                pillsTaken.put(day, false);
                            }
                        }
                    }
                } else {
                    // no event recorded for a scheduled day
                    if (currentDaySchedule.getScheduleTimesIds().size() > 0) {
                        pillsTaken.put(day, false);
                    }
                }

                // get day type
                dayType.put(day, CalcLab.getCalendarDay(day, todayDate,
                        menstruationSet, ovulationTrueSet, ovulationFalseSet, periodLength, initPeriodLength, isOvulationControlEnabled)
                        .getDayType());
            }
        }
        // When history is null, every map reaches the fragment empty, including dayType, so no day
        // type is computed for any day.
        return CalendarFragment.getInstance(startDate, currentDate, firstDay, todayDate, realPosition, mode, pillsTaken, notes, isSex, dayType);
    }

    @Override
    public int getCount() {
        // This large count makes the pager practically endless. Each index is mapped to a period
        // offset by CalcLab.getRealPosition.
        return 100000; // fragments pager infinite
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
        // attached pages, so data passed to the setters reaches pages already on screen.
        return POSITION_NONE;
    }

    /**
     * Replaces the data references that later getItem calls read. Pages already built change only
     * after notifyDataSetChanged.
     */
    public void updateHistory(Map<LocalDate, Event> history,
                              NavigableSet<LocalDate> menstruationSet,
                              NavigableSet<LocalDate> ovulationTrueSet,
                              NavigableSet<LocalDate> ovulationFalseSet,
                              ArrayList<Schedule> pillsSchedule,
                              int periodLength,
                              int initPeriodLength,
                              boolean isOvulationControlEnabled) {
        this.history = history;
        this.menstruationSet = menstruationSet;
        this.ovulationTrueSet = ovulationTrueSet;
        this.ovulationFalseSet = ovulationFalseSet;
        this.pillsSchedule = pillsSchedule;
        this.periodLength = periodLength;
        this.initPeriodLength = initPeriodLength;
        this.isPillsCalendarEnabled = isPillsCalendarEnabled;
        this.isOvulationControlEnabled = isOvulationControlEnabled;
    }

    /**
     * Like updateCurrentDate below, this only affects pages created afterwards or rebuilt by
     * notifyDataSetChanged.
     */
    public void setTodayDate(LocalDate todayDate) {
        this.todayDate = todayDate;
    }

    public void updateCurrentDate(LocalDate currentDate){
        this.currentDate = currentDate;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        // The base bundle stores each page's saved fragment state under "states". Nulling it means
        // restored pages are rebuilt by getItem from current adapter data instead of from that
        // state.
        if (bundle != null) {
            bundle.putParcelableArray("states", null); // drop saved fragment states
        }
        return bundle;
    }
}
