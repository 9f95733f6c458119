package app.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g0_2;
import androidx.recyclerview.widget.g1_2;

import app.core.SwitchDelegate;
import app.ui.ResourceUtils;

import com.soldevio.calendar.pills.limit.R;

import java.util.ArrayList;

/**
 * Binds MessageItem entries to item_message rows. The list is kept by reference, not copied.
 */
public final class MessageAdapter extends g0_2 {

    public final int textColorSecondary;
    public final int textColorDisabled;
    public final Typeface titleTypeface;
    public final Typeface textTypeface;

    public final Drawable checkedDrawable;

    public final Drawable uncheckedDrawable;

    public final Context context;
    public ArrayList items;

    /**
     * Static, so one handler is shared by every adapter and every holder that reads it on click.
     */
    public static SwitchDelegate clickHandler;

    public MessageAdapter(Context context, Typeface regular, Typeface medium, ArrayList messages) {
        this.context = context;
        this.items = messages;

        this.titleTypeface = regular;
        this.textTypeface = medium;

        // Colours and drawables are resolved once here instead of on every bind.
        this.textColorSecondary = ResourceUtils.getColor(context, R.color.color_text_secondary);
        this.textColorDisabled = ResourceUtils.getColor(context, R.color.color_text_disabled);

        this.checkedDrawable = e0.a_2.b(context, R.drawable.checkbox_full);
        this.uncheckedDrawable = e0.a_2.b(context, R.drawable.checkbox_empty);
    }

    @Override
    public final int a() {
        return items.size();
    }

    @Override
    public final void e(g1_2 holder, int position) {
        final MessageViewHolder messageViewHolder = (MessageViewHolder) holder;

        // Every field is rebound because a recycled holder still carries the values of its
        // previous row.
        messageViewHolder.titleView.setText(((MessageItem) items.get(position)).title);
        messageViewHolder.textView.setText(((MessageItem) items.get(position)).text);
        messageViewHolder.checked = ((MessageItem) items.get(position)).checked;
        messageViewHolder.id = ((MessageItem) items.get(position)).id;

        final Drawable drawable;

        // Checked items get the secondary colour and full box, and unchecked items get the
        // disabled colour and empty box.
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
    public final g1_2 f(RecyclerView parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(this, view);
    }
}
