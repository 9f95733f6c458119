/*
 * Shows one note row and opens NotesUpdateActivity when the row is tapped. The click handler takes
 * the owning activity from the static NoteAdapter.listActivityRef and sends the date and comment
 * that the last bind stored on this holder.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.NotesListActivity;
import com.soldevio.calendar.NotesUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import app.calendar.listeners.ToolbarMenuListener;

public final class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView noteView;
    public final TextView dateView;
    /**
     * Set by NoteAdapter on every bind; onClick sends whatever values the holder received last.
     */
    public String date;
    public String noteComment;

    public NoteViewHolder(NoteAdapter adapter, View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        noteView = itemView.findViewById(R.id.text_view_note);
        noteView.setTypeface(adapter.typeface);
        dateView = itemView.findViewById(R.id.text_view_date);
        dateView.setTypeface(adapter.typeface);
    }

    @Override
    public void onClick(View v) {
        ToolbarMenuListener listener = NoteAdapter.listActivityRef;
        // The listener's owner must be a NotesListActivity, or this cast throws
        // ClassCastException.
        Context activity = (NotesListActivity) listener.owner;
        Intent intent = new Intent(activity.getApplicationContext(), NotesUpdateActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("comment", noteComment);
        activity.startActivity(intent);
    }
}
