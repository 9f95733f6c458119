/*
 * Holds one day's reminder data as an id list plus ten maps that share the time-id key: each
 * collection is filled by its own add method and read through a getter. Nothing ties the maps
 * together, so a full entry is read by looking up the same key in each one; a key missing from one
 * map just yields null there. All collections start empty and are never replaced, so a getter
 * never returns null.
 */
package com.soldevio.calendar.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pill times due on one day, as worked out by CalendarUtils.filterReminders. Every map is
 * keyed by time id (or, without details, the id list holds schedule ids). The maps are HashMaps
 * because callers put them into a Bundle with putSerializable.
 */
public class CurrentDaySchedule {

    /**
     * The only ordered collection: it keeps insertion order and duplicates, while HashMap
     * iteration follows no order, so any ordered walk over the entries has to go through this
     * list.
     */
    private ArrayList<Integer> scheduleTimesIds = new ArrayList<>();
    private HashMap<Integer, String> scheduleTimes = new HashMap<>();
    private HashMap<Integer, String> scheduleTitles = new HashMap<>();
    private HashMap<Integer, Integer> scheduleIds = new HashMap<>();
    private HashMap<Integer, String> scheduleComments = new HashMap<>();
    private HashMap<Integer, String> scheduleTimesList = new HashMap<>();
    private HashMap<Integer, String> scheduleStartDates = new HashMap<>();
    private HashMap<Integer, Integer> scheduleDays = new HashMap<>();
    private HashMap<Integer, Integer> scheduleCycles = new HashMap<>();
    private HashMap<Integer, Integer> scheduleBreaks = new HashMap<>();
    private HashMap<Integer, Boolean> scheduleCounts = new HashMap<>();

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this object and later
     * adds show up in lists handed out earlier; the same holds for every getter below.
     */
    public ArrayList<Integer> getScheduleTimesIds() {
        return scheduleTimesIds;
    }

    public HashMap<Integer, String> getScheduleTimes() {
        return scheduleTimes;
    }

    public HashMap<Integer, String> getScheduleTitles() {
        return scheduleTitles;
    }

    public HashMap<Integer, Integer> getScheduleIds() {
        return scheduleIds;
    }

    public HashMap<Integer, String> getScheduleComments() {
        return scheduleComments;
    }

    public HashMap<Integer, String> getScheduleTimesList() {
        return scheduleTimesList;
    }

    public HashMap<Integer, String> getScheduleStartDates() {
        return scheduleStartDates;
    }

    public HashMap<Integer, Integer> getScheduleDays() {
        return scheduleDays;
    }

    public HashMap<Integer, Integer> getScheduleCycles() {
        return scheduleCycles;
    }

    public HashMap<Integer, Integer> getScheduleBreaks() {
        return scheduleBreaks;
    }

    public HashMap<Integer, Boolean> getScheduleCounts() {
        return scheduleCounts;
    }

    /**
     * Appends even if the id is already present, so adding the same id twice lists it twice,
     * unlike the map adders.
     */
    public void addScheduleTimeId(Integer timeId) {
        scheduleTimesIds.add(timeId);
    }

    /**
     * put replaces any earlier value for the same time id, so the last write wins; every map adder
     * below behaves the same way.
     */
    public void addScheduleTime(Integer timeId, String time) {
        scheduleTimes.put(timeId, time);
    }

    public void addScheduleTitle(Integer timeId, String title) {
        scheduleTitles.put(timeId, title);
    }

    public void addScheduleId(Integer timeId, Integer scheduleId) {
        scheduleIds.put(timeId, scheduleId);
    }

    public void addScheduleComment(Integer timeId, String comment) {
        scheduleComments.put(timeId, comment);
    }

    public void addScheduleTimesList(Integer timeId, String timesList) {
        scheduleTimesList.put(timeId, timesList);
    }

    public void addScheduleStartDates(Integer timeId, String startDate) {
        scheduleStartDates.put(timeId, startDate);
    }

    public void addScheduleDays(Integer timeId, Integer days) {
        scheduleDays.put(timeId, days);
    }

    public void addScheduleCycles(Integer timeId, Integer cycles) {
        scheduleCycles.put(timeId, cycles);
    }

    public void addScheduleBreaks(Integer timeId, Integer breaks) {
        scheduleBreaks.put(timeId, breaks);
    }

    public void addScheduleCounts(Integer timeId, Boolean counts) {
        scheduleCounts.put(timeId, counts);
    }
}
