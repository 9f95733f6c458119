/*
 * Reports the taken state for one date, like the to-do click event but without the item or the
 * missed flag.
 */
package com.soldevio.calendar.events;

import java.time.LocalDate;

public class TodoUpdateEvent {
    private LocalDate currentDate;
    private boolean isTaken;

    public TodoUpdateEvent(LocalDate currentDate, boolean isTaken) {
        this.currentDate = currentDate;
        this.isTaken = isTaken;
    }

    public LocalDate getCurrentDate() {
        return this.currentDate;
    }

    public boolean getIsTaken() {
        return this.isTaken;
    }
}
