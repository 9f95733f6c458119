/*
 * Exposes five SQLite tables (periods, dairy, pills_taken, pills_schedule, pills_times) to content
 * resolvers, plus two read-only aggregate views: the merged calendar history and a count of
 * visible schedules. Each entry point first classifies the incoming URI with the shared static
 * uriMatcher. It then maps the match code to a table name, adds an _id filter for item URIs taken
 * from the third path segment, and runs the operation on a database obtained from dbHelper. Writes
 * notify observers, and every returned cursor is registered for notifications on its request URI.
 * dbHelper is created in onCreate, so every other method depends on that having run first.
 */
package com.soldevio.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * The suppression covers the raw ArrayList parameter that applyBatch receives. Apart from the
 * static tables, the only instance state is dbHelper.
 */
@SuppressWarnings("rawtypes")
public class CalendarContentProvider extends ContentProvider {

    /**
     * Process-wide matcher, filled in the static block. Every method switches on its result. An
     * unregistered URI yields NO_MATCH, which falls into each method's default branch and throws
     * IllegalArgumentException.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Match codes: EVERYTHING is the merged calendar view, each table has a collection code and an
     * item code one higher, and FIELDS_NUMBER is the count view. Only query handles both view
     * codes, and getType handles only FIELDS_NUMBER. insert and bulkInsert accept only the five
     * collection codes.
     */
    private static final int EVERYTHING = 1;
    private static final int PERIODS = 2;
    private static final int PERIOD_ID = 3;
    private static final int DAIRY = 4;
    private static final int DAIRY_ID = 5;
    private static final int PILLS_TAKEN = 6;
    private static final int PILLS_TAKEN_ID = 7;
    private static final int PILLS_SCHEDULE = 8;
    private static final int PILLS_SCHEDULE_ID = 9;
    private static final int PILLS_TIMES = 10;
    private static final int PILLS_TIMES_ID = 11;
    private static final int FIELDS_NUMBER = 101;

    /**
     * Null until onCreate runs; every entry point dereferences it without a check.
     */
    public DatabaseHelper dbHelper;

    /**
     * Identity maps, in which each column name maps to itself, built from each contract's
     * ALL_COLUMNS_PROJECTION. query hands them to SQLiteQueryBuilder, so a caller's projection is
     * checked against the map's keys and a null projection expands to all mapped columns.
     */
    public static final HashMap<String, String> periodsProjectionMap;
    public static final HashMap<String, String> dairyProjectionMap;
    public static final HashMap<String, String> pillsTakenProjectionMap;
    public static final HashMap<String, String> pillsScheduleProjectionMap;
    public static final HashMap<String, String> pillsTimesProjectionMap;

    static {
        // The '#' segments match digits only, which is why the item branches below can read the id
        // straight from path segment 2. For example, data/periods/42 gives the segments data,
        // periods and 42.
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data", EVERYTHING);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/periods", PERIODS);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/periods/#", PERIOD_ID);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/dairy", DAIRY);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/dairy/#", DAIRY_ID);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/pills_taken", PILLS_TAKEN);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/pills_taken/#", PILLS_TAKEN_ID);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/pills_schedule", PILLS_SCHEDULE);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/pills_schedule/#", PILLS_SCHEDULE_ID);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/pills_times", PILLS_TIMES);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "data/pills_times/#", PILLS_TIMES_ID);
        uriMatcher.addURI("com.soldevio.calendar.pills.limit.provider.ContractClass", "fields_number", FIELDS_NUMBER);

        // Each loop copies one contract's column list into its map. A column left out of
        // ALL_COLUMNS_PROJECTION cannot be requested through the builder-based query path for item
        // URIs.
        periodsProjectionMap = new HashMap<>();
        for (int i = 0; i < ContractClass.Periods.ALL_COLUMNS_PROJECTION.length; i++)
            periodsProjectionMap.put(ContractClass.Periods.ALL_COLUMNS_PROJECTION[i], ContractClass.Periods.ALL_COLUMNS_PROJECTION[i]);

        dairyProjectionMap = new HashMap<>();
        for (int i = 0; i < ContractClass.Diary.ALL_COLUMNS_PROJECTION.length; i++)
            dairyProjectionMap.put(ContractClass.Diary.ALL_COLUMNS_PROJECTION[i], ContractClass.Diary.ALL_COLUMNS_PROJECTION[i]);

        pillsTakenProjectionMap = new HashMap<> ();
        for (int i = 0; i < ContractClass.PillsTaken.ALL_COLUMNS_PROJECTION.length; i++)
            pillsTakenProjectionMap.put(ContractClass.PillsTaken.ALL_COLUMNS_PROJECTION[i], ContractClass.PillsTaken.ALL_COLUMNS_PROJECTION[i]);

        pillsScheduleProjectionMap = new HashMap<> ();
        for (int i = 0; i < ContractClass.PillsSchedule.ALL_COLUMNS_PROJECTION.length; i++)
            pillsScheduleProjectionMap.put(ContractClass.PillsSchedule.ALL_COLUMNS_PROJECTION[i], ContractClass.PillsSchedule.ALL_COLUMNS_PROJECTION[i]);

        pillsTimesProjectionMap = new HashMap<> ();
        for (int i = 0; i < ContractClass.PillsTimes.ALL_COLUMNS_PROJECTION.length; i++)
            pillsTimesProjectionMap.put(ContractClass.PillsTimes.ALL_COLUMNS_PROJECTION[i], ContractClass.PillsTimes.ALL_COLUMNS_PROJECTION[i]);
    }

    /**
     * Does no work; the platform calls onCreate afterwards, and dbHelper is set there.
     */
    public CalendarContentProvider() {
    }

    /**
     * Deletes rows from the table named by the URI and returns the row count from
     * SQLiteDatabase.delete. Collection URIs pass the caller's selection through unchanged, so a
     * null selection deletes every row of that table; item URIs narrow the delete to one _id.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        String finalSelection;
        String[] finalSelectionArgs;
        int count;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {

            case PERIODS:
                count = db.delete("periods", selection, selectionArgs);
                break;
            case PERIOD_ID:
                // For data/periods/42 with the selection 'date = ?', this builds '_id = 42 AND
                // (date = ?)'. The parentheses keep an OR inside the caller's clause from escaping
                // the _id filter.
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                // The id is inlined into the SQL text, so the caller's args still line up
                // one-to-one with the ? marks in their own selection.
                finalSelectionArgs = selectionArgs;

                count = db.delete("periods", finalSelection, finalSelectionArgs);
                break;

            case DAIRY:
                count = db.delete("dairy", selection, selectionArgs);
                break;
            case DAIRY_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.delete("dairy", finalSelection, finalSelectionArgs);
                break;

            case PILLS_TAKEN:
                count = db.delete("pills_taken", selection, selectionArgs);
                break;
            case PILLS_TAKEN_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.delete("pills_taken", finalSelection, finalSelectionArgs);
                break;

            case PILLS_SCHEDULE:
                count = db.delete("pills_schedule", selection, selectionArgs);
                break;
            case PILLS_SCHEDULE_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.delete("pills_schedule", finalSelection, finalSelectionArgs);
                break;

            case PILLS_TIMES:
                count = db.delete("pills_times", selection, selectionArgs);
                break;
            case PILLS_TIMES_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.delete("pills_times", finalSelection, finalSelectionArgs);
                break;

            // The view codes EVERYTHING and FIELDS_NUMBER also land here, so nothing can be
            // deleted through those URIs.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the request URI are notified even when zero rows were deleted. An exception
        // thrown earlier skips the notification.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Mirrors delete: the same URI routing and _id filtering, with values applied by
     * SQLiteDatabase.update, which returns the number of rows changed. A null selection on a
     * collection URI updates every row of that table.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String finalSelection;
        String[] finalSelectionArgs;
        int count;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case PERIODS:
                count = db.update("periods", values, selection, selectionArgs);
                break;
            case PERIOD_ID:
                // Same construction as in delete; data/dairy/7 with no selection gives '_id = 7'.
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.update("periods", values, finalSelection, finalSelectionArgs);
                break;

            case DAIRY:
                count = db.update("dairy", values, selection, selectionArgs);
                break;
            case DAIRY_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.update("dairy", values, finalSelection, finalSelectionArgs);
                break;

            case PILLS_TAKEN:
                count = db.update("pills_taken", values, selection, selectionArgs);
                break;
            case PILLS_TAKEN_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.update("pills_taken", values, finalSelection, finalSelectionArgs);
                break;

            case PILLS_SCHEDULE:
                count = db.update("pills_schedule", values, selection, selectionArgs);
                break;
            case PILLS_SCHEDULE_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.update("pills_schedule", values, finalSelection, finalSelectionArgs);
                break;

            case PILLS_TIMES:
                count = db.update("pills_times", values, selection, selectionArgs);
                break;
            case PILLS_TIMES_ID:
                finalSelection = "_id = " + uri.getPathSegments().get(2);
                if (selection != null) {
                    finalSelection = finalSelection + " AND (" + selection + ")";
                }
                finalSelectionArgs = selectionArgs;

                count = db.update("pills_times", values, finalSelection, finalSelectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies on the request URI whatever the count, including zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Runs the whole batch inside one transaction opened on dbHelper's writable database; the base
     * implementation dispatches each operation to this provider's insert, update or delete. If any
     * operation throws, setTransactionSuccessful is skipped, endTransaction rolls the transaction
     * back, and the exception propagates with no results returned.
     */
    @Override
    public final ContentProviderResult[] applyBatch(ArrayList operations) throws OperationApplicationException {
        // Stays null only when super.applyBatch throws, and in that case the method exits by
        // exception without returning it.
        ContentProviderResult[] ret = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ret = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return ret;
    }

    /**
     * Inserts every value into one collection table inside a single transaction and returns how
     * many inserts produced a positive row id. Item and view URIs throw before any row is written.
     * Because that throw happens inside try, finally still ends the transaction, which was never
     * marked successful.
     */
    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numInserted = 0;
        db.beginTransaction();
        try {
            String tableName;
            switch (uriMatcher.match(uri)) {
                case PERIODS:
                    tableName = "periods";
                    break;

                case DAIRY:
                    tableName = "dairy";
                    break;

                case PILLS_TAKEN:
                    tableName = "pills_taken";
                    break;

                case PILLS_SCHEDULE:
                    tableName = "pills_schedule";
                    break;

                case PILLS_TIMES:
                    tableName = "pills_times";
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Existing rows with the same key are replaced
            for (ContentValues value : values) {
                // insertWithOnConflict returns -1 when an insert fails, so a failed row is left
                // out of the count instead of aborting the loop. For example, three values with
                // one failure return 2.
                long _id = db.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                if (_id > 0) {
                    numInserted++;
                }
            }
            // Commits all rows from the loop together. An exception in the loop leaves the
            // transaction unmarked, so none of them are kept.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // A single notification on the collection URI covers the whole batch, whereas insert sends
        // one per row.
        getContext().getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    /**
     * Returns the dir MIME type for collection codes and the item type for single-row codes;
     * FIELDS_NUMBER is typed as a dir. EVERYTHING has no case, so asking for the type of data
     * throws IllegalArgumentException even though query serves that URI.
     */
    @Override
    public final String getType(Uri uri) {
        return switch (uriMatcher.match(uri)) {
            case PERIODS -> "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.periods";
            case PERIOD_ID -> "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.periods";
            case DAIRY -> "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.dairy";
            case DAIRY_ID -> "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.dairy";
            case PILLS_TAKEN -> "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.pills_taken";
            case PILLS_TAKEN_ID -> "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.pills_taken";
            case PILLS_SCHEDULE -> "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.pills_schedule";
            case PILLS_SCHEDULE_ID -> "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.pills_schedule";
            case PILLS_TIMES -> "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.pills_times";
            case PILLS_TIMES_ID -> "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.pills_times";
            case FIELDS_NUMBER -> "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.fields_number";
            default -> throw new IllegalArgumentException("Unknown URI " + uri);
        };
    }

    /**
     * Accepts only the five collection URIs, inserts one row and returns the new row's URI, built
     * from the contract's CONTENT_URI rather than from the request URI. If SQLiteDatabase.insert
     * returns -1, the rowId > 0 check fails and Uri.EMPTY comes back with no notification.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues initialValues) {
        Uri uriNew;

        // The guard rejects item and view URIs before any database is opened. The switch below
        // repeats the same five cases to pick the table and its content URI.
        if ((uriMatcher.match(uri) != PERIODS) &&
                (uriMatcher.match(uri) != DAIRY) &&
                (uriMatcher.match(uri) != PILLS_TAKEN) &&
                (uriMatcher.match(uri) != PILLS_SCHEDULE) &&
                (uriMatcher.match(uri) != PILLS_TIMES)
        ) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Copies the caller's values into a new object, and null becomes an empty set. With an
        // empty set and nullColumnHack null, the insert fails and returns -1, so the method
        // returns Uri.EMPTY.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        long rowId;
        uriNew = Uri.EMPTY;

        String nullColumnHack = null;
        String table;
        Uri contentUry;

        switch (uriMatcher.match(uri)) {
            case PERIODS:
                table = "periods";
                contentUry = ContractClass.Periods.CONTENT_URI;
                break;

            case DAIRY:
                table = "dairy";
                contentUry = ContractClass.Diary.CONTENT_URI;
                break;

            case PILLS_TAKEN:
                table = "pills_taken";
                contentUry = ContractClass.PillsTaken.CONTENT_URI;
                break;

            case PILLS_SCHEDULE:
                table = "pills_schedule";
                contentUry = ContractClass.PillsSchedule.CONTENT_URI;
                break;

            case PILLS_TIMES:
                table = "pills_times";
                contentUry = ContractClass.PillsTimes.CONTENT_URI;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        rowId = db.insert(table, nullColumnHack, (values));

        if (rowId > 0) {
            // For example, a new periods row with id 12 yields Periods.CONTENT_URI with /12
            // appended, and only that item URI is notified.
            uriNew = ContentUris.withAppendedId(contentUry, rowId);
            getContext().getContentResolver().notifyChange(uriNew, null);
            return uriNew;
        }

        return uriNew;
    }

    @Override
    public final boolean onCreate() {
        // Only builds the helper; returning true reports a successful start to the platform.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    // pills_taken.type: 0 = taken, 1 = missed, 2 = deleted
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For table URIs, configures a SQLiteQueryBuilder (plus an _id filter for item URIs) and
        // runs the shared query at the end. For the aggregate cases, it runs a fixed SQL statement
        // and returns that cursor at once. Every returned cursor is registered for notifications
        // on the request URI.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        SQLiteDatabase db;
        Cursor c = null;
        switch (uriMatcher.match(uri)) {
            case PERIODS:
                qb.setTables("periods");
                qb.setProjectionMap(periodsProjectionMap);
                break;

            case PERIOD_ID:
                qb.setTables("periods");
                qb.setProjectionMap(periodsProjectionMap);
                // The appendWhere text is ANDed with any caller selection when the builder runs.
                // So data/periods/42 with 'date = ?' returns row 42 only if its date also matches.
                qb.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;

            case DAIRY:
                qb.setTables("dairy");
                qb.setProjectionMap(dairyProjectionMap);
                break;

            case DAIRY_ID:
                qb.setTables("dairy");
                qb.setProjectionMap(dairyProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;

            case PILLS_TAKEN:
                qb.setTables("pills_taken");
                qb.setProjectionMap(pillsTakenProjectionMap);
                break;

            case PILLS_TAKEN_ID:
                qb.setTables("pills_taken");
                qb.setProjectionMap(pillsTakenProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;

            case PILLS_SCHEDULE:
                // With no selection, the caller gets the joined schedule summary. Projection and
                // sortOrder are ignored, and selectionArgs must bind the single ? in 'active >=
                // ?'.
                if (selection == null) {
                    db = dbHelper.getWritableDatabase();
                    // Each schedule row gets counts of its pills_taken rows per type from three
                    // grouped subqueries, plus the comma-joined ids and times of its pills_times
                    // rows. A schedule with three type-0 events and one type-1 event gets
                    // schedule_taken 3, schedule_missed 1 and schedule_deleted NULL, because the
                    // LEFT JOIN finds no type-2 group. Only visible rows with active at least the
                    // bound value are returned, sorted by active descending, then date, time list
                    // and title.
                    String query = "SELECT t1._id, t1.active, t1.count_days, t1.visible, t1.title, t1.date, t3.schedule_time_ids, t3.schedule_time_list, t1.number_days, t1.number_breaks, t1.number_cycles, t1.schedule_comment, t2.schedule_taken, t4.schedule_missed, t5.schedule_deleted " +
                            "FROM pills_schedule AS t1 " +
                            "LEFT JOIN (SELECT schedule_id AS schedule_id, COUNT(*) AS schedule_taken FROM pills_taken WHERE type = 0 GROUP BY schedule_id) AS t2 ON t1._id = t2.schedule_id " +
                            "LEFT JOIN (SELECT schedule_id AS schedule_id, COUNT(*) AS schedule_missed FROM pills_taken WHERE type = 1 GROUP BY schedule_id) AS t4 ON t1._id = t4.schedule_id " +
                            "LEFT JOIN (SELECT schedule_id AS schedule_id, COUNT(*) AS schedule_deleted FROM pills_taken WHERE type = 2 GROUP BY schedule_id) AS t5 ON t1._id = t5.schedule_id " +
                            "LEFT JOIN (SELECT schedule_id, GROUP_CONCAT(_id, ',') AS schedule_time_ids, GROUP_CONCAT(time, ',') AS schedule_time_list FROM pills_times GROUP BY schedule_id) AS t3 ON t1._id = t3.schedule_id " +
                            "WHERE t1.visible == 1 AND t1.active >= ? " +
                            "ORDER BY active DESC, date ASC, t3.schedule_time_list ASC, title ASC";
                    c = db.rawQuery(query, selectionArgs);
                    c.setNotificationUri(getContext().getContentResolver(), uri);

                    return c;
                } else {
                    // With a selection, the call goes to the shared builder query over the raw
                    // pills_schedule table instead of the summary.
                    qb.setTables("pills_schedule");
                }
                break;

            case PILLS_SCHEDULE_ID:
                qb.setTables("pills_schedule");
                qb.setProjectionMap(pillsScheduleProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;

            case PILLS_TIMES:
                if (selection == null) {
                    db = dbHelper.getWritableDatabase();
                    // Lists each time slot with its schedule's visible and active flags. The WHERE
                    // on t2 columns drops times whose schedule row is missing, since a NULL
                    // visible never equals 1, so the LEFT JOIN acts as an inner join. Exactly one
                    // argument is expected for 'active >= ?'.
                    String query = "SELECT t1._id, t1.schedule_id, t1.time, t2.visible, t2.active " +
                            "FROM pills_times AS t1 " +
                            "LEFT JOIN pills_schedule AS t2 ON t1.schedule_id = t2._id " +
                            "WHERE t2.visible == 1 AND t2.active >= ?";
                    c = db.rawQuery(query, selectionArgs);
                    c.setNotificationUri(getContext().getContentResolver(), uri);

                    return c;
                } else {
                    qb.setTables("pills_times");
                }
                break;

            case PILLS_TIMES_ID:
                qb.setTables("pills_times");
                qb.setProjectionMap(pillsTimesProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;

            case EVERYTHING:
                // Per-date history (periods, diary, pill events) merged with the active schedules
                db = dbHelper.getWritableDatabase();
                // The history block is five UNION ALL branches, each driven by one source:
                // periods, dairy, and the type 0, 1 and 2 pill groups. Each branch left-joins the
                // other four sources by date, so a date recorded in only one source still yields a
                // row. GROUP BY date then folds the copies into one type-1 row per date. For
                // example, a date with a period entry and two taken pills comes from both the
                // periods branch and the taken branch, and the two collapse into one row.
                String query = "" +
                        "SELECT * FROM (" +
                        "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, t1.is_period, t1.ovulation_test, t1.pregnancy_test, t1.sex, t1.temperature, t3.pills_ids, t3.taken_dates, t3.taken_times, t6.missed_ids, t7.deleted_ids, t2.dairy_comment, NULL AS schedule_comment, NULL AS title, NULL AS number_days, NULL AS number_breaks, NULL AS count_days, NULL AS number_cycles " +
                        "FROM periods AS t1 " +
                        "LEFT JOIN dairy AS t2 ON t1.date = t2.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS pills_ids, GROUP_CONCAT(take_date, ',') AS taken_dates, GROUP_CONCAT(take_time, ',') AS taken_times FROM pills_taken WHERE type = 0 GROUP BY date) AS t3 ON t1.date = t3.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS missed_ids FROM pills_taken WHERE type = 1 GROUP BY date) AS t6 ON t1.date = t6.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS deleted_ids FROM pills_taken WHERE type = 2 GROUP BY date) AS t7 ON t1.date = t7.date " +
                        "UNION ALL " +
                        "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t3.pills_ids, t3.taken_dates, t3.taken_times, t6.missed_ids, t7.deleted_ids, t1.dairy_comment, NULL AS schedule_comment, NULL AS title, NULL AS number_days, NULL AS number_breaks, NULL AS count_days, NULL AS number_cycles " +
                        "FROM dairy AS t1 " +
                        "LEFT JOIN periods AS t2 ON t1.date = t2.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS pills_ids, GROUP_CONCAT(take_date, ',') AS taken_dates, GROUP_CONCAT(take_time, ',') AS taken_times FROM pills_taken WHERE type = 0 GROUP BY date) AS t3 ON t1.date = t3.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS missed_ids FROM pills_taken WHERE type = 1 GROUP BY date) AS t6 ON t1.date = t6.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS deleted_ids FROM pills_taken WHERE type = 2 GROUP BY date) AS t7 ON t1.date = t7.date " +
                        "UNION ALL " +
                        "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t1.pills_ids, t1.taken_dates, t1.taken_times, t6.missed_ids, t7.deleted_ids, t3.dairy_comment, NULL AS schedule_comment, NULL AS title, NULL AS number_days, NULL AS number_breaks, NULL AS count_days, NULL AS number_cycles " +
                        "FROM (SELECT date, GROUP_CONCAT(time_id, ',') AS pills_ids, GROUP_CONCAT(take_date, ',') AS taken_dates, GROUP_CONCAT(take_time, ',') AS taken_times FROM pills_taken WHERE type = 0 GROUP BY date) AS t1 " +
                        "LEFT JOIN periods AS t2 ON t1.date = t2.date " +
                        "LEFT JOIN dairy AS t3 ON t1.date = t3.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS missed_ids FROM pills_taken WHERE type = 1 GROUP BY date) AS t6 ON t1.date = t6.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS deleted_ids FROM pills_taken WHERE type = 2 GROUP BY date) AS t7 ON t1.date = t7.date " +
                        "UNION ALL " +
                        "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t6.pills_ids, t6.taken_dates, t6.taken_times, t1.missed_ids, t7.deleted_ids, t3.dairy_comment, NULL AS schedule_comment, NULL AS title, NULL AS number_days, NULL AS number_breaks, NULL AS count_days, NULL AS number_cycles " +
                        "FROM (SELECT date, GROUP_CONCAT(time_id, ',') AS missed_ids FROM pills_taken WHERE type = 1 GROUP BY date) AS t1 " +
                        "LEFT JOIN periods AS t2 ON t1.date = t2.date " +
                        "LEFT JOIN dairy AS t3 ON t1.date = t3.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS pills_ids, GROUP_CONCAT(take_date, ',') AS taken_dates, GROUP_CONCAT(take_time, ',') AS taken_times FROM pills_taken WHERE type = 0 GROUP BY date) AS t6 ON t1.date = t6.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS deleted_ids FROM pills_taken WHERE type = 2 GROUP BY date) AS t7 ON t1.date = t7.date " +
                        "UNION ALL " +
                        "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t6.pills_ids, t6.taken_dates, t6.taken_times, t7.missed_ids, t1.deleted_ids, t3.dairy_comment, NULL AS schedule_comment, NULL AS title, NULL AS number_days, NULL AS number_breaks, NULL AS count_days, NULL AS number_cycles " +
                        "FROM (SELECT date, GROUP_CONCAT(time_id, ',') AS deleted_ids FROM pills_taken WHERE type = 2 GROUP BY date) AS t1 " +
                        "LEFT JOIN periods AS t2 ON t1.date = t2.date " +
                        "LEFT JOIN dairy AS t3 ON t1.date = t3.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS pills_ids, GROUP_CONCAT(take_date, ',') AS taken_dates, GROUP_CONCAT(take_time, ',') AS taken_times FROM pills_taken WHERE type = 0 GROUP BY date) AS t6 ON t1.date = t6.date " +
                        "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, ',') AS missed_ids FROM pills_taken WHERE type = 1 GROUP BY date) AS t7 ON t1.date = t7.date" +
                        ") AS history " +
                        "GROUP BY date " +

                        "UNION ALL " +

                        "SELECT 2 AS type, t4._id AS _id, t5.schedule_time_ids AS schedule_time_ids, t4.date, t5.schedule_time_list, NULL AS is_period, NULL AS ovulation_test, NULL AS pregnancy_test, NULL AS sex, NULL AS temperature, NULL AS pills_ids, NULL AS taken_dates, NULL AS taken_times, NULL AS missed_ids, NULL AS deleted_ids, NULL AS dairy_comment, t4.schedule_comment, t4.title, t4.number_days, t4.number_breaks, t4.count_days, t4.number_cycles " +
                        "FROM pills_schedule AS t4  " +
                        "LEFT JOIN (SELECT schedule_id, GROUP_CONCAT(_id, ',') AS schedule_time_ids, GROUP_CONCAT(time, ',') AS schedule_time_list FROM pills_times GROUP BY schedule_id) AS t5 ON t4._id = t5.schedule_id " +
                        "WHERE t4.visible == 1 AND t4.active == 1 " +
                        "ORDER BY date ASC, _id ASC";
                // Type-2 rows add one row per visible, active schedule with its time ids and time
                // list. Both kinds of row share the same 22 columns, with NULL wherever a kind has
                // no value. In the final ORDER BY, history rows have a NULL _id, which SQLite
                // sorts first in ascending order, so on a shared date the history row comes before
                // that date's schedules. No arguments are bound, and projection, selection and
                // sortOrder are ignored.
                c = db.rawQuery(query, null);
                c.setNotificationUri(getContext().getContentResolver(), uri);

                return c;
            case FIELDS_NUMBER:
                db = dbHelper.getWritableDatabase();
                // Returns one row whose fields_number counts visible schedules, inactive ones
                // included; the statement has no ? marks.
                String queryFieldsNumber = "SELECT COUNT(_id) AS fields_number " +
                        "FROM pills_schedule " +
                        "WHERE visible == 1";
                c = db.rawQuery(queryFieldsNumber, selectionArgs);
                c.setNotificationUri(getContext().getContentResolver(), uri);

                return c;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Only the table-backed cases reach this point; they read from the readable database,
        // while the aggregate cases above use the writable one.
        db = dbHelper.getReadableDatabase();
        // Passes projection, selection, args and sortOrder to the builder without grouping. The
        // builder checks requested columns against any projection map set above and combines its
        // appendWhere filter with the caller's selection.
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }



}
