/*
 * Robolectric tests of the note editor. Each test opens the editor for one fixed date with a
 * "comment" extra, types text, presses done, and reads the stored diary row back through the
 * content resolver. The tests expect that new text is written, changed text replaces the old text,
 * and blank text removes the row. The delete action in the toolbar asks for confirmation in a
 * dialog first.
 */
package com.soldevio.calendar;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import com.google.android.material.appbar.MaterialToolbar;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NotesUpdateActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    /**
     * The application's resolver, used by storedNote to read back what the editor wrote.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** As MainActivity's notes button and the notes list start it: "comment" is "" when the day has no note. */
    private static NotesUpdateActivity open(String comment) {
        // The date is fixed, so every save and read in the test touches the same diary row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesUpdateActivity.class)
                .putExtra("date", "2026-03-05").putExtra("comment", comment);
        return Robolectric.buildActivity(NotesUpdateActivity.class, intent).setup().get();
    }

    /**
     * Opens the editor with the old text, types the new text and presses done. The editor is
     * expected to finish after each save.
     */
    private static NotesUpdateActivity save(String comment, String typed) {
        NotesUpdateActivity activity = open(comment);
        activity.notesEditText.setText(typed);
        activity.findViewById(R.id.fab_done).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Reads the note stored for the fixed date, or null when no row exists. It also checks that a
     * date never holds more than one row.
     */
    private String storedNote() {
        try (Cursor c = resolver.query(ContractClass.Diary.CONTENT_URI, null, "date=?", new String[]{"2026-03-05"}, null)) {
            assertTrue(c.getCount() <= 1);
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("dairy_comment")) : null;
        }
    }

    @Test
    public void writesEditsAndDeletesTheNoteOfADate() {
        NotesUpdateActivity fresh = save("", "First line ");
        // A new note, opened with an empty comment, is expected to have an empty toolbar menu and
        // no delete action.
        assertEquals(0, ((MaterialToolbar) fresh.findViewById(R.id.toolbar)).getMenu().size());
        // The trailing space comes back unchanged, so text is stored as typed.
        assertEquals("First line ", storedNote());
        // Saving a note is expected to set the data-changed flag in the preferences.
        assertTrue(AppPreferences.getInstance(fresh).prefs.getBoolean("PREF_IS_DATA_VALUE_CHANGE", false));

        save("First line ", "Second line");
        assertEquals("Second line", storedNote());

        save("Second line", "   ");
        // Text made only of spaces removes the row, even though the trailing space above was kept.
        assertNull(storedNote());

        save("", "Again");
        NotesUpdateActivity activity = open("Again");
        ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertTrue(activity.deleteDialog.isShowing());
        // btn_1 closes the dialog and leaves the note in place.
        activity.deleteDialog.findViewById(R.id.btn_1).performClick();
        assertFalse(activity.deleteDialog.isShowing());
        assertEquals("Again", storedNote());
        ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // btn_2 confirms the delete: the row goes away and the editor finishes.
        activity.deleteDialog.findViewById(R.id.btn_2).performClick();
        assertNull(storedNote());
        assertTrue(activity.isFinishing());
    }
}
