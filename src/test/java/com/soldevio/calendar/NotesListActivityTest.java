package com.soldevio.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {

    private static void note(String date, String text) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("dairy_comment", text);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContractClass.Diary.CONTENT_URI, values);
    }

    /** Opened from the drawer with a plain intent; waits for the loader's background query. */
    static NotesListActivity open() throws InterruptedException {
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.waitContainer.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNotesNewestFirstAndARowOpensTheEditor() throws Exception {
        note("2026-03-01", "older");
        note("2026-03-09", "newer");
        NotesListActivity activity = open();
        RecyclerView list = activity.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer", text(list, 0, R.id.text_view_note));
        assertEquals("older", text(list, 1, R.id.text_view_note));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesUpdateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2026-03-01", started.getStringExtra("date"));
        assertEquals("older", started.getStringExtra("comment"));
    }

    @Test
    public void showsTheEmptyStateWithoutRetry() throws Exception {
        NotesListActivity activity = open();
        assertEquals(View.VISIBLE, activity.noneContainer.getVisibility());
        assertEquals(activity.getString(R.string.notes_empty), activity.errorText.getText().toString());
        assertEquals(View.GONE, activity.retryButton.getVisibility());
    }
}
