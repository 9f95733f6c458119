/*
 * Handles the buttons of the note editing screen. Mode 0 goes back. Mode 1 saves the note, or
 * deletes it when the text is blank. Mode 2 dismisses the delete dialog, and any other mode
 * confirms the deletion. Every write marks the data as changed in AppPreferences before leaving.
 */
package app.calendar.listeners;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.soldevio.calendar.provider.ContractClass.Diary;
import app.settings.AppPreferences;

import com.soldevio.calendar.NotesUpdateActivity;

import java.time.format.DateTimeFormatter;

public final class NotesUpdateClickListener implements View.OnClickListener {
    public final int mode;
    public final NotesUpdateActivity activity;

    public NotesUpdateClickListener(NotesUpdateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.dispatchOnBackPressed();
                break;
            case 1:
                String str = this.activity.notesEditText.getText().toString();
                // Text that is empty or holds only whitespace, such as "   ", is treated as a
                // request to remove the note for this date.
                if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
                    // Rows are matched by the date formatted as yyyy-MM-dd, the same format the
                    // insert branch stores.
                    this.activity.getContentResolver().delete(Diary.CONTENT_URI, "date=?", new String[]{this.activity.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))});
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("dairy_comment", str);
                    contentValues.put("date", this.activity.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    this.activity.getContentResolver().insert(Diary.CONTENT_URI, contentValues);
                }
                // Set after either write so screens that read this flag know the stored notes
                // differ.
                AppPreferences.getInstance(this.activity).setDataValueChanged(true);
                this.activity.dispatchOnBackPressed();
                break;
            case 2:
                // Mode 2 only closes the dialog and leaves the note untouched.
                this.activity.deleteDialog.dismiss();
                break;
            default:
                // Confirmed deletion removes the row by date, closes the dialog, flags the change
                // and then leaves the screen.
                this.activity.getContentResolver().delete(Diary.CONTENT_URI, "date=?", new String[]{this.activity.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))});
                this.activity.deleteDialog.dismiss();
                AppPreferences.getInstance(this.activity.getApplicationContext()).setDataValueChanged(true);
                this.activity.dispatchOnBackPressed();
                break;
        }
    }
}
