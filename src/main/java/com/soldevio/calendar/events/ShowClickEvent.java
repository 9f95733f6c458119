/*
 * Signals a show action by its type alone; it carries no data.
 */
package com.soldevio.calendar.events;

public class ShowClickEvent {
    public ShowClickEvent() {
    }
}
