/*
 * Tests CalendarContentProvider through the ContentResolver. It covers plain inserts and queries,
 * the queries that combine schedules, times, taken doses, diary notes and days, item URIs that
 * touch only their own row, batches, and the exceptions thrown for URIs or operations the provider
 * refuses. Rows are written with the shared ScreenFixtures.insert helper, which returns the new
 * row's id.
 */
package com.soldevio.calendar.provider;

import static com.soldevio.calendar.ScreenFixtures.insert;
import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarContentProviderTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void storesDaysNotesAndSchedulesAndServesTheJoinedQueries() {
        insert(ContractClass.Periods.CONTENT_URI, "date", "2026-12-01", "is_period", 1, "temperature", 36.6);
        insert(ContractClass.Diary.CONTENT_URI, "date", "2026-12-01", "dairy_comment", "note");
        // The schedule id and the morning time id are kept so the later time and taken rows can
        // point at them.
        long schedule = insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", "2026-12-01");
        long morning = insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", schedule, "time", "08:00");
        insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", schedule, "time", "20:00");
        // Only the morning time gets a taken dose; the evening time stays untaken.
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", "2026-12-01", "schedule_id", schedule,
                "time_id", morning, "type", 0, "take_date", "2026-12-01", "take_time", "08:05");

        try (Cursor c = resolver.query(ContractClass.Periods.CONTENT_URI, null, "date = ?", new String[]{"2026-12-01"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_period")));
            // The temperature is a floating-point value, so it is compared within a tolerance of
            // 1e-6.
            assertEquals(36.6, c.getDouble(c.getColumnIndexOrThrow("temperature")), 1e-6);
        }
        try (Cursor c = resolver.query(ContractClass.PillsSchedule.CONTENT_URI, null, null, new String[]{"0"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Vitamin", c.getString(c.getColumnIndexOrThrow("title")));
            // The two time rows come back as one comma-joined string in the order they were
            // inserted, 08:00 then 20:00.
            assertEquals("08:00,20:00", c.getString(c.getColumnIndexOrThrow("schedule_time_list")));
            // schedule_taken reads 1 with the single taken row stored above.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("schedule_taken")));
        }
        try (Cursor c = resolver.query(ContractClass.Data.CONTENT_URI, null, null, null, null)) {
            // Two rows come back although every row above uses the same date; they are told apart
            // by their type.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("type")));
            assertEquals("note", c.getString(c.getColumnIndexOrThrow("dairy_comment")));
            // With one taken dose, pills_ids is just the morning time's id written as a string.
            assertEquals(String.valueOf(morning), c.getString(c.getColumnIndexOrThrow("pills_ids")));
            c.moveToNext();
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("type")));
        }
        try (Cursor c = resolver.query(ContractClass.FieldsNumber.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("fields_number")));
        }
    }

    @Test
    public void itemUrisAddressTheirOwnRowOnly() {
        long first = insert(ContractClass.Periods.CONTENT_URI, "date", "2026-12-01", "is_period", 1);
        insert(ContractClass.Periods.CONTENT_URI, "date", "2026-12-02", "is_period", 1);
        // The item URI appends the first row's id to the table URI, so the update, query and
        // delete below all aim at that row.
        Uri item = ContentUris.withAppendedId(ContractClass.Periods.CONTENT_URI, first);
        ContentValues values = new ContentValues();
        values.put("sex", 2);
        // One row changes even though two rows exist, because the id in the URI limits the update.
        assertEquals(1, resolver.update(item, values, null, null));
        // A selection with OR inside still only narrows the item's own row.
        assertEquals(1, resolver.update(item, values, "sex = ? OR is_period = ?", new String[]{"2", "1"}));
        try (Cursor c = resolver.query(item, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("sex")));
        }
        // Deleting through the item URI leaves the second day, as the count of 1 below confirms.
        assertEquals(1, resolver.delete(item, null, null));
        try (Cursor c = resolver.query(ContractClass.Periods.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void appliesABatchAndRefusesUnknownUris() throws Exception {
        insert(ContractClass.Diary.CONTENT_URI, "date", "2026-12-01", "dairy_comment", "old");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A delete with no selection empties the diary table before the insert in the same batch.
        ops.add(ContentProviderOperation.newDelete(ContractClass.Diary.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContractClass.Diary.CONTENT_URI)
                .withValue("_id", 7).withValue("date", "2026-12-02").withValue("dairy_comment", "new").build());
        // applyBatch runs the operations in list order; in the reverse order the delete would also
        // remove the new row.
        resolver.applyBatch(ContractClass.AUTHORITY, ops);
        try (Cursor c = resolver.query(ContractClass.Diary.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // An explicit _id of 7 in the insert values is kept as given.
            assertEquals(7, c.getInt(c.getColumnIndexOrThrow("_id")));
            assertEquals("new", c.getString(c.getColumnIndexOrThrow("dairy_comment")));
        }
        Uri unknown = Uri.parse("content://" + ContractClass.AUTHORITY + "/nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        // FieldsNumber can be queried, as the first test does, but a delete through it is refused
        // with the same exception as an unknown URI.
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(ContractClass.FieldsNumber.CONTENT_URI, null, null));
    }
}
