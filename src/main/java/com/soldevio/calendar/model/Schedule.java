package com.soldevio.calendar.model;

import java.time.LocalDate;

import java.util.Map;

public class Schedule {

    private int id;
    private LocalDate date;
    private String title;
    int days;
    int breaks;
    int cycles;
    private String comment;
    Map<Integer, String> times;
    boolean counts;

    public Schedule(
            int id,
            LocalDate date,
            String title,
            int days,
            int breaks,
            int cycles,
            String comment,
            Map<Integer, String> times,
            boolean counts
    ) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.days = days;
        this.breaks = breaks;
        this.cycles = cycles;
        this.comment = comment;
        this.counts = counts;
        // A null map leaves times null, so getTimes returns null and getTimesSerializable returns
        // null rather than an empty string.
        if (times != null) {
            this.times = times;
        }
    }

    public int getId() {
        return id;
    }

    public LocalDate getDate() {
        return date;
    }

    public Map<Integer, String> getTimes() {
        return times;
    }

    public String getTimesSerializable() {
        if (times == null) return null;
        String result = "";
        boolean firstElement = true;
        // Entries follow the map's iteration order. Example: {1=08:00, 2=20:00} gives
        // "1;08:00,2;20:00", and an empty map gives "".
        for (Map.Entry<Integer, String> entry : times.entrySet()) {
            if (!firstElement) {
                result+=",";
            }
            firstElement = false;
            result += entry.getKey() + ";" + entry.getValue();
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public int getDays() {
        return days;
    }

    public int getBreaks() {
        return breaks;
    }

    public int getCycles() {
        return cycles;
    }

    public boolean getCounts() {
        return counts;
    }

    public String getComment() {
        return comment;
    }
}
