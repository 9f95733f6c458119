/*
 * Carries everything recorded for a single date: a period flag, a temperature, int codes for the
 * ovulation test, pregnancy test and sex entries, free-text notes, and pill records split across
 * five lists. Values are set once in the constructor and exposed only through getters. The list
 * getters return the same objects that were passed in, not copies.
 */
package com.soldevio.calendar.model;

import java.time.LocalDate;

import java.util.ArrayList;

public class Event {
    private LocalDate date;
    private boolean isPeriod;
    private float temperature;
    /**
     * Kept as a bare int code; this class neither checks nor interprets its value, and the same
     * holds for pregnancyTest and sex.
     */
    private int ovulationTest;
    private int pregnancyTest;
    private int sex;
    private String notes;
    /**
     * The pill lists have package access, so other classes in this package can read or replace
     * them without going through the getters. Nothing here checks that the three taken lists have
     * matching sizes.
     */
    ArrayList<Integer> pillsTakenIdList;
    ArrayList<String> pillsTakenDateList;
    ArrayList<String> pillsTakenTimeList;
    ArrayList<Integer> pillsMissedIdList;
    ArrayList<Integer> pillsDeletedIdList;

    public Event(LocalDate date,
                 boolean isPeriod,
                 float temperature,
                 int ovulationTest,
                 int pregnancyTest,
                 int sex,
                 String notes,
                 ArrayList<Integer> pillsTakenIdList,
                 ArrayList<String> pillsTakenDateList,
                 ArrayList<String> pillsTakenTimeList,
                 ArrayList<Integer> pillsMissedIdList,
                 ArrayList<Integer> pillsDeletedIdList
    ) {
        this.date = date;
        this.isPeriod = isPeriod;
        this.temperature = temperature;
        this.ovulationTest = ovulationTest;
        this.pregnancyTest = pregnancyTest;
        this.sex = sex;
        this.notes = notes;
        this.pillsTakenIdList = pillsTakenIdList;
        this.pillsTakenDateList = pillsTakenDateList;
        this.pillsTakenTimeList = pillsTakenTimeList;
        this.pillsMissedIdList = pillsMissedIdList;
        this.pillsDeletedIdList = pillsDeletedIdList;
    }

    public LocalDate getDate() {
        return date;
    }

    public boolean getIsPeriod() {
        return isPeriod;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getOvulationTest() {
        return ovulationTest;
    }

    public int getPregnancyTest() {
        return pregnancyTest;
    }

    public int getSex() {
        return sex;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Calls size() on the stored list, so a null list passed to the constructor makes this and the
     * other size getters throw NullPointerException.
     */
    public int getPillsTakenIdSize() {
        return pillsTakenIdList.size();
    }

    public ArrayList<Integer> getPillsTakenIdList() {
        return pillsTakenIdList;
    }

    public ArrayList<String> getPillsTakenDateList() {
        return pillsTakenDateList;
    }

    public ArrayList<String> getPillsTakenTimeList() {
        return pillsTakenTimeList;
    }

    public int getPillsMissedIdSize() {
        return pillsMissedIdList.size();
    }

    public ArrayList<Integer> getPillsMissedIdList() {
        return pillsMissedIdList;
    }

    public int getPillsDeletedIdSize() {
        return pillsDeletedIdList.size();
    }

    public ArrayList<Integer> getPillsDeletedIdList() {
        return pillsDeletedIdList;
    }
}
