/*
 * Shows the backup export screen and, through the nested WorkManager worker, writes the app's five
 * data tables into one CSV file in app-private storage. The activity only binds views, passes
 * clicks to ExportClickListener instances told apart by an integer code, and resets the screen
 * each time it comes back to the foreground. The worker reads a file name from its input data,
 * queries each table through the ContentResolver, and writes a header row of column names followed
 * by that table's rows. ImportActivity.ImportTask reads this layout back and recognises each
 * section by its header row.
 */
package com.soldevio.calendar.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.calendar.backup.ExportClickListener;
import com.soldevio.calendar.provider.ContractClass;
import app.calendar.listeners.SubscriptionActivity;
import app.csv.CsvWriter;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ExportActivity extends SubscriptionActivity {

    public FrameLayout waitContainer;
    public TextView messageText;
    public RelativeLayout dataContainer;
    public MaterialButton importButton;
    public FloatingActionButton exportFab;

    public String fileName;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // One listener class serves the toolbar, the import button and the export button, told
        // apart only by the codes 0, 1 and 2.
        toolbar.setNavigationOnClickListener(new ExportClickListener(this, 0));

        dataContainer = findViewById(R.id.data_container);

        waitContainer = findViewById(R.id.wait_container);

        messageText = findViewById(R.id.text_message);
        messageText.setTypeface(lightTypeface);

        importButton = findViewById(R.id.btn_import);
        importButton.setTypeface(boldTypeface);
        importButton.setOnClickListener(new ExportClickListener(this, 1));

        exportFab = findViewById(R.id.fab_export);
        exportFab.setOnClickListener(new ExportClickListener(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Every resume puts the screen back into its ready state, so any visibility change made
        // before the pause is undone: info text shown, import button hidden, export button shown,
        // wait overlay hidden.
        messageText.setText(R.string.backup_export_info);

        importButton.setVisibility(View.INVISIBLE);
        exportFab.setVisibility(View.VISIBLE);

        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_export;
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
     * Runs under WorkManager off the main thread; its input data must carry the target file name
     * under KEY_FILE_ARG.
     */
    public static class ExportTask extends Worker {

        public final Context appContext;

        public ExportTask(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
            appContext = context;
        }

        @Override
        public final Result doWork() {
            // Waits one second before writing; an interrupt during the wait ends the work as
            // failed before any file is created.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return Result.failure();
            }
            Data inputData = getInputData();
            String fileName = inputData.getString("KEY_FILE_ARG");
            try {
                // Any IOException from the write, including failures wrapped from writeTable, maps
                // to a failed result.
                writeBackupFile(fileName);
            } catch (IOException e) {
                return Result.failure();
            }
            return Result.success();
        }

        public final void writeBackupFile(String fileName) throws IOException {
            // FileWriter creates or overwrites the file in getFilesDir(), the same directory
            // ImportActivity scans for backups.
            File file = new File(appContext.getFilesDir(), fileName);
            CsvWriter writer = new CsvWriter(new FileWriter(file));
            try {
                Uri uri = ContractClass.Periods.CONTENT_URI;
                String[] projection = ContractClass.Periods.ALL_COLUMNS_PROJECTION;
                // Tables go out in a fixed order: periods, diary, pills taken, pills schedule,
                // pills times. Schedules must precede times because the importer collects active
                // schedule ids first and checks each later time row against them.
                writeTable(writer, uri, projection, null, null);

                uri = ContractClass.Diary.CONTENT_URI;
                projection = ContractClass.Diary.ALL_COLUMNS_PROJECTION;
                writeTable(writer, uri, projection, null, null);

                uri = ContractClass.PillsTaken.CONTENT_URI;
                projection = ContractClass.PillsTaken.ALL_COLUMNS_PROJECTION;
                writeTable(writer, uri, projection, null, null);

                uri = ContractClass.PillsSchedule.CONTENT_URI;
                projection = ContractClass.PillsSchedule.ALL_COLUMNS_PROJECTION;
                // Only schedule and time rows whose _id is above 0 are exported; a row with _id 0,
                // for example, is left out.
                String selection = "_id > ?";
                String[] selectionArgs = {"0"};
                writeTable(writer, uri, projection, selection, selectionArgs);

                uri = ContractClass.PillsTimes.CONTENT_URI;
                projection = ContractClass.PillsTimes.ALL_COLUMNS_PROJECTION;
                selection = "_id > ?";
                selectionArgs = new String[] {"0"};
                writeTable(writer, uri, projection, selection, selectionArgs);

                // Closing inside the try routes a failed close through the same cleanup path.
                writer.close();
            } catch (IOException | IllegalStateException e) {
                // On any failure the writer is closed and the partial file deleted, so no
                // truncated backup is left for the import list; the cause is rethrown wrapped in
                // an IOException.
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // The original error is reported below
                }
                file.delete();
                throw new IOException(e);
            }
        }

        /**
         * Writes one table section: the cursor's column names as a header, then one row per record
         * with every column read as a string. It declares no checked exception, so write failures
         * leave as IllegalStateException, which writeBackupFile catches.
         */
        public final void writeTable(CsvWriter writer, Uri uri, String [] projection, String selection,
                                String[] selectionArgs) {
            ContentResolver resolver = appContext.getContentResolver();
            Cursor cursor;

            cursor = resolver.query(uri, projection, selection, selectionArgs,
                    null);
            try {
                // The importer identifies the section from this header, using the first and third
                // column names.
                writer.writeNext(cursor.getColumnNames(), new StringBuilder(1024));
            } catch (IOException e) {
                // A failed write stops the export
                cursor.close();
                throw new IllegalStateException(e);
            }

            while (cursor.moveToNext()) {
                // Each row array is sized to the column count so values line up with the header.
                String[] arrStr = new String[cursor.getColumnNames().length];

                for(int i = 0; i< cursor.getColumnNames().length; i++) {
                    arrStr[i] = cursor.getString(i);
                }

                try {
                    writer.writeNext(arrStr, new StringBuilder(1024));
                } catch (IOException e) {
                    // A failed write stops the export
                    cursor.close();
                    throw new IllegalStateException(e);
                }
            }
            cursor.close();
        }
    }
}
