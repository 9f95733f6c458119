/*
 * Carries a date and a flag telling whether that date counts as a period day, both set by the
 * constructor and read back through getters.
 */
package com.soldevio.calendar.events;

import java.time.LocalDate;

public class PeriodClickEvent {
    private LocalDate currentDate;
    private boolean isPeriod;

    public PeriodClickEvent(LocalDate currentDate, boolean isPeriod) {
        this.currentDate = currentDate;
        this.isPeriod = isPeriod;
    }

    public LocalDate getCurrentDate() {
        return this.currentDate;
    }

    public boolean getIsPeriod() {
        return this.isPeriod;
    }
}
