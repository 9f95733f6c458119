/*
 * Holds an inclusive date range for ovulation, flagged true when it came from positive tests and
 * false when it came from the length-based estimate in Cycle.getOvulationPeriod; the values are
 * set once and only read.
 */
package com.soldevio.calendar.model;

import java.time.LocalDate;

public class OvulationPeriod {

    private boolean isOvulationByTest;
    private LocalDate dateFrom;
    private LocalDate dateTo;

    public OvulationPeriod(boolean isOvulationByTest, LocalDate dateFrom, LocalDate dateTo) {
        this.isOvulationByTest = isOvulationByTest;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public boolean getIsOvulationByTest() {
        return isOvulationByTest;
    }

    public LocalDate getDateFrom() {
        return dateFrom;
    }

    public LocalDate getDateTo() {
        return dateTo;
    }
}
