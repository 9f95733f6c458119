/*
 * Describes one calendar day and derives the type it is drawn as. Callers fill the fields through
 * setters, then getDayType checks them in a fixed order. Within a cycle, menstruation comes first,
 * then a current-cycle day with no forecast days left, then the ovulation list, then the fertility
 * list. Outside a cycle only a positive ovulation test counts. Cycle length, the negative-test
 * flag and the forecast flags do not affect the type.
 */
package com.soldevio.calendar.model;

import java.util.ArrayList;

public class CalendarDay {
    /**
     * Type codes returned by getDayType.
     */
    public static final int CALENDAR_DAY_NONE = 0;
    public static final int CALENDAR_DAY_PERIOD = 1;
    public static final int CALENDAR_DAY_OVULATION = 2;
    public static final int CALENDAR_DAY_FORECAST_PERIOD = 3;
    public static final int CALENDAR_DAY_FERTILITY_WINDOW = 4;

    public static final int CYCLE_PAST = 1;
    public static final int CYCLE_CURRENT = 2;
    public static final int CYCLE_NEXT = 3;

    private boolean isCycle = false;
    private int cycleLength = 0;
    /**
     * Without an initializer it is 0, which matches none of the CYCLE_ constants until
     * setCycleType is called.
     */
    private int cycleType;
    private int cycleDayNumber = 0;

    private boolean isMenstruation = false;
    /**
     * Both lists hold cycle day numbers, which getDayType looks up with cycleDayNumber.
     */
    private ArrayList<Integer> ovulationDaysList = new ArrayList<>();
    private ArrayList<Integer> fertilityDaysList = new ArrayList<>();

    private boolean isOvulationTestTrue = false;
    private boolean isOvulationTestFalse = false;

    private boolean isNextPeriodForecast = false;
    private int nextPeriodForecastDays = 0;

    private boolean isNextFertilityForecast = false;
    private int nextFertilityForecastDays = 0;

    public int getDayType() {
        if (isCycle) {
            if (isMenstruation) {
                // Menstruation in the next cycle is only predicted, so it becomes a forecast
                // period.
                return cycleType == CYCLE_NEXT ? CALENDAR_DAY_FORECAST_PERIOD : CALENDAR_DAY_PERIOD;
            } else if (cycleType == CYCLE_CURRENT && nextPeriodForecastDays == 0) {
                // This is checked before the lists, so such a day is a forecast even if its number
                // is in the ovulation list.
                return CALENDAR_DAY_FORECAST_PERIOD;
            } else if (ovulationDaysList.contains(cycleDayNumber)) {
                // A day in both lists counts as ovulation: day 14 with ovulation [14] and
                // fertility [12, 13, 14] gives CALENDAR_DAY_OVULATION.
                return CALENDAR_DAY_OVULATION;
            } else if (fertilityDaysList.contains(cycleDayNumber)) {
                return CALENDAR_DAY_FERTILITY_WINDOW;
            }

        } else if (isOvulationTestTrue) {
            // Reached only when isCycle is false.
            return CALENDAR_DAY_OVULATION;
        }

        return CALENDAR_DAY_NONE;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean getCycle() {
        return isCycle;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleDayNumber(int cycleDayNumber) {
        this.cycleDayNumber = cycleDayNumber;
    }

    public int getCycleDayNumber() {
        return cycleDayNumber;
    }

    public void setMenstruation(boolean isMenstruation) {
        this.isMenstruation = isMenstruation;
    }

    public boolean getIsNextPeriodForecast() {
        return isNextPeriodForecast;
    }

    public void setIsNextPeriodForecast(boolean isNextPeriodForecast) {
        this.isNextPeriodForecast = isNextPeriodForecast;
    }

    public int getNextPeriodForecastDays() {
        return nextPeriodForecastDays;
    }

    public void setNextPeriodForecastDays(int nextPeriodForecastDays) {
        this.nextPeriodForecastDays = nextPeriodForecastDays;
    }

    public boolean getIsNextFertilityForecast() {
        return isNextFertilityForecast;
    }

    public void setIsNextFertilityForecast(boolean isNextFertilityForecast) {
        this.isNextFertilityForecast = isNextFertilityForecast;
    }

    public int getNextFertilityForecastDays() {
        return nextFertilityForecastDays;
    }

    public void setNextFertilityForecastDays(int nextFertilityForecastDays) {
        this.nextFertilityForecastDays = nextFertilityForecastDays;
    }

    /**
     * One-way: no method clears either test flag once it is set.
     */
    public void setOvulationTestTrue() {
        isOvulationTestTrue = true;
    }

    public boolean getOvulationTestTrue() {
        return isOvulationTestTrue;
    }

    public void setOvulationTestFalse() {
        isOvulationTestFalse = true;
    }

    public boolean getOvulationTestFalse() {
        return isOvulationTestFalse;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list change what getDayType
     * returns.
     */
    public void setOvulation(ArrayList<Integer> ovulationDaysList) {
        this.ovulationDaysList = ovulationDaysList;
    }

    public ArrayList<Integer> getOvulationDaysList() {
        return ovulationDaysList;
    }

    public void setFertility(ArrayList<Integer> fertilityDaysList) {
        this.fertilityDaysList = fertilityDaysList;
    }

    public ArrayList<Integer> getFertilityDaysList() {
        return fertilityDaysList;
    }
}
