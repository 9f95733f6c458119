/*
 * Gathers, in one holder that cannot be instantiated, the content URIs, MIME type strings, table
 * and column names, projections, sort orders and raw SQL that an Android content provider and its
 * callers share for periods, diary notes and pill schedules. Each nested class covers one table or
 * path and builds its URIs by joining SCHEME, AUTHORITY and its PATH, so every URI shares one
 * authority. The raw queries link pills_taken, pills_times, pills_schedule, periods and the dairy
 * table through the date column or the schedule id. The strings and ints are compile-time
 * constants, so forward references such as Data.PATH or PillsSchedule.TABLE_NAME take their final
 * values. The Uri and array fields are built from them when each class is initialised.
 */
package com.soldevio.calendar.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class that holds the constants needed to create and query the database.
 * All information about application tables and paths is configured here.
 */

public final class ContractClass {

    //Path parameters constants.
    public static final String AUTHORITY = "com.soldevio.calendar.pills.limit.provider.ContractClass";
    private static final String SCHEME = "content://";
    /**
     * Matches the ',' that each GROUP_CONCAT in the raw queries joins with. The queries write that
     * comma literally rather than using this constant, so the two must be changed together.
     */
    public static final String SEPARATOR = ",";
    public static final String SEPARATOR_2 = ";";

    //Empty constructor
    private ContractClass() {
    }

    /**
     * Table (path) for getting data in needed view.
     */

    public static final class Data implements BaseColumns {

        /**
         * Reads Data.PATH before its declaration. The qualified name makes this legal, and because
         * PATH is a constant the URI ends in /data rather than null. The other table paths sit
         * under this same data segment, except FieldsNumber's.
         */
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + Data.PATH);
        public static final String PATH = "data";
        /**
         * Builds one row per date plus one per schedule. Five UNION ALL branches each start from
         * one source (periods, dairy, and the taken, missed and deleted groups of pills_taken) and
         * left-join the other four on date, so a date found in any source gets a row. GROUP BY
         * date over the history alias then merges the copies. Example: a date with a periods row
         * and taken time ids 4 and 7 comes from both the periods and taken branches, each with
         * pills_ids 4,7, and ends as one row. If periods or dairy held two rows for one date, the
         * copies could differ.
         */
        public static final String RAW_QUERY = "SELECT * FROM (SELECT 1 AS type, NULL AS _id, " +
                "NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, t1.is_period, " +
                "t1.ovulation_test, t1.pregnancy_test, t1.sex, t1.temperature, t3.pills_ids, " +
                "t3.taken_dates, t3.taken_times, t6.missed_ids, t7.deleted_ids, t2.dairy_comment, " +
                "NULL AS schedule_comment, NULL AS title, NULL AS number_days, " +
                "NULL AS number_breaks, NULL AS count_days, NULL AS number_cycles " +
                "FROM periods AS t1 " +

                "LEFT JOIN dairy AS t2 " +
                "ON t1.date = t2.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS pills_ids, " +
                "GROUP_CONCAT(take_date, \',\') AS taken_dates, " +
                "GROUP_CONCAT(take_time, \',\') AS taken_times " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_TAKEN + " GROUP BY date) AS t3 " +
                "ON t1.date = t3.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS missed_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_MISSED + " GROUP BY date) AS t6 " +
                "ON t1.date = t6.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS deleted_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_DELETED + " GROUP BY date) AS t7 " +
                "ON t1.date = t7.date " +

                "UNION ALL " +

                "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, " +
                "t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t3.pills_ids, " +
                "t3.taken_dates, t3.taken_times, t6.missed_ids, t7.deleted_ids, t1.dairy_comment, NULL AS schedule_comment, " +
                "NULL AS title, NULL AS number_days, NULL AS number_breaks, " +
                "NULL AS count_days, NULL AS number_cycles " +
                "FROM dairy AS t1 " +

                "LEFT JOIN periods AS t2 " +
                "ON t1.date = t2.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS pills_ids, " +
                "GROUP_CONCAT(take_date, \',\') AS taken_dates, " +
                "GROUP_CONCAT(take_time, \',\') AS taken_times " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_TAKEN + " GROUP BY date) AS t3 " +
                "ON t1.date = t3.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS missed_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_MISSED + " GROUP BY date) AS t6 " +
                "ON t1.date = t6.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS deleted_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_DELETED + " GROUP BY date) AS t7 " +
                "ON t1.date = t7.date " +

                "UNION ALL " +

                "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, " +
                "t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t1.pills_ids, " +
                "t1.taken_dates, t1.taken_times, t6.missed_ids, t7.deleted_ids, t3.dairy_comment, NULL AS schedule_comment, " +
                "NULL AS title, NULL AS number_days, NULL AS number_breaks, " +
                "NULL AS count_days, NULL AS number_cycles " +

                "FROM " +
                "(SELECT date, GROUP_CONCAT(time_id, \',\') AS pills_ids, " +
                "GROUP_CONCAT(take_date, \',\') AS taken_dates, " +
                "GROUP_CONCAT(take_time, \',\') AS taken_times " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_TAKEN + " GROUP BY date) AS t1 " +

                "LEFT JOIN periods AS t2 " +
                "ON t1.date = t2.date " +

                "LEFT JOIN dairy AS t3 " +
                "ON t1.date = t3.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS missed_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_MISSED + " GROUP BY date) AS t6 " +
                "ON t1.date = t6.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS deleted_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_DELETED + " GROUP BY date) AS t7 " +
                "ON t1.date = t7.date " +

                "UNION ALL " +

                "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, " +
                "t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t6.pills_ids, " +
                "t6.taken_dates, t6.taken_times, t1.missed_ids, t7.deleted_ids, t3.dairy_comment, NULL AS schedule_comment, " +
                "NULL AS title, NULL AS number_days, NULL AS number_breaks, " +
                "NULL AS count_days, NULL AS number_cycles " +

                "FROM " +
                "(SELECT date, GROUP_CONCAT(time_id, \',\') AS missed_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_MISSED + " GROUP BY date) AS t1 " +

                "LEFT JOIN periods AS t2 " +
                "ON t1.date = t2.date " +

                "LEFT JOIN dairy AS t3 " +
                "ON t1.date = t3.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS pills_ids, " +
                "GROUP_CONCAT(take_date, \',\') AS taken_dates, " +
                "GROUP_CONCAT(take_time, \',\') AS taken_times " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_TAKEN + " GROUP BY date) AS t6 " +
                "ON t1.date = t6.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS deleted_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_DELETED + " GROUP BY date) AS t7 " +
                "ON t1.date = t7.date " +

                "UNION ALL " +

                "SELECT 1 AS type, NULL AS _id, NULL AS schedule_time_ids, t1.date, NULL AS schedule_time_list, " +
                "t2.is_period, t2.ovulation_test, t2.pregnancy_test, t2.sex, t2.temperature, t6.pills_ids, " +
                "t6.taken_dates, t6.taken_times, t7.missed_ids, t1.deleted_ids, t3.dairy_comment, NULL AS schedule_comment, " +
                "NULL AS title, NULL AS number_days, NULL AS number_breaks, " +
                "NULL AS count_days, NULL AS number_cycles " +

                "FROM " +
                "(SELECT date, GROUP_CONCAT(time_id, \',\') AS deleted_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_DELETED + " GROUP BY date) AS t1 " +

                "LEFT JOIN periods AS t2 " +
                "ON t1.date = t2.date " +

                "LEFT JOIN dairy AS t3 " +
                "ON t1.date = t3.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS pills_ids, " +
                "GROUP_CONCAT(take_date, \',\') AS taken_dates, " +
                "GROUP_CONCAT(take_time, \',\') AS taken_times " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_TAKEN + " GROUP BY date) AS t6 " +
                "ON t1.date = t6.date " +

                "LEFT JOIN (SELECT date, GROUP_CONCAT(time_id, \',\') AS missed_ids " +
                "FROM pills_taken " +
                "WHERE type = " + PillsTaken.TYPE_MISSED + " GROUP BY date) AS t7 " +
                "ON t1.date = t7.date) AS " +
                History.TABLE_NAME + " " +

                "GROUP BY date " +

                "UNION ALL " +

                "SELECT 2 AS type, t4._id AS _id, t5.schedule_time_ids AS schedule_time_ids, " +
                "t4.date, t5.schedule_time_list, NULL AS is_period, " +
                "NULL AS ovulation_test, NULL AS pregnancy_test, NULL AS sex, NULL AS temperature, " +
                "NULL AS pills_ids, NULL AS taken_dates, NULL AS taken_times, " +
                "NULL AS missed_ids, NULL AS deleted_ids, NULL AS dairy_comment, " +
                "t4.schedule_comment, t4.title, t4.number_days, t4.number_breaks, " +
                "t4.count_days, t4.number_cycles " +
                "FROM " + PillsSchedule.TABLE_NAME + " AS t4 " +

                " LEFT JOIN (SELECT schedule_id, " +
                "GROUP_CONCAT(" + PillsTimes._ID + ", \',\') AS schedule_time_ids, " +
                "GROUP_CONCAT(time, \',\') AS schedule_time_list " +
                "FROM " + PillsTimes.TABLE_NAME +
                " GROUP BY schedule_id) AS t5 " +

                "ON t4._id = t5.schedule_id " +

                "WHERE " +
                "t4." + PillsSchedule.COLUMN_VISIBLE_NAME + " == 1 AND " +
                "t4." + PillsSchedule.COLUMN_ACTIVE_NAME + " == 1 " +
                "ORDER BY date ASC, _id ASC";

        /**
         * Tells RAW_QUERY's two row kinds apart: 1 for a per-date history row, and 2 for a
         * visible, active schedule row with its time ids and times comma-joined. These literals
         * equal History.TABLE_TYPE and PillsSchedule.TABLE_TYPE but are written out in the query,
         * so the constants and the query change together. Schedule rows share the date column, so
         * the final ORDER BY date, _id interleaves them with history rows.
         */
        public static final String COLUMN_TYPE_NAME = "type";

        private Data() {
        }
    }

    ;

    /**
     * Table (path) for getting count of fields.
     */

    public static final class FieldsNumber implements BaseColumns {

        //Path parameters.
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + FieldsNumber.PATH);
        /**
         * The forward use of TABLE_NAME is allowed because it is a constant. The resulting path is
         * fields_number at the root of the authority, not under data like the table paths.
         */
        public static final String PATH = FieldsNumber.TABLE_NAME;
        /**
         * SELECT_PARAMETERS_NUMBER reads pills_schedule, not a table of this name. It counts rows
         * with visible equal to 1, whatever their active value, and returns the single number
         * under the alias fields_number. With no such rows it returns one row holding 0.
         */
        public static final String TABLE_NAME = "fields_number";

        //Content type.
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.fields_number";

        //Query for getting needed data.
        public static final String SELECT_PARAMETERS_NUMBER = "SELECT COUNT(" + PillsSchedule._ID + ") " +
                "AS fields_number FROM " + PillsSchedule.TABLE_NAME +
                " WHERE " + PillsSchedule.COLUMN_VISIBLE_NAME + " == 1";

        private FieldsNumber() {
        }
    }

    ;


    /**
     * Table (path) responsible for history of taking and type of it. Taken, missed and deleted.
     */

    public static final class PillsTaken implements BaseColumns {

        //Path parameters.
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PillsTaken.PATH);
        /**
         * Ends with a slash so that appending an id string gives an item URI such as
         * .../data/pills_taken/5.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + PillsTaken.PATH + "/");
        public static final String PATH = "data" + "/" + PillsTaken.TABLE_NAME;
        public static final int ID_PATH_POSITION = 1;
        public static final String TABLE_NAME = "pills_taken";
        public static final String COLUMN_TAKE_DATE_NAME = "take_date";
        public static final String COLUMN_TAKE_TIME_NAME = "take_time";
        /**
         * Day the record belongs to, and the column Data.RAW_QUERY groups and joins on. take_date
         * and take_time are separate values, concatenated into taken_dates and taken_times.
         */
        public static final String COLUMN_DATE_NAME = "date";
        /**
         * Ties a record to a pills_schedule row. PillsSchedule.RAW_QUERY counts records per
         * schedule through this column.
         */
        public static final String COLUMN_SCHEDULE_ID = "schedule_id";
        /**
         * Id of a pills_times row. Data.RAW_QUERY joins these per date into pills_ids, missed_ids
         * or deleted_ids, depending on type.
         */
        public static final String COLUMN_TIME_ID = "time_id";
        public static final String COLUMN_TYPE = "type";
        //Content types.
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.pills_taken";
        /**
         * MIME type for a single row addressed by an id URI; CONTENT_TYPE covers the whole
         * collection.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.pills_taken";
        //Projection of all columns.
        public static final String[] ALL_COLUMNS_PROJECTION = {_ID, COLUMN_DATE_NAME, COLUMN_SCHEDULE_ID,
                COLUMN_TIME_ID, COLUMN_TYPE, COLUMN_TAKE_DATE_NAME, COLUMN_TAKE_TIME_NAME};
        /**
         * These values are stored in the type column and inlined as numbers into Data.RAW_QUERY
         * and PillsSchedule.RAW_QUERY at compile time. Stored rows keep their numbers, so
         * renumbering would move existing records into another group or into none.
         */
        public static final int TYPE_TAKEN = 0;
        public static final int TYPE_MISSED = 1;
        public static final int TYPE_DELETED = 2;

        private PillsTaken() {
        }
    }

    ;

    /**
     * Table (path) for adding, editing, deleting, getting of pills times.
     */

    public static final class PillsTimes implements BaseColumns {

        /**
         * Follows the same pattern as PillsTaken: a collection URI under data, plus an id base
         * ending in a slash for single rows.
         */
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PillsTimes.PATH);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + PillsTimes.PATH + "/");
        public static final String PATH = "data" + "/" + PillsTimes.TABLE_NAME;
        public static final int ID_PATH_POSITION = 1;
        public static final String TABLE_NAME = "pills_times";

        /**
         * Dose time of a schedule. RAW_QUERY here and the schedule part of Data.RAW_QUERY
         * comma-join these per schedule into schedule_time_list, and the row ids into
         * schedule_time_ids.
         */
        public static final String COLUMN_TIME_NAME = "time";
        public static final String COLUMN_SCHEDULE_ID = "schedule_id";
        public static final String[] ALL_COLUMNS_PROJECTION = {_ID, COLUMN_SCHEDULE_ID,
                COLUMN_TIME_NAME};

        /**
         * Lists times together with their schedule's visible and active flags. Because the WHERE
         * tests t2 columns, a time whose schedule row is missing gets NULL there and is dropped,
         * so the LEFT JOIN acts like an inner join. The single ? sets a lower bound on active:
         * binding 1 keeps only schedules with active at least 1, while binding 0 also keeps those
         * with active 0.
         */
        public static final String RAW_QUERY = "SELECT t1." + _ID + ", " +
                "t1." + COLUMN_SCHEDULE_ID + ", t1." + COLUMN_TIME_NAME + ", " +
                "t2." + PillsSchedule.COLUMN_VISIBLE_NAME + ", t2." + PillsSchedule.COLUMN_ACTIVE_NAME + " " +
                "FROM " + TABLE_NAME + " AS t1 " +
                "LEFT JOIN " + PillsSchedule.TABLE_NAME + " AS t2 " +
                "ON t1." + COLUMN_SCHEDULE_ID + " = t2." + PillsSchedule._ID + " " +
                "WHERE t2." + PillsSchedule.COLUMN_VISIBLE_NAME + " == 1 " +
                "AND t2." + PillsSchedule.COLUMN_ACTIVE_NAME + " >= ?";

        //Content types.
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.pills_times";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.pills_times";

        private PillsTimes() {
        }
    }

    ;

    /**
     * Table (path) for adding, editing, deleting, getting of periods data and other data.
     */

    public static final class Periods implements BaseColumns {

        //Path parameters.
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + Periods.PATH);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + Periods.PATH + "/");
        public static final String PATH = "data" + "/" + Periods.TABLE_NAME;
        public static final int ID_PATH_POSITION = 1;
        public static final String TABLE_NAME = "periods";

        /**
         * Matched by plain equality against the other tables' date columns in Data.RAW_QUERY, so a
         * day's data merges only when every table stores the date in the same form.
         */
        public static final String COLUMN_DATE_NAME = "date";
        /**
         * Copied into each history row of Data.RAW_QUERY, like the fields below it. When a date
         * has no periods row, these come back NULL.
         */
        public static final String COLUMN_IS_PERIOD_NAME = "is_period";
        public static final String COLUMN_TEMPERATURE_NAME = "temperature";
        public static final String COLUMN_SEX_NAME = "sex";
        public static final String COLUMN_PREGNANCY_TEST_NAME = "pregnancy_test";
        public static final String COLUMN_OVULATION_TEST_NAME = "ovulation_test";
        public static final String[] ALL_COLUMNS_PROJECTION = {_ID, COLUMN_DATE_NAME, COLUMN_IS_PERIOD_NAME,
                COLUMN_OVULATION_TEST_NAME, COLUMN_PREGNANCY_TEST_NAME, COLUMN_SEX_NAME, COLUMN_TEMPERATURE_NAME};

        /**
         * ORDER BY fragments sorting by the stored date value, ascending or descending.
         * Chronological order holds only if that value sorts in date order.
         */
        public static final String ALL_ASORT_ORDER = COLUMN_DATE_NAME + " ASC";
        public static final String ALL_DSORT_ORDER = COLUMN_DATE_NAME + " DESC";

        //Content types.
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.periods";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.periods";

        private Periods() {
        }
    }

    /**
     * Table (path) responsible for adding, deleting, editing and getting diary data.
     */

    public static final class Diary implements BaseColumns {

        //Path parameters.
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + Diary.PATH);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + Diary.PATH + "/");
        public static final String PATH = "data" + "/" + Diary.TABLE_NAME;
        public static final int ID_PATH_POSITION = 1;
        /**
         * The table is named dairy. Data.RAW_QUERY writes dairy and dairy_comment as literals
         * instead of using these constants, so a rename must update both places.
         */
        public static final String TABLE_NAME = "dairy";

        public static final String COLUMN_COMMENT_NAME = "dairy_comment";
        public static final String COLUMN_DATE_NAME = "date";

        public static final String[] ALL_COLUMNS_PROJECTION = {_ID, COLUMN_DATE_NAME, COLUMN_COMMENT_NAME};

        public static final String ALL_DSORT_ORDER = COLUMN_DATE_NAME + " DESC";
        public static final String ALL_ASORT_ORDER = COLUMN_DATE_NAME + " ASC";

        //Content types.
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.dairy";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.dairy";

        private Diary() {
        }
    }

    /**
     * Combined history view of periods, diary and pills taking data, as built by the data query.
     */

    public static final class History implements BaseColumns {

        //Table name.
        public static final String TABLE_NAME = "history";

        //Table type.
        public static final int TABLE_TYPE = 1;

        /**
         * History has no URI or path. Its TABLE_NAME serves as the alias of the inner union in
         * Data.RAW_QUERY, and these names match columns that query returns.
         */
        public static final String COLUMN_DATE_NAME = "date";

        //Taken, missed and deleted pills of the day.
        public static final String COLUMN_PILLS_TAKEN_NAME = "pills_ids";
        /**
         * Built from the same grouped pills_taken rows as pills_ids; NULL when the date has no
         * taken records.
         */
        public static final String COLUMN_TAKEN_DATES_NAME = "taken_dates";
        public static final String COLUMN_TAKEN_TIMES_NAME = "taken_times";
        /**
         * Comma-joined time ids of the date's missed and deleted records, each NULL when there are
         * none.
         */
        public static final String COLUMN_PILLS_MISSED_NAME = "missed_ids";
        public static final String COLUMN_PILLS_DELETED_NAME = "deleted_ids";

        public static final String COLUMN_TIME_NAME = "time";

        private History() {
        }
    }


    /**
     * Table (path) responsible for adding, editing and getting data about pills.
     */

    public static final class PillsSchedule implements BaseColumns {

        //Query parameters.
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + "/" + PillsSchedule.PATH);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + "/" + PillsSchedule.PATH + "/");
        public static final String PATH = "data" + "/" + PillsSchedule.TABLE_NAME;
        public static final int ID_PATH_POSITION = 1;

        //Columns names.
        public static final String COLUMN_COMMENT_NAME = "schedule_comment";
        public static final String COLUMN_TITLE_NAME = "title";
        public static final String COLUMN_DATE_NAME = "date";
        /**
         * Compared with the bound ? using >= in RAW_QUERY and in PillsTimes.RAW_QUERY, and sorted
         * DESC so higher values come first. The schedule part of Data.RAW_QUERY keeps only rows
         * equal to 1.
         */
        public static final String COLUMN_ACTIVE_NAME = "active";
        /**
         * Every raw SQL string here that reads pills_schedule keeps only rows where this equals 1.
         */
        public static final String COLUMN_VISIBLE_NAME = "visible";
        public static final String COLUMN_COUNT_NAME = "count_days";
        public static final String COLUMN_DAYS_NAME = "number_days";
        public static final String COLUMN_BREAKS_NAME = "number_breaks";
        public static final String COLUMN_CYCLES_NAME = "number_cycles";
        /**
         * Aliases for values that RAW_QUERY and Data.RAW_QUERY compute from pills_times.
         * ALL_COLUMNS_PROJECTION leaves them out.
         */
        public static final String COLUMN_LIST_OF_TIME_NAME = "schedule_time_list";
        public static final String COLUMN_IDS_OF_TIME_NAME = "schedule_time_ids";
        /**
         * Per-schedule counts of taken, missed and deleted pills_taken records, computed in
         * RAW_QUERY. A schedule with no records of a type gets NULL rather than 0 from its LEFT
         * JOIN.
         */
        public static final String COLUMN_TAKEN_NAME = "schedule_taken";
        public static final String COLUMN_MISSED_NAME = "schedule_missed";
        public static final String COLUMN_DELETED_NAME = "schedule_deleted";
        public static final String TABLE_NAME = "pills_schedule";

        /**
         * Each count subquery groups pills_taken by schedule_id for one type, and t3 groups
         * pills_times by schedule_id. So each join adds at most one row per schedule, and the
         * result holds one row per visible schedule. Example: a schedule with 3 taken and 1 missed
         * records returns schedule_taken 3, schedule_missed 1 and schedule_deleted NULL. The ?
         * works as in PillsTimes.RAW_QUERY.
         */
        public static final String RAW_QUERY = "SELECT t1." + _ID + ", " +
                "t1." + PillsSchedule.COLUMN_ACTIVE_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_COUNT_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_VISIBLE_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_TITLE_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_DATE_NAME + ", " +
                "t3." + PillsSchedule.COLUMN_IDS_OF_TIME_NAME + ", " +
                "t3." + PillsSchedule.COLUMN_LIST_OF_TIME_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_DAYS_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_BREAKS_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_CYCLES_NAME + ", " +
                "t1." + PillsSchedule.COLUMN_COMMENT_NAME + ", " +
                "t2." + COLUMN_TAKEN_NAME + ", t4." + COLUMN_MISSED_NAME + ", " +
                "t5." + COLUMN_DELETED_NAME + " " +
                "FROM " + TABLE_NAME + " AS t1 " +

                "LEFT JOIN " +
                "(SELECT " + PillsTaken.COLUMN_SCHEDULE_ID + " AS " + PillsTaken.COLUMN_SCHEDULE_ID + ", " +
                "COUNT(*) AS " + COLUMN_TAKEN_NAME + " " +
                "FROM " + PillsTaken.TABLE_NAME + " " +
                "WHERE " + PillsTaken.COLUMN_TYPE + " = " + PillsTaken.TYPE_TAKEN + " " +
                "GROUP BY " + PillsTaken.COLUMN_SCHEDULE_ID + ") " +
                "AS t2 " +
                "ON t1." + _ID + " = t2." + PillsTaken.COLUMN_SCHEDULE_ID + " " +

                "LEFT JOIN " +
                "(SELECT " + PillsTaken.COLUMN_SCHEDULE_ID + " AS " + PillsTaken.COLUMN_SCHEDULE_ID + ", " +
                "COUNT(*) AS " + COLUMN_MISSED_NAME + " " +
                "FROM " + PillsTaken.TABLE_NAME + " " +
                "WHERE " + PillsTaken.COLUMN_TYPE + " = " + PillsTaken.TYPE_MISSED + " " +
                "GROUP BY " + PillsTaken.COLUMN_SCHEDULE_ID + ") " +
                "AS t4 " +
                "ON t1." + _ID + " = t4." + PillsTaken.COLUMN_SCHEDULE_ID + " " +

                "LEFT JOIN " +
                "(SELECT " + PillsTaken.COLUMN_SCHEDULE_ID + " AS " + PillsTaken.COLUMN_SCHEDULE_ID + ", " +
                "COUNT(*) AS " + COLUMN_DELETED_NAME + " " +
                "FROM " + PillsTaken.TABLE_NAME + " " +
                "WHERE " + PillsTaken.COLUMN_TYPE + " = " + PillsTaken.TYPE_DELETED + " " +
                "GROUP BY " + PillsTaken.COLUMN_SCHEDULE_ID + ") " +
                "AS t5 " +
                "ON t1." + _ID + " = t5." + PillsTaken.COLUMN_SCHEDULE_ID + " " +

                "LEFT JOIN " +
                "(SELECT " + PillsTimes.COLUMN_SCHEDULE_ID + ", " +
                "GROUP_CONCAT(" + PillsTimes._ID + ", \',\') AS " + COLUMN_IDS_OF_TIME_NAME + ", "+
                "GROUP_CONCAT(" + PillsTimes.COLUMN_TIME_NAME + ", \',\') AS " + COLUMN_LIST_OF_TIME_NAME + " " +
                "FROM " + PillsTimes.TABLE_NAME +
                " GROUP BY " + PillsTimes.COLUMN_SCHEDULE_ID + ") " +
                "AS t3 " +
                "ON t1." + _ID + " = t3." + PillsTimes.COLUMN_SCHEDULE_ID + " " +

                "WHERE " +
                "t1." + COLUMN_VISIBLE_NAME + " == 1 AND " +
                "t1." + COLUMN_ACTIVE_NAME + " >= ?" + " " +
                "ORDER BY " +
                //Sort order.
                COLUMN_ACTIVE_NAME + " DESC, " + COLUMN_DATE_NAME + " ASC, " +
                "t3." + COLUMN_LIST_OF_TIME_NAME + " ASC, " + COLUMN_TITLE_NAME + " ASC";

        /**
         * Lists the stored columns only; the time lists and counts come from RAW_QUERY.
         */
        public static final String[] ALL_COLUMNS_PROJECTION = {_ID, COLUMN_ACTIVE_NAME, COLUMN_VISIBLE_NAME,
                COLUMN_TITLE_NAME, COLUMN_DATE_NAME, COLUMN_COUNT_NAME, COLUMN_DAYS_NAME,
                COLUMN_BREAKS_NAME, COLUMN_CYCLES_NAME, COLUMN_COMMENT_NAME};

        /**
         * Sorts by date, then title. It names no alias, so it fits a plain query on this table.
         */
        public static final String LIMIT_SORT_ORDER = COLUMN_DATE_NAME + " ASC, " + COLUMN_TITLE_NAME + " ASC";
        /**
         * Repeats RAW_QUERY's ORDER BY text. It names t3, so it is valid only in a query that
         * gives the pills_times subquery that alias. The time list compares as text over the whole
         * joined string.
         */
        public static final String ALL_SORT_ORDER = COLUMN_ACTIVE_NAME + " DESC, " + COLUMN_DATE_NAME + " ASC, " +
                "t3." + COLUMN_LIST_OF_TIME_NAME + " ASC, " + COLUMN_TITLE_NAME + " ASC";
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.com.soldevio.pills.limit.pills_schedule";
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.com.soldevio.pills.limit.pills_schedule";
        /**
         * Value of the type column on schedule rows from Data.RAW_QUERY, which writes the 2
         * literally.
         */
        public static final int TABLE_TYPE = 2;

        private PillsSchedule() {
        }
    }

}
