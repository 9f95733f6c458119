/*
 * Shows a list of messages as rows of the item_message layout. New messages get the secondary text
 * color and a full checkbox, and the rest get the disabled color and an empty checkbox. Colors and
 * drawables are resolved once in the constructor and typefaces once per holder. Each click passes
 * the row position and the message id to a listener held in a static field, which every adapter
 * instance shares.
 */
package com.soldevio.calendar.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {
    /**
     * Static, so setting it on any adapter replaces the listener for all of them.
     */
    private static ClickListener clickListener;
    private Context mContext;
    private ArrayList<Message> messages;
    private int colorEnabled;
    private int colorDisabled;
    private Drawable drawableScheduleEnabled;
    private Drawable drawableScheduleDisabled;
    private Typeface fontBold;
    private Typeface fontLight;

    public MessagesAdapter(Context context, Typeface fontBold, Typeface fontLight, ArrayList<Message> messages) {
        mContext = context;
        this.messages = messages;
        this.fontBold = fontBold;
        this.fontLight = fontLight;

        colorEnabled = ContextCompat.getColor(mContext, R.color.color_text_secondary);
        colorDisabled = ContextCompat.getColor(mContext, R.color.color_text_disabled);

        drawableScheduleEnabled = ContextCompat.getDrawable(mContext, R.drawable.checkbox_full);
        drawableScheduleDisabled = ContextCompat.getDrawable(mContext, R.drawable.checkbox_empty);
    }

    /**
     * Only swaps the reference that getItemCount and onBindViewHolder read.
     */
    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemTitle.setText(messages.get(position).getTitle());
        holder.itemMessage.setText(messages.get(position).getMessage());
        holder.isNew = messages.get(position).getIsNew();
        // Kept on the holder so a click can report the message id without looking up the list.
        holder.id = messages.get(position).getId();

        // Both branches set all three views, since a recycled holder keeps the styling of its
        // previous message.
        if (holder.isNew) {
            holder.itemTitle.setTextColor(colorEnabled);
            holder.itemMessage.setTextColor(colorEnabled);
            holder.viewColor.setBackground(drawableScheduleEnabled);
        } else {
            holder.itemTitle.setTextColor(colorDisabled);
            holder.itemMessage.setTextColor(colorDisabled);
            holder.viewColor.setBackground(drawableScheduleDisabled);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        MessagesAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v, int messageId);
    }

    /**
     * Inner rather than static so the constructor can read the adapter's typefaces.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View viewColor;
        private int id;
        private boolean isNew;
        private TextView itemTitle, itemMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            itemTitle = (TextView) itemView.findViewById(R.id.message_title);
            itemTitle.setTypeface(fontBold);

            itemMessage = (TextView) itemView.findViewById(R.id.message_text);
            itemMessage.setTypeface(fontLight);

            viewColor = itemView.findViewById(R.id.view_color);
        }

        @Override
        public void onClick(View v) {
            // The static listener starts null, so one must be set before any row can be clicked.
            clickListener.onItemClick(getAdapterPosition(), v, id);

        }
    }
}
