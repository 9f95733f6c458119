/*
 * Holds one in-app message: an id, a title, a text and whether it is new. The ID_ constants give
 * three predefined id values, and fields are set only in the constructor.
 */
package com.soldevio.calendar.messages;

public class Message {
    public final static int ID_APP_RATE = 1;
    public final static int ID_APP_UNLIMITED = 2;
    public final static int ID_APP_SLEEP_MODE = 3;

    private int id;
    private String title;
    private String message;
    private boolean isNew;

    public Message(int id, String messageTitle, String messageText, boolean isNew) {
        this.id = id;
        this.title = messageTitle;
        this.message = messageText;
        this.isNew = isNew;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean getIsNew() {
        return isNew;
    }
}
