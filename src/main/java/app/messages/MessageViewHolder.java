/*
 * Holds one message row's views and handles taps on it. The constructor finds the title, text and
 * color views and applies the adapter's typefaces, and onBindViewHolder later stores the item's id
 * and checked flag here. A tap opens MessageActivity with that id and the two subscription flags
 * of the MessagesActivity held by MessageAdapter.clickHandler.
 */
package app.messages;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.SwitchDelegate;

import com.soldevio.calendar.messages.MessageActivity;
import com.soldevio.calendar.messages.MessagesActivity;
import com.soldevio.calendar.pills.limit.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView titleView;
    public final TextView textView;
    public final View colorView;

    public boolean checked;
    public int id;

    public MessageViewHolder(MessageAdapter adapter, View view) {
        super(view);
        view.setOnClickListener(this);
        this.titleView = view.findViewById(R.id.message_title);
        this.titleView.setTypeface(adapter.titleTypeface);
        this.textView = view.findViewById(R.id.message_text);
        this.textView.setTypeface(adapter.textTypeface);
        this.colorView = view.findViewById(R.id.view_color);
    }

    @Override
    public final void onClick(View view) {
        final SwitchDelegate handler = MessageAdapter.clickHandler;

        getBindingAdapterPosition();
        // This is the id from the latest bind, so the tap opens the message the row currently
        // shows.
        int id = this.id;

        // The delegate must be a MessagesActivity, or this cast throws ClassCastException.
        final Intent intent = new Intent(((MessagesActivity) handler.delegate).getApplicationContext(), MessageActivity.class);

        intent.putExtra("id", id);
        intent.putExtra("is_sub_1", ((MessagesActivity) handler.delegate).isSub1);
        intent.putExtra("is_sub_2", ((MessagesActivity) handler.delegate).isSub2);

        ((MessagesActivity) handler.delegate).startActivity(intent);
    }
}
