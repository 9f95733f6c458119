/*
 * Immutable data for one message row: the adapter shows title and text, styles the row by checked
 * and forwards id on tap.
 */
package app.messages;

public final class MessageItem {

    public final int id;
    public final String title;
    public final String text;
    public final boolean checked;

    public MessageItem(String title, int id, String text, boolean checked) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.checked = checked;
    }
}
