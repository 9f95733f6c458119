/*
 * Models one cycle as a start date, a day count and per-day records, held as date lists plus a
 * date-to-temperature map, and derives display views from them. A private length rule counts the
 * days gone, plus the days left only while the cycle is active. That rule sets the end date, the
 * day-by-day string list, the temperature list and the estimated ovulation window, so the first
 * three line up index for index. Ovulation comes from positive test dates when any exist;
 * otherwise it is estimated from the length and narrowed by negative test dates. String getters
 * format dates as yyyy-MM-dd, while the ...Dates getters return the stored collections.
 */
package com.soldevio.calendar.model;

import calendar.util.CalendarUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Map;

public class Cycle {

    private LocalDate dateFrom;
    /**
     * Days already counted in this cycle; they always count toward the length.
     */
    private int daysGone;
    /**
     * Added to the length only while isActive is true; an inactive cycle ignores it entirely.
     */
    private int daysLeft;
    private boolean isActive;
    private ArrayList<LocalDate> periodList;
    private ArrayList<LocalDate> ovulationTestTrueList;
    private ArrayList<LocalDate> ovulationTestFalseList;
    private ArrayList<LocalDate> pregnancyTestTrueList;
    private ArrayList<LocalDate> pregnancyTestFalseList;
    private ArrayList<LocalDate> sexProtectedList;
    private ArrayList<LocalDate> sexUnprotectedList;
    /**
     * Readings keyed by calendar day. A day with no key reads as 0 in getTemperatureList and is
     * skipped by the min and max scans.
     */
    private Map<LocalDate, Float> temperatureMap;

    /**
     * Parameter order differs from field order: the two sex lists come before the ovulation and
     * pregnancy test lists. Every list and the map are assigned as given, not copied, so later
     * changes by the caller show up here.
     */
    public Cycle(
            LocalDate dateFrom,
            int daysGone,
            int daysLeft,
            boolean isActive,
            ArrayList<LocalDate> periodList,
            ArrayList<LocalDate> sexProtectedList,
            ArrayList<LocalDate> sexUnprotectedList,
            ArrayList<LocalDate> ovulationTestTrueList,
            ArrayList<LocalDate> ovulationTestFalseList,
            ArrayList<LocalDate> pregnancyTestTrueList,
            ArrayList<LocalDate> pregnancyTestFalseList,
            Map<LocalDate, Float> temperatureMap
    ) {
        this.dateFrom = dateFrom;
        this.daysGone = daysGone;
        this.daysLeft = daysLeft;
        this.isActive = isActive;
        this.periodList = periodList;
        this.ovulationTestTrueList = ovulationTestTrueList;
        this.ovulationTestFalseList = ovulationTestFalseList;
        this.pregnancyTestTrueList = pregnancyTestTrueList;
        this.pregnancyTestFalseList = pregnancyTestFalseList;
        this.sexProtectedList = sexProtectedList;
        this.sexUnprotectedList = sexUnprotectedList;
        this.temperatureMap = temperatureMap;
    }

    public LocalDate getDateFrom() {
        return dateFrom;
    }

    public int getDaysGone() {
        return daysGone;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    /**
     * Example: 10 days gone and 18 left gives 28 when active and 10 when not.
     */
    private int getCycleLength() {
        return this.daysGone + (this.isActive ? this.daysLeft : 0);
    }

    public LocalDate getDateTo() {
        // Minus one because the end date is inclusive: a 28-day cycle starting on the 1st ends on
        // the 28th. A length of 0 gives the day before dateFrom.
        return this.dateFrom.plusDays(this.getCycleLength() - 1);
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public int getSexProtectedCount() {
        return sexProtectedList.size();
    }

    public int getSexUnprotectedCount() {
        return sexUnprotectedList.size();
    }

    public OvulationPeriod getOvulationPeriod() {
        // Positive tests win outright. The range uses the list's first and last entries as stored,
        // so it is chronological only if the list is in date order.
        if (this.ovulationTestTrueList.size() > 0) {
            return new OvulationPeriod(true, this.ovulationTestTrueList.get(0), this.ovulationTestTrueList.get(this.ovulationTestTrueList.size() - 1));
        }
        // The estimated window covers day offsets length-16 through length-12, each clamped at 0.
        // Example: length 28 gives offsets 12 to 16, five days; length 10 clamps both to 0,
        // leaving only dateFrom.
        int start = this.getCycleLength() > 16 ? this.getCycleLength() - 16 : 0;
        int finish = this.getCycleLength() > 12 ? this.getCycleLength() - 12 : 0;
        ArrayList<LocalDate> ovulationPeriodList = new ArrayList<>();
        for (int i = start; i <= finish; i++) {
            LocalDate d = this.dateFrom.plusDays(i);
            ovulationPeriodList.add(d);
        }
        // Days with a negative test are dropped from the window. remove matches by LocalDate
        // equality, and each window day occurs once.
        for (LocalDate d : this.ovulationTestFalseList) {
            ovulationPeriodList.remove(d);
        }
        // Returns null when negative tests cover every estimated day. The range runs from the
        // first to the last remaining day, so a negative day between two remaining ones still
        // falls inside it.
        if (ovulationPeriodList.size() > 0) {
            return new OvulationPeriod(false, ovulationPeriodList.get(0), ovulationPeriodList.get(ovulationPeriodList.size() - 1));
        } else return null;
    }

    public ArrayList<String> getDateList() {
        ArrayList<String> dateList = new ArrayList<>();
        // One entry per day from dateFrom through getDateTo, so index i is dateFrom plus i days.
        int cycleLength = this.getCycleLength();
        for (int i = 0; i < cycleLength; i++) {
            dateList.add(this.dateFrom.plusDays(i)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return dateList;
    }

    public ArrayList<String> getPeriodList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.periodList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    /**
     * Uses none of this cycle's fields. The loop bound is inclusive, so a value of 4 from CalendarUtils
     * gives five strings starting at start.
     */
    public ArrayList<String> getOvulationList(LocalDate start, LocalDate finish) {
        ArrayList<String> ovulationPeriodList = new ArrayList<>();
        int daysGoneFromStart = CalendarUtils.daysBetween(start, finish);
        for (int i = 0; i <= daysGoneFromStart; i++) {
            LocalDate d = start.plusDays(i);
            ovulationPeriodList.add(d.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return ovulationPeriodList;
    }

    public ArrayList<String> getOvulationTestTrueList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.ovulationTestTrueList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    public ArrayList<String> getOvulationTestFalseList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.ovulationTestFalseList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    public ArrayList<String> getPregnancyTestTrueList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.pregnancyTestTrueList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    public ArrayList<String> getPregnancyTestFalseList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.pregnancyTestFalseList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    public ArrayList<String> getSexProtectedList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.sexProtectedList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    public ArrayList<String> getSexUnprotectedList() {
        ArrayList<String> list = new ArrayList<>();
        for (LocalDate date : this.sexUnprotectedList) {
            list.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        return list;
    }

    public ArrayList<Float> getTemperatureList() {
        ArrayList<Float> temperatures = new ArrayList<>();
        // Indexed like getDateList, so each value lines up with that list's date string; days with
        // no reading become 0.
        int cycleLength = this.getCycleLength();
        for (int i = 0; i < cycleLength; i++) {
            Float temp = this.temperatureMap.get(this.dateFrom.plusDays(i));
            if (temp != null) temperatures.add(temp);
            else temperatures.add((float) 0);
        }
        return temperatures;
    }

    public float getMinTemperature() {
        // Starts at a large sentinel, so an empty map returns 1000000.
        float minTemp = 1000000;
        for (Map.Entry<LocalDate, Float> entry : this.temperatureMap.entrySet()) {
            if (entry.getValue() < minTemp) {
                minTemp = entry.getValue();
            }
        }
        return minTemp;
    }

    public float getMaxTemperature() {
        // Starts at 0, so an empty map returns 0.
        float maxTemp = 0;
        for (Map.Entry<LocalDate, Float> entry : this.temperatureMap.entrySet()) {
            if (entry.getValue() > maxTemp) {
                maxTemp = entry.getValue();
            }
        }
        return maxTemp;
    }

    // The recorded dates and readings themselves, for the cycle list adapter.

    public ArrayList<LocalDate> getPeriodDates() {
        // Returns the very list passed to the constructor, so adding or removing entries here
        // changes this cycle's counts and ovulation estimate.
        return periodList;
    }

    public ArrayList<LocalDate> getSexProtectedDates() {
        return sexProtectedList;
    }

    public ArrayList<LocalDate> getSexUnprotectedDates() {
        return sexUnprotectedList;
    }

    public ArrayList<LocalDate> getOvulationTestTrueDates() {
        return ovulationTestTrueList;
    }

    public ArrayList<LocalDate> getOvulationTestFalseDates() {
        return ovulationTestFalseList;
    }

    public ArrayList<LocalDate> getPregnancyTestTrueDates() {
        return pregnancyTestTrueList;
    }

    public ArrayList<LocalDate> getPregnancyTestFalseDates() {
        return pregnancyTestFalseList;
    }

    public Map<LocalDate, Float> getTemperatureMap() {
        return temperatureMap;
    }
}
