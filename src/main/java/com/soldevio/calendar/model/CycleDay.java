/*
 * Holds one day of a cycle: a date, an int position, independent boolean markers, an ovulation day
 * number and a temperature. All of these are fixed by the constructor and only read afterwards.
 * Each flag is stored on its own, so both members of a pair, such as protected and unprotected or
 * test true and test false, can be true at once.
 */
package com.soldevio.calendar.model;

import java.time.LocalDate;

public class CycleDay {

    private LocalDate date;
    private int position;
    private boolean isPeriod;
    private boolean isOvulation;
    private int ovulationDay;
    private boolean isSexProtected;
    private boolean isSexUnprotected;
    private boolean isOvulationTestTrue;
    private boolean isOvulationTestFalse;
    private boolean isPregnancyTestTrue;
    private boolean isPregnancyTestFalse;
    /**
     * A plain float, so a day has no separate "no reading" state; whatever the caller passed, such
     * as 0, is returned as is.
     */
    private float temperature;

    /**
     * Parameter order differs from field order: temperature, isOvulation and ovulationDay come
     * last, after the six sex and test flags, so positional callers must follow this list.
     */
    public CycleDay(
            LocalDate date,
            int position,
            boolean isPeriod,
            boolean isSexProtected,
            boolean isSexUnprotected,
            boolean isOvulationTestTrue,
            boolean isOvulationTestFalse,
            boolean isPregnancyTestTrue,
            boolean isPregnancyTestFalse,
            float temperature,
            boolean isOvulation,
            int ovulationDay
    ) {
        this.date = date;
        this.position = position;
        this.isPeriod = isPeriod;
        this.isOvulation = isOvulation;
        this.ovulationDay = ovulationDay;
        this.isSexProtected = isSexProtected;
        this.isSexUnprotected = isSexUnprotected;
        this.isOvulationTestTrue = isOvulationTestTrue;
        this.isOvulationTestFalse = isOvulationTestFalse;
        this.isPregnancyTestTrue = isPregnancyTestTrue;
        this.isPregnancyTestFalse = isPregnancyTestFalse;
        this.temperature = temperature;
    }

    public LocalDate getDate() {
        return this.date;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isPeriod() {
        return this.isPeriod;
    }

    public boolean isOvulation() {
        return this.isOvulation;
    }

    public int getOvulationDay() { return this.ovulationDay; }

    public boolean isSexProtected() {
        return this.isSexProtected;
    }

    public boolean isSexUnprotected() {
        return this.isSexUnprotected;
    }

    public boolean isOvulationTestTrue() {
        return this.isOvulationTestTrue;
    }

    public boolean isOvulationTestFalse() {
        return this.isOvulationTestFalse;
    }

    public boolean isPregnancyTestTrue() {
        return this.isPregnancyTestTrue;
    }

    public boolean isPregnancyTestFalse() {
        return this.isPregnancyTestFalse;
    }

    public float getTemperature() {
        return this.temperature;
    }
}
