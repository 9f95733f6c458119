/*
 * Supplies the pages of a day-by-day pager. Each position maps to one date offset from baseDate,
 * and getItem builds a DayPillsFragment whose argument bundle carries three things: that day's
 * logged Event from dayData, the reminders that fall on the day from pillSchedules, and the cycle
 * state computed by CalendarUtils. The public fields are the inputs getItem reads each time it
 * builds a page, so reassigning one only affects pages built afterwards. getItemPosition returning
 * POSITION_NONE lets notifyDataSetChanged rebuild existing pages from the current fields.
 * saveState removes the array of saved fragment states from the state it returns.
 */
package app.calendar;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.calendar.day.DayPillsFragment;

import calendar.util.CalendarUtils;

import java.time.LocalDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableSet;

import com.soldevio.calendar.model.CalendarDay;
import com.soldevio.calendar.model.CurrentDaySchedule;
import com.soldevio.calendar.model.Event;

public final class DayPillsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Anchor for the position-to-date mapping. It is final, so a given position maps to the same
     * date for the adapter's whole life.
     */
    public final LocalDate baseDate;
    public boolean showOvulation;
    /**
     * Passed to computeCycleDayInfo as the reference day. It is not final, so it can be
     * reassigned, but only pages built after that see the new value.
     */
    public LocalDate todayDate;
    /**
     * Looked up with the page's LocalDate, and the result is cast to Event. Keys of another type
     * never match, so such pages show the defaults.
     */
    public Map dayData;
    public NavigableSet periodDates;
    public NavigableSet positiveOvulationDates;
    public NavigableSet negativeOvulationDates;
    /**
     * The raw list the constructor receives as reminders. It is handed to CalendarUtils for
     * filtering and upcoming lookups, and only when showPills is true.
     */
    public ArrayList pillSchedules;
    /**
     * cycleLength and daysInPeriod feed the cycle computation. pillsBeforeDays is the look-ahead
     * passed to buildUpcomingMap.
     */
    public int cycleLength, daysInPeriod, pillsBeforeDays;
    /**
     * Final, unlike showOvulation, so whether pill schedules are used is fixed when the adapter is
     * constructed.
     */
    public final boolean showPills;

    public DayPillsPagerAdapter(FragmentManager fm, LocalDate baseDate, LocalDate todayDate, Map dayData, NavigableSet periodDates, NavigableSet positiveOvulationDates, NavigableSet negativeOvulationDates, ArrayList reminders, int cycleLength, int daysInPeriod, boolean showPills, boolean showOvulation, int pillsBeforeDays) {
        super(fm);
        this.baseDate = baseDate;
        this.todayDate = todayDate;
        this.dayData = dayData;
        this.periodDates = periodDates;
        this.positiveOvulationDates = positiveOvulationDates;
        this.negativeOvulationDates = negativeOvulationDates;
        this.pillSchedules = reminders;
        this.cycleLength = cycleLength;
        this.daysInPeriod = daysInPeriod;
        this.showPills = showPills;
        this.showOvulation = showOvulation;
        this.pillsBeforeDays = pillsBeforeDays;
    }

    @Override
    public int getCount() {
        // Fixed page count. With the middle at 50000, positions 0 to 99999 span from 50000 days
        // before baseDate to 49999 days after, roughly 137 years each way.
        return 100000;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy each page and recreate
        // it through getItem. That is how new field values reach pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        // Overwrites the "states" entry of the bundle from super.g() with null, so any array saved
        // under that key is dropped. With no page added or saved yet there is no bundle.
        if (bundle != null) {
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

    @Override
    public Fragment getItem(int position) {
        // Page 50000 shows the base date
        LocalDate date = baseDate.plusDays(position - 50_000);
        // Null when no map was supplied or the date has no logged entry; the defaults set below
        // then stand.
        Event dayData = this.dayData != null ? (Event) this.dayData.get(date) : null;
        // Schedule data for the current date
        CurrentDaySchedule reminderData = new CurrentDaySchedule();
        // Empty default, so ARG_DAY_NEXT_SCHEDULES is still put when pills are hidden.
        Map dayPillsUpcomingMap = new HashMap<>();
        if (showPills && pillSchedules != null) {
            reminderData = CalendarUtils.filterReminders(pillSchedules, date, true);
            dayPillsUpcomingMap = CalendarUtils.buildUpcomingMap(pillSchedules, date, pillsBeforeDays);
        }
        // Cycle data is computed for every page, whether or not showPills is set.
        CalendarDay cycleData = CalendarUtils.computeCycleDayInfo(date, todayDate, periodDates, positiveOvulationDates, negativeOvulationDates, cycleLength, daysInPeriod, showOvulation);
        Map filteredTimesMap = reminderData.getScheduleTimes();
        Map filteredTitlesMap = reminderData.getScheduleTitles();
        Map filteredIdsMap = reminderData.getScheduleIds();
        Map filteredCommentsMap = reminderData.getScheduleComments();
        Map filteredTimesListMap = reminderData.getScheduleTimesList();
        Map filteredDatesListMap = reminderData.getScheduleStartDates();
        Map filteredDaysMap = reminderData.getScheduleDays();
        Map filteredCyclesMap = reminderData.getScheduleCycles();
        Map filteredBreaksMap = reminderData.getScheduleBreaks();
        Map filteredCountsMap = reminderData.getScheduleCounts();
        boolean cyclePills = cycleData.getCycle();
        int cycleType = cycleData.getCycleType();
        // Shadows the cycleLength field. From here on, the length put into the bundle is the one
        // computed by computeCycleDayInfo, not the adapter's input.
        int cycleLength = cycleData.getCycleLength();
        int cycleDayNumber = cycleData.getCycleDayNumber();
        ArrayList ovulDays = cycleData.getOvulationDaysList();
        ArrayList fertDays = cycleData.getFertilityDaysList();
        boolean ovuTest1 = cycleData.getOvulationTestTrue();
        boolean ovuTest0 = cycleData.getOvulationTestFalse();
        boolean forecastNextPeriodIs = cycleData.getIsNextPeriodForecast();
        int forecastNextPeriodDays = cycleData.getNextPeriodForecastDays();
        boolean forecastNextFertilityIs = cycleData.getIsNextFertilityForecast();
        int forecastNextFertilityDays = cycleData.getNextFertilityForecastDays();
        Fragment fragment = new DayPillsFragment();
        Bundle bundle = new Bundle();
        // LocalDate is Serializable, so the date travels in the bundle as the object itself.
        bundle.putSerializable("ARG_CURRENT_DATE", date);
        // Defaults for a day with no entry: not a period day, zero for the tests, sex and
        // temperature, empty notes and empty pill lists.
        boolean dayPeriodDay = false;
        int dayOvulationTest = 0;
        int dayPregnancyTest = 0;
        int daySex = 0;
        float dayTemperature = (float) 0.0;
        String dayNotes = "";
        ArrayList dayPillsTaken = new ArrayList<>();
        ArrayList dayPillsMissed = new ArrayList<>();
        ArrayList dayPillsDeleted = new ArrayList<>();
        ArrayList dayTakeDates = new ArrayList<>();
        ArrayList dayTakeTimes = new ArrayList<>();
        if (dayData != null) {
            dayPeriodDay = dayData.getIsPeriod();
            dayOvulationTest = dayData.getOvulationTest();
            dayPregnancyTest = dayData.getPregnancyTest();
            daySex = dayData.getSex();
            dayTemperature = dayData.getTemperature();
            dayNotes = dayData.getNotes();
            dayPillsTaken = dayData.getPillsTakenIdList();
            // Take dates and times are copied only when some pill was taken; otherwise both stay
            // as the empty lists above. An empty taken list from the Event is also swapped for a
            // fresh ArrayList.
            if (dayPillsTaken.size() > 0) {
                dayTakeDates = dayData.getPillsTakenDateList();
                dayTakeTimes = dayData.getPillsTakenTimeList();
            } else {
                dayPillsTaken = new ArrayList<>();
            }
            dayPillsMissed = dayData.getPillsMissedIdList();
            // An empty missed list is replaced by a new one, as for taken pills, and the deleted
            // list below follows the same pattern.
            if (dayPillsMissed.size() <= 0) {
                dayPillsMissed = new ArrayList<>();
            }
            dayPillsDeleted = dayData.getPillsDeletedIdList();
            if (dayPillsDeleted.size() <= 0) {
                dayPillsDeleted = new ArrayList<>();
            }
        }
        bundle.putBoolean("ARG_DAY_PERIOD_DAY", dayPeriodDay);
        bundle.putInt("ARG_DAY_OVULATION_TEST", dayOvulationTest);
        bundle.putInt("ARG_DAY_PREGNANCY_TEST", dayPregnancyTest);
        bundle.putInt("ARG_DAY_SEX", daySex);
        bundle.putFloat("ARG_DAY_TEMPERATURE", dayTemperature);
        bundle.putString("ARG_DAY_NOTES", dayNotes);
        bundle.putSerializable("ARG_DAY_PILLS_TAKEN", dayPillsTaken);
        bundle.putSerializable("ARG_DAY_PILLS_MISSED", dayPillsMissed);
        bundle.putSerializable("ARG_DAY_PILLS_DELETED", dayPillsDeleted);
        bundle.putSerializable("ARG_DAY_TAKE_DATES_LIST", dayTakeDates);
        bundle.putSerializable("ARG_DAY_TAKE_TIMES_LIST", dayTakeTimes);
        // Each cast requires the Map returned by CurrentDaySchedule to be Serializable; a map that
        // is not throws ClassCastException here.
        bundle.putSerializable("ARG_DAY_SCHEDULE_TIMES", (Serializable) filteredTimesMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_TITLES", (Serializable) filteredTitlesMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_IDS", (Serializable) filteredIdsMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_COMMENTS", (Serializable) filteredCommentsMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_TIMES_LIST", (Serializable) filteredTimesListMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_DATES_LIST", (Serializable) filteredDatesListMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_DAYS", (Serializable) filteredDaysMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_CYCLES", (Serializable) filteredCyclesMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_BREAKS", (Serializable) filteredBreaksMap);
        bundle.putSerializable("ARG_DAY_SCHEDULE_COUNTS", (Serializable) filteredCountsMap);
        bundle.putSerializable("ARG_DAY_NEXT_SCHEDULES", (Serializable) dayPillsUpcomingMap);
        bundle.putBoolean("ARG_CYCLE", cyclePills);
        bundle.putInt("ARG_CYCLE_TYPE", cycleType);
        bundle.putInt("ARG_CYCLE_LENGTH", cycleLength);
        bundle.putInt("ARG_CYCLE_DAY_NUMBER", cycleDayNumber);
        bundle.putSerializable("ARG_OVULATION_DAYS_LIST", ovulDays);
        bundle.putSerializable("ARG_FERTILITY_DAYS_LIST", fertDays);
        bundle.putBoolean("ARG_OVULATION_TEST_TRUE", ovuTest1);
        bundle.putBoolean("ARG_OVULATION_TEST_FALSE", ovuTest0);
        bundle.putBoolean("ARG_FORECAST_NEXT_PERIOD_IS", forecastNextPeriodIs);
        bundle.putInt("ARG_FORECAST_NEXT_PERIOD_DAYS", forecastNextPeriodDays);
        bundle.putBoolean("ARG_FORECAST_NEXT_FERTILITY_IS", forecastNextFertilityIs);
        bundle.putInt("ARG_FORECAST_NEXT_FERTILITY_DAYS", forecastNextFertilityDays);
        // The arguments are attached before the fragment is returned, so they are in place when
        // the pager adds it.
        fragment.setArguments(bundle);
        return fragment;
    }
}
