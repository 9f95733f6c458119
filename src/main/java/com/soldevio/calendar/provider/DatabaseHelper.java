/*
 * Defines and migrates the SQLite schema of the calendar's local store: five tables for daily
 * period marks, diary notes, pill schedules, their dose times and the pills taken. A fresh
 * database gets the full current schema from onCreate, while an existing one goes through
 * onUpgrade, which picks a branch by the target version and then adds only the columns the old
 * version lacks. Both paths share these schema strings, so the create scripts and the add-column
 * scripts must describe the same final columns.
 */
package com.soldevio.calendar.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "database.db";
    /**
     * SQLiteOpenHelper passes this value to onUpgrade as newVersion, and onUpgrade picks its
     * branch by newVersion, so raising it needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Runs only after take_date and take_time exist. For rows of type 0 it copies date into
     * take_date and fills take_time from the pills_times row whose _id equals time_id; with no
     * such row the correlated subquery yields NULL.
     */
    public static final String DATABASE_UPDATE_PILL_TAKE_DATE_TIME_SCRIPT =
        "UPDATE pills_taken " +
        "SET take_date=date, " +
            "take_time=(SELECT pills_times.time FROM pills_times WHERE pills_taken.time_id==pills_times._id) " +
        "WHERE type==0";

    private static final String DATABASE_ADD_TEMPERATURE_SCRIPT =
        "ALTER TABLE periods ADD COLUMN temperature REAL DEFAULT NULL";

    /**
     * SQLite only accepts a new NOT NULL column when it has a non-null default, hence DEFAULT 0
     * here and in the other NOT NULL additions; existing rows receive that default.
     */
    private static final String DATABASE_ADD_PILL_TYPE_SCRIPT =
        "ALTER TABLE pills_taken ADD COLUMN type" +
            " INTEGER NOT NULL DEFAULT 0";

    private static final String DATABASE_ADD_SCHEDULE_VISIBLE_SCRIPT =
        "ALTER TABLE pills_schedule ADD COLUMN visible" +
            " INTEGER NOT NULL DEFAULT 1";

    private static final String DATABASE_ADD_SCHEDULE_COUNT_SCRIPT =
        "ALTER TABLE pills_schedule ADD COLUMN count_days" +
            " INTEGER NOT NULL DEFAULT 0";

    private static final String DATABASE_ADD_PILL_TAKE_DATE_SCRIPT =
        "ALTER TABLE pills_taken ADD COLUMN take_date" +
            " TEXT DEFAULT NULL";

    private static final String DATABASE_ADD_PILL_TAKE_TIME_SCRIPT =
        "ALTER TABLE pills_taken ADD COLUMN take_time" +
            " TEXT DEFAULT NULL";

    /**
     * ON CONFLICT REPLACE keeps one row per date: inserting a second row for the same date deletes
     * the old one and stores the new one under a fresh _id. The same rule holds for dairy per
     * date, pills_taken per date, schedule and time, and pills_times per schedule and time.
     */
    private static final String DATABASE_CREATE_PERIODS_SCRIPT =
        "create table if not exists periods (" +
            "_id integer primary key autoincrement, " +
            "date text not null, " +
            "is_period integer, " +
            "ovulation_test integer, " +
            "pregnancy_test integer, " +
            "sex integer, " +
            "temperature real default null, " +
            " UNIQUE(date) ON CONFLICT REPLACE);";

    private static final String DATABASE_CREATE_DAIRY_SCRIPT =
        "create table if not exists dairy (" +
            "_id integer primary key autoincrement, " +
            "date text not null, " +
            "dairy_comment text, " +
            " UNIQUE(date) ON CONFLICT REPLACE);";

    private static final String DATABASE_CREATE_PILLS_TAKEN_SCRIPT =
        "create table if not exists pills_taken (" +
            "_id integer primary key autoincrement, " +
            "date text not null, " +
            "schedule_id integer not null, " +
            "time_id integer not null, " +
            "type integer not null default 0, " +
            "take_date text default null, " +
            "take_time text default null, " +
            " UNIQUE(" +
                "date, " +
                "schedule_id, " +
                "time_id" +
                ") ON CONFLICT REPLACE);";

    private static final String DATABASE_CREATE_PILLS_SCHEDULE_SCRIPT =
        "create table if not exists pills_schedule (" +
            "_id integer primary key autoincrement, " +
            "active integer not null default 1, " +
            "visible integer not null default 1, " +
            "title text not null, " +
            "date text not null, " +
            "number_days integer, " +
            "number_breaks integer, " +
            "number_cycles integer, " +
            "count_days integer not null default 0, " +
            "schedule_comment text);";

    private static final String DATABASE_CREATE_PILLS_TIMES_SCRIPT =
        "create table if not exists pills_times (" +
            "_id integer primary key autoincrement, " +
            "schedule_id integer not null, " +
            "time text not null, " +
            " UNIQUE(" +
                "schedule_id, " +
                "time" +
                ") ON CONFLICT REPLACE);";

    private static final String DATABASE_DROP_PERIODS_SCRIPT =
        "DROP TABLE IF EXISTS periods";

    private static final String DATABASE_DROP_DAIRY_SCRIPT =
        "DROP TABLE IF EXISTS dairy";

    private static final String DATABASE_DROP_PILLS_TAKEN_SCRIPT =
        "DROP TABLE IF EXISTS pills_taken";

    private static final String DATABASE_DROP_PILLS_SCHEDULE_SCRIPT =
        "DROP TABLE IF EXISTS pills_schedule";

    private static final String DATABASE_DROP_PILLS_TIMES_SCRIPT =
        "DROP TABLE IF EXISTS pills_times";

    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file does not exist yet; the create scripts already hold
        // every column the upgrade adds, so no migration follows.
        database.execSQL(DATABASE_CREATE_PERIODS_SCRIPT);
        database.execSQL(DATABASE_CREATE_DAIRY_SCRIPT);
        database.execSQL(DATABASE_CREATE_PILLS_TAKEN_SCRIPT);
        database.execSQL(DATABASE_CREATE_PILLS_SCHEDULE_SCRIPT);
        database.execSQL(DATABASE_CREATE_PILLS_TIMES_SCRIPT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each branch adds every column that the target version has and the old one lacks, because
        // one upgrade call must cover any gap. Example: oldVersion 3 to newVersion 6 skips
        // temperature and visible, adds type and count_days, then adds take_date and take_time and
        // fills them. Adding a column that already exists fails in SQLite, so each guard must
        // match the version that introduced its column.
        if (newVersion == 2) {

            database.execSQL(DATABASE_ADD_TEMPERATURE_SCRIPT);

        } else if (newVersion == 3) {

            if (oldVersion <= 1) { //update from version 1 or older
                database.execSQL(DATABASE_ADD_TEMPERATURE_SCRIPT);
            }

            database.execSQL(DATABASE_ADD_SCHEDULE_VISIBLE_SCRIPT);

        } else if (newVersion == 4) {

            if (oldVersion <= 1) { //update from version 1 or older
                database.execSQL(DATABASE_ADD_TEMPERATURE_SCRIPT);
            }
            if (oldVersion <= 2) { //update from version 2 or older
                database.execSQL(DATABASE_ADD_SCHEDULE_VISIBLE_SCRIPT);
            }

            database.execSQL(DATABASE_ADD_PILL_TYPE_SCRIPT);

        } else if (newVersion == 5) {

            if (oldVersion <= 1) { //update from version 1 or older
                database.execSQL(DATABASE_ADD_TEMPERATURE_SCRIPT);
            }
            if (oldVersion <= 2) { //update from version 2 or older
                database.execSQL(DATABASE_ADD_SCHEDULE_VISIBLE_SCRIPT);
            }
            if (oldVersion <= 3) { //update from version 3 or older
                database.execSQL(DATABASE_ADD_PILL_TYPE_SCRIPT);
            }

            database.execSQL(DATABASE_ADD_SCHEDULE_COUNT_SCRIPT);

        } else if (newVersion == 6) {

            if (oldVersion <= 1) { //update from version 1 or older
                database.execSQL(DATABASE_ADD_TEMPERATURE_SCRIPT);
            }
            if (oldVersion <= 2) { //update from version 2 or older
                database.execSQL(DATABASE_ADD_SCHEDULE_VISIBLE_SCRIPT);
            }
            if (oldVersion <= 3) { //update from version 3 or older
                database.execSQL(DATABASE_ADD_PILL_TYPE_SCRIPT);
            }
            if (oldVersion <= 4) { //update from version 4 or older
                database.execSQL(DATABASE_ADD_SCHEDULE_COUNT_SCRIPT);
            }

            database.execSQL(DATABASE_ADD_PILL_TAKE_DATE_SCRIPT);
            database.execSQL(DATABASE_ADD_PILL_TAKE_TIME_SCRIPT);
            // Must follow both ALTER statements, since it writes the columns they create.
            database.execSQL(DATABASE_UPDATE_PILL_TAKE_DATE_TIME_SCRIPT);

        }
    }
    /*DEBUG*/
    private void createDebugDB(SQLiteDatabase database) {
        // Values follow the pills_schedule column order of the create script: _id, active,
        // visible, title, date, number_days, number_breaks, number_cycles, count_days,
        // schedule_comment. The explicit ids make a second run fail on the primary key.
        database.execSQL("insert into pills_schedule" +
            " values (1, 1, 1, 'Schedule 1', '2016-12-15', 10, 2, 1, 0, 'Comment 1');");
        database.execSQL("insert into pills_schedule" +
            " values (2, 1, 1, 'Schedule 2', '2016-12-17', 20, 5, 1, 3, 'Comment 2');");
    }

    /**
     * This empty override replaces the default, which throws on a downgrade. Here, opening the
     * file with an older version number leaves its schema untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
}
