/*
 * Shows notes from a database Cursor in a RecyclerView. The row count follows the cursor, and each
 * bind moves the cursor to the row's position and copies the date and dairy_comment columns into a
 * NoteViewHolder. The stored date is parsed as yyyy-MM-dd and shown in the device's short
 * localized format. One light typeface is loaded from assets in the constructor and shared by
 * every holder.
 */
package app.calendar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.listeners.ToolbarMenuListener;

import com.soldevio.calendar.pills.limit.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public final class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and mutable. The list shows nothing until a cursor is assigned, and a newly assigned
     * cursor needs a notify call before the list redraws.
     */
    public Cursor cursor;
    public final Context context;
    public final Typeface typeface;
    /**
     * Static, so it is shared by every NoteAdapter. NoteViewHolder clicks read it, so it must be
     * set before a row is tapped.
     */
    public static ToolbarMenuListener listActivityRef;

    public NoteAdapter(Context context) {
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font_light));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_note, parent, false));
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder
                          holder, int position) {
        NoteViewHolder h = (NoteViewHolder) holder;
        if (cursor != null) {
            int colIndex = cursor.getColumnIndex("date");
            int colNote = cursor.getColumnIndex("dairy_comment");
            // All rows share one cursor, so it must be moved to this position before each read.
            cursor.moveToPosition(position);
            h.date = cursor.getString(colIndex);
            h.noteComment = cursor.getString(colNote);
            h.noteView.setText(h.noteComment);
            // A date value not in yyyy-MM-dd form makes parse throw DateTimeParseException.
            LocalDate LocalDate = java.time.LocalDate.parse(h.date, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            h.dateView.setText(LocalDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
        }
    }
}
