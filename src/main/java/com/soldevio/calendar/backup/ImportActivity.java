/*
 * Lists CSV backups stored in app-private files, lets the user restore, share or delete one, and
 * restores a chosen file through the nested WorkManager worker. loadBackupFiles scans
 * getFilesDir(), keeps non-empty files named Backup_ plus a parsable date-time plus .csv, and
 * orders them by that date-time. onCreate and onResume load that list into the adapter and switch
 * between wait, data and help states. Row actions arrive as BackupActionEvent messages on the
 * EventBus between onStart and onStop and open the import or delete dialog built in onCreate, or a
 * share chooser. ImportTask replaces all five tables with the file's rows in one provider batch,
 * then sets pill alarms and may fill in take dates.
 */
package com.soldevio.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.calendar.backup.ConfirmClickListener;
import app.calendar.backup.ImportClickListener;
import app.calendar.CycleDetailsAdapter;
import com.soldevio.calendar.provider.DatabaseHelper;
import com.soldevio.calendar.provider.ContractClass;
import com.soldevio.calendar.events.BackupActionEvent;
import app.calendar.listeners.SubscriptionActivity;
import app.csv.CsvReader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.settings.AppPreferences;
import widget.ListDecoration;
import androidx.appcompat.app.AlertDialog;
import com.soldevio.calendar.helper.DateTimeComparator;
import app.versioning.DelegatingCallbacks;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.notifications.AlarmPillsReceiver;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.time.LocalDateTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import androidx.core.util.Pair;

import org.greenrobot.eventbus.ThreadMode;

public class ImportActivity extends SubscriptionActivity {

    public FloatingActionButton addButton;
    public RelativeLayout helpContainer;
    public FrameLayout waitContainer;
    public FrameLayout dataContainer;

    public AlertDialog importDialog;
    public AlertDialog deleteDialog;
    public MaterialButton importConfirmButton;
    public MaterialButton deleteConfirmButton;

    /**
     * Holds Backup entries in DateTimeComparator order; each load assigns a new list, so anything
     * holding the old one must re-read it, as onResume does for the adapter.
     */
    public ArrayList backupFiles;

    public CycleDetailsAdapter adapter;

    public final ActivityResultLauncher<Intent> filePicker;

    public static final int DEFAULT_MODE = 0;

    // Must match the authority of the FileProvider in the manifest.
    public static final String FILE_PROVIDER_AUTHORITY = "com.soldevio.calendar.pills.limit.fileprovider";

    /**
     * The launcher is registered in the constructor because the Activity Result API requires
     * registration before the activity is started.
     */
    public ImportActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        filePicker = registerForActivityResult(contract, new DelegatingCallbacks(11, this));
    }

    public final void loadBackupFiles() {
        Uri fileUri;
        // Keyed by parsed date-time, so two files whose names parse to the same date-time keep
        // only the one met later in fileList() order.
        TreeMap<LocalDateTime, Backup> data = new TreeMap<>(new DateTimeComparator());

        for (String fileName : fileList()) {
            File file = new File(getFilesDir(), fileName);
            fileUri = FileProvider.getUriForFile(getApplicationContext(), FILE_PROVIDER_AUTHORITY, file);

            ContentResolver contentResolver = getContentResolver();
            // The type comes from the FileProvider for the file's content URI; both MIME names
            // reported for CSV are accepted.
            String type = contentResolver.getType(fileUri);

            if (TextUtils.equals(type, "text/csv") || TextUtils.equals(type, "text/comma-separated-values")) {
                Pair<String, Long> fileInfo = queryFileInfo(fileUri);
                // Prefix and suffix are compared in upper case on both sides, so a name like
                // backup_X.CSV also passes; the check uses the provider's display name, not
                // fileName.
                if (!TextUtils.isEmpty(fileInfo.first) && fileInfo.first.toUpperCase()
                        .startsWith("Backup_".toUpperCase()) && fileInfo.first.toUpperCase()
                        .endsWith(".csv".toUpperCase())) {
                    // Strips the 7-character Backup_ prefix and the 4-character .csv suffix; for a
                    // 20-character name this is substring(7, 16), leaving 9 characters to parse.
                    String cycleStartText = fileInfo.first.substring(7,
                            fileInfo.first.length() - 4);
                    LocalDateTime cycleStart = CalendarUtils.parseDateTime(cycleStartText);
                    // Files of size 0, including those whose info query found no row, and names
                    // that do not parse are dropped.
                    if (fileInfo.second > 0 && cycleStart != null) {
                        data.put(cycleStart, new Backup(fileName, fileInfo.first, cycleStart,
                                fileInfo.second));
                    }
                }
            }
        }
        backupFiles = new ArrayList<>();
        for (Map.Entry<LocalDateTime, Backup> entry : data.entrySet()) {
            backupFiles.add(entry.getValue());
        }
    }

    /**
     * Returns the provider's display name and size for the URI, or an empty name and size 0 when
     * the query gives no cursor or no row; loadBackupFiles rejects that empty name. A null
     * projection asks for every column, which includes the OpenableColumns used here.
     */
    public final Pair<String, Long> queryFileInfo(Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String displayName = "";
        long size = 0;

        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            if (cursor.moveToFirst()) {
                displayName = cursor.getString(nameIndex);
                size = cursor.getLong(sizeIndex);
            }
            cursor.close();
        }

        return new Pair<>(displayName, size);
    }

    /**
     * showHelp, showData and showWait each show exactly one of the three containers; the add
     * button is hidden only in the wait state.
     */
    public final void showHelp() {
        addButton.setVisibility(View.VISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        helpContainer.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
    }

    public final void showData() {
        addButton.setVisibility(View.VISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        helpContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    public final void showWait() {
        addButton.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
        helpContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on the main thread for each posted BackupActionEvent while registered. Action 1 opens
     * the import dialog, 2 shares the file and 3 opens the delete dialog; any other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(BackupActionEvent event) {
        int eventKind = event.getAction();
        String fileName = event.getFileName();
        switch (eventKind) {
            case 1:
                // The confirm button is rebound to the event's file only while its dialog is
                // closed, so a second event arriving while it is open does not change which file
                // is confirmed.
                if (!importDialog.isShowing()) {
                    importConfirmButton.setOnClickListener(new ConfirmClickListener(this,
                            fileName, 1));
                    importDialog.show();
                }
                break;
            case 2:
                File file = new File(getFilesDir(), fileName);
                // The file is shared as a content URI built with the same authority as the listing
                // and offered through a chooser titled with button_send_to.
                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), FILE_PROVIDER_AUTHORITY, file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent,
                        getResources().getString(R.string.button_send_to)));
                break;
            case 3:
                if (!deleteDialog.isShowing()) {
                    deleteConfirmButton.setOnClickListener(new ConfirmClickListener(this,
                            fileName, 0));
                    deleteDialog.show();
                }
                break;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering in onStop keeps events from opening dialogs while the activity is not
        // visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter is built below, since the adapter is handed backupFiles.
        loadBackupFiles();

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ImportClickListener(this, 0));

        waitContainer = findViewById(R.id.wait_container);
        dataContainer = findViewById(R.id.data_container);
        helpContainer = findViewById(R.id.help_container);

        TextView infoText = findViewById(R.id.text_view_info);
        infoText.setTypeface(lightTypeface);
        infoText.setText(R.string.backup_storage_empty);

        MaterialButton helpButton = findViewById(R.id.btn_help);
        helpButton.setTypeface(boldTypeface);
        helpButton.setOnClickListener(new ImportClickListener(this, 1));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDecoration(this));
        adapter = new CycleDetailsAdapter(this, backupFiles, 2);
        recyclerView.setAdapter(adapter);

        addButton = findViewById(R.id.fab_add);
        addButton.setOnClickListener(new ImportClickListener(this, 2));

        // This first choice is replaced by the showWait call at the end of onCreate; onResume
        // picks data or help again.
        if (backupFiles.size() > 0) {
            showData();
        } else {
            showHelp();
        }

        // Each inflate gives a separate view tree, so the two dialogs get their own buttons. The
        // confirm buttons get their listeners later in doThis, once the target file is known.
        View dialogRootView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView textTitle = dialogRootView.findViewById(R.id.text_title);
        textTitle.setText(R.string.backup_import_title);
        textTitle.setTypeface(boldTypeface);
        TextView textMessage = dialogRootView.findViewById(R.id.text_message);
        textMessage.setText(getString(R.string.backup_import_message));
        textMessage.setTypeface(lightTypeface);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogRootView);
        importDialog = alertDialogBuilder.create();
        MaterialButton button1 = dialogRootView.findViewById(R.id.btn_1);
        button1.setText(android.R.string.cancel);
        button1.setTypeface(blackTypeface);
        button1.setOnClickListener(new ImportClickListener(this, 4));
        importConfirmButton = dialogRootView.findViewById(R.id.btn_2);
        importConfirmButton.setText(android.R.string.ok);
        importConfirmButton.setTypeface(blackTypeface);

        dialogRootView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        textTitle = dialogRootView.findViewById(R.id.text_title);
        textTitle.setText(R.string.delete_title);
        textTitle.setTypeface(boldTypeface);
        textMessage = dialogRootView.findViewById(R.id.text_message);
        textMessage.setText(getString(R.string.delete_message));
        textMessage.setTypeface(lightTypeface);
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(this);
        alertDialogBuilder2.setView(dialogRootView);
        deleteDialog = alertDialogBuilder2.create();
        button1 = dialogRootView.findViewById(R.id.btn_1);
        button1.setText(android.R.string.cancel);
        button1.setTypeface(blackTypeface);
        button1.setOnClickListener(new ImportClickListener(this, 3));
        deleteConfirmButton = dialogRootView.findViewById(R.id.btn_2);
        deleteConfirmButton.setText(R.string.button_delete);
        deleteConfirmButton.setTypeface(blackTypeface);

        // onCreate ends in the wait state; onResume, which follows, rescans storage and switches
        // to data or help.
        showWait();
    }

    @Override
    public final void onResume() {
        super.onResume();

        showWait();

        // Storage is rescanned on every resume so the list reflects files written or deleted while
        // the activity was paused.
        loadBackupFiles();
        // loadBackupFiles creates a fresh list, so the adapter must be pointed at it; otherwise it
        // would keep showing the previous one.
        adapter.items = backupFiles;
        adapter.notifyDataSetChanged();

        if (backupFiles.size() > 0) {
            showData();
        } else {
            showHelp();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_import;
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    /**
     * Runs under WorkManager; its input data must carry the backup file name under KEY_FILE_ARG.
     */
    public static class ImportTask extends Worker {

        public final Context appContext;

        public ImportTask(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
            appContext = context;
        }

        @Override
        public final Result doWork() {
            // Waits one second first; an interrupt during the wait fails the work before any data
            // is touched.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return Result.failure();
            }
            Data inputData = getInputData();
            String fileName = inputData.getString("KEY_FILE_ARG");
            try {
                // A false result, meaning no data rows were found, falls through to the failure
                // return below. RemoteException and OperationApplicationException from applyBatch
                // are rethrown unchecked instead of becoming a failed result.
                if (importBackupFile(fileName)) {
                    return Result.success();
                }
            } catch (IOException e) {
                return Result.failure();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            } catch (android.content.OperationApplicationException e) {
                throw new RuntimeException(e);
            }

            return Result.failure();
        }

        /**
         * Reads the whole file into memory, then builds one batch that deletes all five tables and
         * inserts the file's rows. It returns true only when at least one row was queued and the
         * batch applied.
         */
        public final boolean importBackupFile(String fileName) throws android.content.OperationApplicationException, RemoteException, IOException {
            File file = new File(appContext.getFilesDir(), fileName);
            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), FILE_PROVIDER_AUTHORITY, file);
            ContentResolver contentResolver = appContext.getContentResolver();
            // The local file is opened through its FileProvider content URI, the same form the
            // listing uses.
            InputStream inputStream = contentResolver.openInputStream(fileUri);
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            CsvReader reader = new CsvReader(streamReader);
            ArrayList<String[]> list = new ArrayList<>();

            try {
                // Rows are read while the reader reports more input; null rows are skipped.
                while (reader.hasMore) {
                    String[] strings = reader.readNext();
                    if (strings != null) {
                        list.add(strings);
                    }
                }
            } finally {
                // The reader is closed in finally, so the stream is released even when parsing
                // throws.
                streamReader.close();
            }

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            String tabString = "";
            boolean pillsTakenUpdate = false;

            boolean someData = false;

            ArrayList<Integer> versionFourScheduleIds = new ArrayList<>();
            ArrayList<String[]> alarmRows = new ArrayList<>();

            // The deletes are queued ahead of every insert, so a restore replaces the tables
            // rather than merging. They only run if someData is set below; otherwise the current
            // data stays as it is.
            operations.add(ContentProviderOperation.newDelete(ContractClass.Periods.CONTENT_URI).build());
            operations.add(ContentProviderOperation.newDelete(ContractClass.Diary.CONTENT_URI)
                    .build());
            operations.add(ContentProviderOperation.newDelete(ContractClass.PillsTaken.CONTENT_URI)
                    .build());
            operations.add(ContentProviderOperation.newDelete(ContractClass.PillsSchedule.CONTENT_URI)
                    .build());
            operations.add(ContentProviderOperation.newDelete(ContractClass.PillsTimes.CONTENT_URI)
                    .build());

            for (String[] array : list) {
                // Rows with an empty first column, such as blank lines, are skipped.
                if (array[0].equals("")) {
                    continue;
                }

                // Header rows start a new table section and are not inserted
                if (array[0].equals("_id") && array[2].equals("is_period")) {
                    tabString = "periods";
                    continue;
                }
                if (array[0].equals("_id") && array[2].equals("dairy_comment")) {
                    tabString = "dairy";
                    continue;
                }
                if (array[0].equals("_id") && array[2].equals("schedule_id")) {
                    tabString = "pills_taken";
                    continue;
                }
                if (array[0].equals("_id") && array[2].equals("visible")) {
                    tabString = "pills_schedule";
                    continue;
                }
                if (array[0].equals("_id") && array[2].equals("time")) {
                    tabString = "pills_times";
                    continue;
                }

                // Period rows are read by fixed positions 0 to 6. _id and date are stored as
                // given, and empty strings in columns 2 to 6 become SQL NULL.
                if (tabString.equals("periods")) {

                    ContentValues values = new ContentValues();
                    values.put("_id", array[0]);
                    values.put("date", array[1]);
                    if (array[2].equals("")) {
                        values.putNull("is_period");
                    } else {
                        values.put("is_period", array[2]);
                    }
                    if (array[3].equals("")) {
                        values.putNull("ovulation_test");
                    } else {
                        values.put("ovulation_test", array[3]);
                    }
                    if (array[4].equals("")) {
                        values.putNull("pregnancy_test");
                    } else {
                        values.put("pregnancy_test", array[4]);
                    }
                    if (array[5].equals("")) {
                        values.putNull("sex");
                    } else {
                        values.put("sex", array[5]);
                    }
                    if (array[6].equals("")) {
                        values.putNull("temperature");
                    } else {
                        values.put("temperature", array[6]);
                    }

                    operations.add(ContentProviderOperation.newInsert(ContractClass.Periods.CONTENT_URI)
                            .withValues(values)
                            .build());

                    // Set by the first queued insert of any table; it decides whether the batch
                    // runs at all.
                    if (!someData) {
                        someData = true;
                    }
                } else if (tabString.equals("dairy")) {

                    ContentValues values = new ContentValues();
                    values.put("_id", array[0]);
                    values.put("date", array[1]);
                    // Diary text is stored as given, so an empty comment stays an empty string,
                    // not NULL.
                    values.put("dairy_comment", array[2]);

                    operations.add(ContentProviderOperation.newInsert(ContractClass.Diary.CONTENT_URI)
                            .withValues(values).build());

                    if (!someData) {
                        someData = true;
                    }
                } else if (tabString.equals("pills_taken")) {

                    ContentValues values = new ContentValues();
                    values.put("_id", array[0]);
                    values.put("date", array[1]);
                    values.put("schedule_id", array[2]);
                    values.put("time_id", array[3]);
                    values.put("type", array[4]);
                    // A 7-column row carries take_date and take_time, with empty values stored as
                    // NULL. A 5-column row has neither, so it flags the fill-in below. Rows of any
                    // other length insert only their first five values.
                    if (array.length == 7) {
                        if (array[5].equals("")) {
                            values.putNull("take_date");
                        } else {
                            values.put("take_date", array[5]);
                        }
                        if (array[6].equals("")) {
                            values.putNull("take_time");
                        } else {
                            values.put("take_time", array[6]);
                        }
                    }
                    else if (array.length == 5) {
                        pillsTakenUpdate = true;
                    }

                    operations.add(ContentProviderOperation.newInsert(ContractClass.PillsTaken.CONTENT_URI)
                            .withValues(values).build());

                    if (!someData) {
                        someData = true;
                    }
                } else if (tabString.equals("pills_schedule")) {

                    // Columns 0 to 5 are stored as given; columns 6 to 9 become NULL when empty.
                    ContentValues values = new ContentValues();
                    values.put("_id", array[0]);
                    values.put("active", array[1]);
                    values.put("visible", array[2]);
                    values.put("title", array[3]);
                    values.put("date", array[4]);
                    values.put("count_days", array[5]);
                    if (array[6].equals("")) {
                        values.putNull("number_days");
                    } else {
                        values.put("number_days", array[6]);
                    }
                    if (array[7].equals("")) {
                        values.putNull("number_breaks");
                    } else {
                        values.put("number_breaks", array[7]);
                    }
                    if (array[8].equals("")) {
                        values.putNull("number_cycles");
                    } else {
                        values.put("number_cycles", array[8]);
                    }
                    if (array[9].equals("")) {
                        values.putNull("schedule_comment");
                    } else {
                        values.put("schedule_comment", array[9]);
                    }

                    operations.add(ContentProviderOperation.newInsert(ContractClass.PillsSchedule.CONTENT_URI)
                            .withValues(values).build());

                    if (!someData) {
                        someData = true;
                    }

                    // Only schedules with both active and visible equal to 1 are recorded. A time
                    // row can only match a schedule read before it, so the schedule section must
                    // come first, as ExportTask writes it.
                    if (Integer.parseInt(array[1]) == 1 && Integer.parseInt(array[2]) == 1) {
                        versionFourScheduleIds.add(Integer.parseInt(array[0]));
                    }
                } else if (tabString.equals("pills_times")) {

                    ContentValues values = new ContentValues();
                    values.put("_id", array[0]);
                    values.put("schedule_id", array[1]);
                    values.put("time", array[2]);

                    operations.add(ContentProviderOperation.newInsert(ContractClass.PillsTimes.CONTENT_URI)
                            .withValues(values).build());

                    if (!someData) {
                        someData = true;
                    }

                    // Time rows belonging to schedules that are not both active and visible get no
                    // alarm.
                    if (versionFourScheduleIds.contains(Integer.parseInt(array[1]))) {
                        // The row is kept and its alarm set once the batch is applied, keyed by
                        // the time row id and the schedule id, with the time text passed twice.
                        alarmRows.add(array);
                    }
                }
            }

            // When no row was queued, neither the deletes nor the inserts run and the method
            // returns false.
            if (someData) {
                // Deletes and inserts go to the provider in a single applyBatch call. Alarms are
                // set only afterwards, so their time rows already exist.
                contentResolver.applyBatch("com.soldevio.calendar.pills.limit.provider.ContractClass", operations);
                for (String[] alarmRow : alarmRows) {
                    AlarmPillsReceiver.setAlarm(appContext,
                            "ALARM_ACTION_PILLS", Integer.parseInt(alarmRow[0]),
                            Integer.parseInt(alarmRow[1]), alarmRow[2], alarmRow[2], "");
                }
                // For files with 5-column pill rows, take_date is set to date and take_time to the
                // time of the matching pills_times row. The WHERE type==0 clause covers every
                // type-0 row in the table, including rows imported with their own take values.
                // This runs directly through DatabaseHelper after the batch, so both tables are
                // already filled.
                if (pillsTakenUpdate) {
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                    db.getWritableDatabase().execSQL("UPDATE pills_taken " +
                            "SET take_date=date, take_time=(SELECT pills_times.time " +
                            "FROM pills_times " +
                            "WHERE pills_taken.time_id==pills_times._id) " +
                            "WHERE type==0");
                    db.close();
                }

                // The change flag is set only after the batch has been applied successfully.
                AppPreferences.getInstance(appContext).setDataValueChanged(true);
                return true;
            } else {
                return false;
            }
        }
    }
}
