/*
 * Binds a list of message items to RecyclerView rows. onCreateViewHolder inflates item_message and
 * wraps it in a MessageViewHolder, which takes this adapter's typefaces. onBindViewHolder then
 * copies the item's title, text, checked flag and id into the holder and styles the row. Colors
 * and checkbox drawables are resolved once in the constructor and shared by every row. Row taps go
 * through the static clickHandler, which MessageViewHolder reads at click time.
 */
package app.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.SwitchDelegate;

import com.soldevio.calendar.pills.limit.R;

import java.util.ArrayList;

public final class MessageAdapter extends RecyclerView.Adapter {

    public final int textColorSecondary;
    public final int textColorDisabled;
    public final Typeface titleTypeface;
    public final Typeface textTypeface;

    public final Drawable checkedDrawable;

    public final Drawable uncheckedDrawable;

    public final Context context;
    /**
     * Elements are cast to MessageItem when bound, so any other element type fails with
     * ClassCastException.
     */
    public ArrayList items;

    /**
     * Shared by all adapter instances; its delegate is cast to MessagesActivity when a row is
     * tapped, so it has to be set before any tap.
     */
    public static SwitchDelegate clickHandler;

    /**
     * The regular typeface goes to titles and the medium one to body text.
     */
    public MessageAdapter(Context context, Typeface regular, Typeface medium, ArrayList messages) {
        this.context = context;
        this.items = messages;

        this.titleTypeface = regular;
        this.textTypeface = medium;

        this.textColorSecondary = ContextCompat.getColor(context, R.color.color_text_secondary);
        this.textColorDisabled = ContextCompat.getColor(context, R.color.color_text_disabled);

        this.checkedDrawable = ContextCompat.getDrawable(context, R.drawable.checkbox_full);
        this.uncheckedDrawable = ContextCompat.getDrawable(context, R.drawable.checkbox_empty);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MessageViewHolder.
        final MessageViewHolder messageViewHolder = (MessageViewHolder) holder;

        messageViewHolder.titleView.setText(((MessageItem) items.get(position)).title);
        messageViewHolder.textView.setText(((MessageItem) items.get(position)).text);
        // Copied onto the holder so its click handler can read the id without going back to the
        // list.
        messageViewHolder.checked = ((MessageItem) items.get(position)).checked;
        messageViewHolder.id = ((MessageItem) items.get(position)).id;

        final Drawable drawable;

        // Both branches set the text colors and the background, so a recycled row never keeps the
        // previous item's styling.
        if (messageViewHolder.checked) {
            messageViewHolder.titleView.setTextColor(textColorSecondary);
            messageViewHolder.textView.setTextColor(textColorSecondary);
            drawable = this.checkedDrawable;
        } else {
            messageViewHolder.titleView.setTextColor(textColorDisabled);
            messageViewHolder.textView.setTextColor(textColorDisabled);
            drawable = this.uncheckedDrawable;
        }

        messageViewHolder.colorView.setBackground(drawable);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(this, view);
    }
}
