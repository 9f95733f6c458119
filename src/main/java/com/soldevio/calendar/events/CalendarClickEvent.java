/*
 * Pairs a calendar mode with a clicked position, two plain ints fixed by the constructor.
 */
package com.soldevio.calendar.events;

public class CalendarClickEvent {
    private int mode;
    private int position;

    public CalendarClickEvent(int mode, int position) {
        this.mode = mode;
        this.position = position;
    }

    public int getMode() {
        return mode;
    }

    public int getPosition() {
        return position;
    }
}
