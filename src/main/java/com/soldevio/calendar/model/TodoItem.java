/*
 * Represents one scheduled item for a day: its time, its schedule settings, its status flags and
 * when it was taken. Two methods change state: invertIsDone toggles taken, and missedToTaken turns
 * a missed item into a taken one. Both stamp takeDate with the given date and takeTime with the
 * scheduled time. getMapIdTime parses timeList, id;time pairs joined by commas, into a map.
 */
package com.soldevio.calendar.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TodoItem {
    private String title;
    private int timeId;
    private String time;
    private int scheduleId;
    private int days;
    private int cycles;
    private int breaks;
    private String description;
    private String timeList;
    private boolean isTaken;
    private boolean isMissed;
    private boolean isCount;
    private boolean isDeleted;
    private String takeDate;
    private String takeTime;
    private String startDate;

    /**
     * Parameter order differs from field order: description and timeList come before days, cycles
     * and breaks, and startDate and isCount sit between the flags and the take fields.
     */
    public TodoItem(
            String title,
            int timeId,
            String time,
            int scheduleId,
            String description,
            String timeList,
            int days,
            int cycles,
            int breaks,
            boolean isTaken,
            boolean isMissed,
            boolean isDeleted,
            String startDate,
            boolean isCount,
            String takeDate,
            String takeTime
    ) {
        this.title = title;
        this.timeId = timeId;
        this.time = time;
        this.scheduleId = scheduleId;
        this.description = description;
        this.timeList = timeList;
        this.days = days;
        this.cycles = cycles;
        this.breaks = breaks;
        this.isTaken = isTaken;
        this.isMissed = isMissed;
        this.isDeleted = isDeleted;
        this.startDate = startDate;
        this.isCount = isCount;
        this.takeDate = takeDate;
        this.takeTime = takeTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTimeId() {
        return timeId;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public int getDays() {
        return days;
    }

    public int getCycles() {
        return cycles;
    }

    public int getBreaks() {
        return breaks;
    }

    public boolean getIsTaken() {
        return isTaken;
    }

    public void invertIsDone(String date) {
        // Stamps only when going from not taken to taken; un-taking keeps the earlier takeDate and
        // takeTime. takeTime is the scheduled time, not the clock.
        if (!isTaken) {
            takeDate = date;
            takeTime = time;
        }
        isTaken = !isTaken;
    }

    public boolean getIsMissed() {
        return isMissed;
    }

    public boolean getIsCount() {
        return isCount;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void missedToTaken(String date) {
        // Sets taken unconditionally, so calling it on an item that was not missed still
        // overwrites takeDate and takeTime.
        this.isMissed = false;
        isTaken = true;
        takeDate = date;
        takeTime = time;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public Map<Integer, String> getMapIdTime() {
        Map<Integer, String> mapIdTime = new HashMap<>();
        // Example: "1;08:00,2;20:00" gives {1=08:00, 2=20:00}, and a repeated id keeps the later
        // time. A null timeList throws NullPointerException. An empty string or a non-numeric id
        // throws NumberFormatException, and an entry without ';' throws IndexOutOfBoundsException.
        ArrayList<String> tempList = new ArrayList<>(Arrays.asList(timeList.split(",")));
        for (String i : tempList) {
            ArrayList<String> t = new ArrayList<>(Arrays.asList(i.split(";")));
            mapIdTime.put(Integer.parseInt(t.get(0)), t.get(1));
        }
        return mapIdTime;
    }
}
