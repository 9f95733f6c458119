/*
 * Bundles a to-do item with the date it was clicked on and two flags, missed and taken, all set by
 * the constructor and read back through getters.
 */
package com.soldevio.calendar.events;

import com.soldevio.calendar.model.TodoItem;

import java.time.LocalDate;

public class TodoClickEvent {
    /**
     * The item reference is kept exactly as passed to the constructor.
     */
    private TodoItem todoItem;
    private LocalDate currentDate;
    private boolean isMissed;
    private boolean isTaken;

    public TodoClickEvent(TodoItem todoItem, LocalDate currentDate, boolean isMissed, boolean isTaken) {
        this.todoItem = todoItem;
        this.currentDate = currentDate;
        this.isMissed = isMissed;
        this.isTaken = isTaken;
    }

    public TodoItem getTodoItem() {
        return this.todoItem;
    }

    public LocalDate getCurrentDate() {
        return this.currentDate;
    }

    public boolean getIsMissed() {
        return this.isMissed;
    }

    public boolean getIsTaken() {
        return this.isTaken;
    }
}
