/*
 * Shows notes from a Cursor in a RecyclerView. Each row holds a note's text and its date, turned
 * from yyyy-MM-dd into the locale's short date style. Columns are read by the names "date" and
 * "dairy_comment". setCursor swaps the cursor and refreshes every row. Tapping a row passes the
 * stored date string and note text to the ClickListener set through setOnItemClickListener.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;

// Notes list's adapter
public class NotesDataAdapter extends RecyclerView.Adapter<NotesDataAdapter.ViewHolder> {
    private final Context mContext;
    private Cursor mCursor;
    /**
     * The listener belongs to this adapter instance only.
     */
    private ClickListener clickListener;
    private Typeface fontLight;

    public NotesDataAdapter(Context mContext) {
        this.mContext = mContext;
        fontLight = Typeface.createFromAsset(
                mContext.getAssets(),
                mContext.getResources().getString(R.string.custom_font_light));
    }

    /**
     * Sets the cursor holding the notes and refreshes the list.
     *
     * @param newCursor The new cursor to be used.
     */
    public void setCursor(Cursor newCursor) {
        // A null cursor is allowed and makes the list empty through getItemCount.
        mCursor = newCursor;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotesDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotesDataAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_note,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotesDataAdapter.ViewHolder holder, int position) {
        if (mCursor != null) {
            // Looked up by name on every bind; getColumnIndex returns -1 when a column is absent.
            int columnDate = mCursor.getColumnIndex("date");
            int columnNote = mCursor.getColumnIndex("dairy_comment");

            // The cursor's position is shared by all rows, so each bind moves it to its own row
            // before reading.
            mCursor.moveToPosition(position);
            holder.date = mCursor.getString(columnDate);
            holder.note = mCursor.getString(columnNote);

            holder.textNote.setText(holder.note);
            // The stored date must be yyyy-MM-dd or parsing throws. The displayed form depends on
            // the device locale's short style.
            LocalDate localDate = LocalDate.parse(
                    holder.date,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            holder.textDate.setText(localDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
        }
    }

    @Override
    public int getItemCount() {
        return (mCursor == null) ? 0 : mCursor.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Kept from the last bind so onClick can pass the raw values without touching the cursor.
         */
        private String date;
        private String note;
        private TextView textNote;
        private TextView textDate;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textNote = itemView.findViewById(R.id.text_view_note);
            textNote.setTypeface(fontLight);

            textDate = itemView.findViewById(R.id.text_view_date);
            textDate.setTypeface(fontLight);
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so setOnItemClickListener must be
            // called before rows can be tapped.
            clickListener.onItemClick(date, note);
        }
    }

    /**
     * Receives the date as stored (yyyy-MM-dd), not as displayed, together with the note text.
     */
    public interface ClickListener {
        void onItemClick(String date, String note);
    }

    public void setOnItemClickListener(NotesDataAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
