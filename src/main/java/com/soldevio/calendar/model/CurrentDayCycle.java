/*
 * Describes the cycle state of a single day and reduces it to a calendar type in getCalendarType.
 * The long constructor fills most fields but leaves cycleStart null, periodLength 0 and period
 * false, so those need their setters; the no-arg constructor leaves every number at 0. Within a
 * cycle a period day wins, then the ovulation flag, then the forecast rules. Cycle length, cycle
 * start, the ovulation window bounds and the next-ovulation forecast are only carried and are not
 * used in the type.
 */
package com.soldevio.calendar.model;

import java.time.LocalDate;

public class CurrentDayCycle {
    /**
     * These have the same numeric values as CalendarDay's day and cycle constants, though there is
     * no fertility-window day type here.
     */
    public static final int CALENDAR_DAY_NONE = 0;
    public static final int CALENDAR_DAY_PERIOD = 1;
    public static final int CALENDAR_DAY_OVULATION = 2;
    public static final int CALENDAR_DAY_FORECAST_PERIOD = 3;

    public static final int CYCLE_PAST = 1;
    public static final int CYCLE_CURRENT = 2;
    public static final int CYCLE_NEXT = 3;

    /**
     * Values for the ovulation field.
     */
    public static final int OVULATION_FALSE = 1;
    public static final int OVULATION_TRUE = 2;
    public static final int FERTILITY_WINDOW = 3;

    private boolean cycle;
    private int cycleType;
    private LocalDate cycleStart;
    private int periodLength;
    private int numberOfDay;
    private int cycleLength;
    private boolean isNextPeriodForecast;
    private int nextPeriodForecast;
    private boolean isOvulation;
    private int ovulation;
    /**
     * Set only by setPeriod; no constructor assigns it.
     */
    private boolean period;
    private int ovulationStartDay;
    private int ovulationFinishDay;
    private int nextOvulationForecast;
    private boolean isNextOvulationForecast;
    private String description;

    /**
     * cycleType stays 0 here, matching no CYCLE_ constant, so the forecast rule cannot fire until
     * it is set.
     */
    public CurrentDayCycle() {
        isOvulation = false;
        isNextPeriodForecast = false;
        isNextOvulationForecast = false;
    }

    public CurrentDayCycle(boolean cycle, int cycleType, int numberOfDay, int cycleLength,
                           boolean isNextPeriodForecast, int nextPeriodForecast, boolean isOvulation, int ovulation,
                           boolean isNextOvulationForecast, int nextOvulationForecast,
                           int ovulationStartDay, int ovulationFinishDay, String description) {

        this.cycle = cycle;
        this.cycleType = cycleType;
        this.numberOfDay = numberOfDay;
        this.cycleLength = cycleLength;
        this.isNextPeriodForecast = isNextPeriodForecast;
        this.nextPeriodForecast = nextPeriodForecast;
        this.isOvulation = isOvulation;
        this.ovulation = ovulation;
        this.isNextOvulationForecast = isNextOvulationForecast;
        this.nextOvulationForecast = nextOvulationForecast;
        this.ovulationStartDay = ovulationStartDay;
        this.ovulationFinishDay = ovulationFinishDay;
        this.description = description;
    }

    public int getCalendarType() {
        if (cycle) {
            // A period day is reported as such whatever its ovulation or forecast values.
            if (period) {
                return CALENDAR_DAY_PERIOD;

            } else if (isOvulation) {
                // When isOvulation is true but the code is OVULATION_FALSE, this else-if branch
                // has already been entered, so the forecast rule is skipped and the day falls
                // through to CALENDAR_DAY_NONE.
                if (ovulation == OVULATION_TRUE || ovulation == FERTILITY_WINDOW) {
                    return CALENDAR_DAY_OVULATION;
                }

            } else if (cycleType == CYCLE_NEXT && numberOfDay <= periodLength ||
                    cycleType == CYCLE_CURRENT && nextPeriodForecast == 0) {
                // && binds tighter than ||, so this matches either a next-cycle day within the
                // period length or a current-cycle day with 0 forecast days. With periodLength 5,
                // next-cycle day 3 is a forecast and day 6 is not. If periodLength is left at 0 by
                // the long constructor, no next-cycle day qualifies unless numberOfDay is 0 or
                // less.
                return CALENDAR_DAY_FORECAST_PERIOD;
            }
        }
        return CALENDAR_DAY_NONE;
    }

    public boolean getCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public LocalDate getCycleStart() {
        return cycleStart;
    }

    public void setCycleStart(LocalDate cycleStart) {
        this.cycleStart = cycleStart;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public void setNumberOfDay(int numberOfDay) {
        this.numberOfDay = numberOfDay;
    }

    public int getNumberOfDay() {
        return numberOfDay;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public boolean getIsNextPeriodForecast() {
        return isNextPeriodForecast;
    }

    public void setIsNextPeriodForecast(boolean isNextPeriodForecast) {
        this.isNextPeriodForecast = isNextPeriodForecast;
    }

    public int getNextPeriodForecast() {
        return nextPeriodForecast;
    }

    public void setNextPeriodForecast(int nextPeriodForecast) {
        this.nextPeriodForecast = nextPeriodForecast;
    }

    public void setIsOvulation(boolean isOvulation) {
        this.isOvulation = isOvulation;
    }

    public boolean getIsOvulation() {
        return isOvulation;
    }

    /**
     * Expects one of the OVULATION_ codes; any other value never yields an ovulation day.
     */
    public void setOvulation(int ovulation) {
        this.ovulation = ovulation;
    }

    public int getOvulation() {
        return ovulation;
    }

    public boolean getPeriod() {
        return period;
    }

    public void setPeriod(boolean period) {
        this.period = period;
    }

    /**
     * Exposes the description field, which only the long constructor and setDebugInfo assign.
     */
    public String getDebugInfo() {
        return description;
    }

    public void setDebugInfo(String description) {
        this.description = description;
    }

    public int getNextOvulationForecast() {
        return nextOvulationForecast;
    }

    public void setNextOvulationForecast(int nextOvulationForecast) {
        this.nextOvulationForecast = nextOvulationForecast;
    }

    public boolean getIsNextOvulationForecast() {
        return isNextOvulationForecast;
    }

    public void setIsNextOvulationForecast(boolean isNextOvulationForecast) {
        this.isNextOvulationForecast = isNextOvulationForecast;
    }

    public int getOvulationStartDay() {
        return ovulationStartDay;
    }

    public void setOvulationStartDay(int ovulationStartDay) {
        this.ovulationStartDay = ovulationStartDay;
    }

    public int getOvulationFinishDay() {
        return ovulationFinishDay;
    }

    public void setOvulationFinishDay(int ovulationFinishDay) {
        this.ovulationFinishDay = ovulationFinishDay;
    }
}
