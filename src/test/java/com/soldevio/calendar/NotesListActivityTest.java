/*
 * Robolectric tests of the notes list screen. Notes are stored in the diary table through the
 * fixture insert helper, the activity is opened, and the tests wait on its wait container before
 * checking the list, the empty state and the retry path. Rows are read from laid-out view holders.
 * A click on a row is expected to start the note editor with the row's date and text as extras.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static com.soldevio.calendar.ScreenFixtures.awaitLoad;
import static com.soldevio.calendar.ScreenFixtures.insert;
import static com.soldevio.calendar.ScreenFixtures.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.CalendarContentProvider;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {
    /**
     * Clears the app's static state before each test, because Robolectric keeps it from one test
     * to the next.
     */
    @Rule public final NewProcess newProcess = new NewProcess();


    /** Opened from the drawer with a plain intent. */
    private static NotesListActivity open() throws InterruptedException {
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        // The notes are loaded after setup returns, so callers get the activity only once
        // awaitLoad is done with the wait view.
        awaitLoad(activity.waitContainer);
        return activity;
    }

    /**
     * Reads the text view of one row's holder. The list has to be laid out first, or the holder
     * lookup gives null.
     */
    private static String note(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text_view_note)).getText().toString();
    }

    @Test
    public void listsNotesNewestFirstAndARowOpensTheEditor() throws Exception {
        insert(ContractClass.Diary.CONTENT_URI, "date", "2026-03-01", "dairy_comment", "older");
        insert(ContractClass.Diary.CONTENT_URI, "date", "2026-03-09", "dairy_comment", "newer");
        NotesListActivity activity = open();
        // layOut returns the list it lays out, so the laid-out list is kept for the row checks
        // below.
        RecyclerView list = layOut(activity.recyclerView);
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The note dated 2026-03-09 is listed above the one dated 2026-03-01, so the newest date
        // comes first.
        assertEquals("newer", note(list, 0));
        assertEquals("older", note(list, 1));

        // Row 1 is the older note, so the editor is expected to receive its date and text.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesUpdateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2026-03-01", started.getStringExtra("date"));
        assertEquals("older", started.getStringExtra("comment"));
    }

    @Test
    public void showsTheEmptyStateWithoutRetry() throws Exception {
        // Nothing is inserted, so the provider's diary table is empty for this test.
        NotesListActivity activity = open();
        assertEquals(View.VISIBLE, activity.noneContainer.getVisibility());
        assertEquals(activity.getString(R.string.notes_empty), activity.errorText.getText().toString());
        // An empty list is a normal state, so no retry is offered, unlike the error case below.
        assertEquals(View.GONE, activity.retryButton.getVisibility());
    }

    @Test
    public void retryQueriesAgainAfterAMissingCursor() throws Exception {
        // Queries on the calendar authority now reach the fixture provider that returns no cursor,
        // which the screen shows as the generic error.
        ShadowContentResolver.registerProviderInternal(ContractClass.AUTHORITY, new ScreenFixtures.NoCursorProvider());
        NotesListActivity activity = open();
        assertEquals(activity.getString(R.string.wrong_error), activity.errorText.getText().toString());

        // Registers the real provider again under the same authority, so the insert and the
        // retried query reach it.
        Robolectric.setupContentProvider(CalendarContentProvider.class, ContractClass.AUTHORITY);
        insert(ContractClass.Diary.CONTENT_URI, "date", "2026-03-01", "dairy_comment", "back");
        activity.retryButton.performClick();
        // Retry starts a new load, so the test waits on the wait view again before checking.
        awaitLoad(activity.waitContainer);
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals("back", note(layOut(activity.recyclerView), 0));
    }
}
