/*
 * Tests the backup list screen, covering listing, the empty state, import, share, delete, and
 * picking a file from outside. setUp maps .csv to text/csv and resets WorkManager and the
 * FileProvider cache through ExportActivityTest.newProcess. Helpers write files under the files
 * directory and start the activity, then idle the looper so the list loads. They also lay the
 * RecyclerView out so rows exist, and read table columns as id=value strings. Import and pick run
 * work off the main thread, so tests wait for a toast or idle the looper before checking tables,
 * files and views.
 */
package com.soldevio.calendar.backup;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    /**
     * The five table headers with no data rows: a non-empty file for share and pick, and a file
     * that import must reject.
     */
    private static final String HEADERS = "\"_id\",\"date\",\"is_period\",\"ovulation_test\",\"pregnancy_test\",\"sex\",\"temperature\"\n"
            + "\"_id\",\"date\",\"dairy_comment\"\n"
            + "\"_id\",\"date\",\"schedule_id\",\"time_id\",\"type\",\"take_date\",\"take_time\"\n"
            + "\"_id\",\"active\",\"visible\",\"title\",\"date\",\"count_days\",\"number_days\",\"number_breaks\",\"number_cycles\",\"schedule_comment\"\n"
            + "\"_id\",\"schedule_id\",\"time\"\n";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so pick can pause, stop, restart and resume the activity around the picker result.
     */
    private ActivityController<ImportActivity> controller;
    private ImportActivity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The platform's MIME table maps .csv; Robolectric's starts empty.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("csv", "text/csv");
        ExportActivityTest.newProcess(app);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    private File write(String name, String content) throws IOException {
        File file = new File(app.getFilesDir(), name);
        // Creates any subdirectory in the name, such as Download/, used to stand outside the
        // backup folder.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    private void start() {
        controller = Robolectric.buildActivity(ImportActivity.class).setup();
        activity = controller.get();
        // Lets the list load posted after setup reach the views before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private View row(int position) {
        RecyclerView recyclerView = list();
        // Without an exact measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void insertDiary(String date, String comment) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("dairy_comment", comment);
        app.getContentResolver().insert(ContractClass.Diary.CONTENT_URI, values);
    }

    private String column(Uri uri, String name) {
        StringBuilder out = new StringBuilder();
        // Skips no real row, since _id starts at 1, and sorts by id. StringBuilder appends a null
        // value as the text null, so an empty column reads as "8=null;".
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"_id", name}, "_id > ?", new String[]{"0"}, "_id")) {
            while (c.moveToNext()) out.append(c.getString(0)).append('=').append(c.getString(1)).append(';');
        }
        return out.toString();
    }

    /**
     * Presses import on the first row, confirms in the dialog, then waits for the toast that ends
     * the background import.
     */
    private void importFirstBackup() throws InterruptedException {
        row(0).findViewById(R.id.btn_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.importDialog.isShowing());
        activity.importConfirmButton.performClick();
        ExportActivityTest.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void listsBackupsNewestFirstWithDateAndSize() throws IOException {
        write("Backup_2026_1_2_10_0_0.csv", "x");
        write("Backup_2026_3_4_9_5_0.csv", "x".repeat(1500));
        write("Backup_2026_5_1_0_0_0.csv", "");
        write("notes.txt", "x");
        start();

        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals(2, list().getAdapter().getItemCount());
        View newest = row(0);
        assertEquals("Backup_2026_3_4_9_5_0.csv", text(newest, R.id.text_view_file));
        // The shown date comes from the name's numbers: 2026, 3, 4, 9, 5 become 4 March 2026 at
        // 09:05 in the locale's short style.
        assertEquals(LocalDateTime.of(2026, 3, 4, 9, 5).format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)),
                text(newest, R.id.text_view_date_time));
        // The 1500 bytes show as 1.5 kB, and the one-byte file as 1 B.
        assertEquals("1.5 kB", text(newest, R.id.text_view_description));
        assertEquals("Backup_2026_1_2_10_0_0.csv", text(row(1), R.id.text_view_file));
        assertEquals("1 B", text(row(1), R.id.text_view_description));
    }

    @Test
    public void showsTheEmptyStateWithoutBackups() {
        start();
        assertEquals(View.VISIBLE, activity.helpContainer.getVisibility());
        // The data container is INVISIBLE rather than GONE when there are no backups.
        assertEquals(View.INVISIBLE, activity.dataContainer.getVisibility());
        assertEquals(activity.getString(R.string.backup_storage_empty), ((TextView) activity.findViewById(R.id.text_view_info)).getText().toString());
    }

    @Test
    public void importReplacesTheTablesKeepingIdsAndSetsAlarmsForActiveSchedules() throws Exception {
        insertDiary("2020-01-01", "old");
        write("Backup_2026_12_1_8_0_0.csv", "\"_id\",\"date\",\"is_period\",\"ovulation_test\",\"pregnancy_test\",\"sex\",\"temperature\"\n"
                + "\"5\",\"2026-12-01\",\"1\",,,,\"36.6\"\n"
                + "\"_id\",\"date\",\"dairy_comment\"\n"
                + "\"6\",\"2026-12-01\",\"new\"\n"
                + "\"_id\",\"date\",\"schedule_id\",\"time_id\",\"type\",\"take_date\",\"take_time\"\n"
                + "\"7\",\"2026-12-01\",\"3\",\"9\",\"0\",\"2026-12-01\",\"08:05\"\n"
                + "\"_id\",\"active\",\"visible\",\"title\",\"date\",\"count_days\",\"number_days\",\"number_breaks\",\"number_cycles\",\"schedule_comment\"\n"
                + "\"3\",\"1\",\"1\",\"Vitamin\",\"2026-12-01\",\"0\",,,,\n"
                + "\"4\",\"0\",\"1\",\"Paused\",\"2026-01-01\",\"0\",,,,\n"
                + "\"_id\",\"schedule_id\",\"time\"\n"
                + "\"9\",\"3\",\"08:00\"\n"
                + "\"10\",\"4\",\"09:00\"\n");
        start();
        importFirstBackup();

        assertEquals(activity.getString(R.string.backup_import_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.dataContainer.getVisibility());
        assertEquals("5=36.6;", column(ContractClass.Periods.CONTENT_URI, "temperature"));
        assertEquals("6=new;", column(ContractClass.Diary.CONTENT_URI, "dairy_comment"));
        assertEquals("7=08:05;", column(ContractClass.PillsTaken.CONTENT_URI, "take_time"));
        assertEquals("3=Vitamin;4=Paused;", column(ContractClass.PillsSchedule.CONTENT_URI, "title"));
        assertEquals("9=08:00;10=09:00;", column(ContractClass.PillsTimes.CONTENT_URI, "time"));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(9, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("time_id", 0));
    }

    @Test
    public void importOfAnOldBackupFillsTakeDateAndTimeOfTakenPills() throws Exception {
        write("Backup_2020_1_1_8_0_0.csv", "\"_id\",\"date\",\"schedule_id\",\"time_id\",\"type\"\n"
                + "\"7\",\"2020-01-01\",\"3\",\"9\",\"0\"\n"
                + "\"8\",\"2020-01-01\",\"3\",\"10\",\"1\"\n"
                + "\"_id\",\"schedule_id\",\"time\"\n"
                + "\"9\",\"3\",\"08:00\"\n"
                + "\"10\",\"3\",\"20:00\"\n");
        start();
        importFirstBackup();

        assertEquals("7=2020-01-01;8=null;", column(ContractClass.PillsTaken.CONTENT_URI, "take_date"));
        assertEquals("7=08:00;8=null;", column(ContractClass.PillsTaken.CONTENT_URI, "take_time"));
    }

    @Test
    public void importOfAFileWithoutDataRowsFailsAndChangesNothing() throws Exception {
        insertDiary("2020-01-01", "old");
        write("Backup_2026_12_1_8_0_0.csv", HEADERS);
        start();
        importFirstBackup();

        assertEquals(activity.getString(R.string.backup_import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("1=old;", column(ContractClass.Diary.CONTENT_URI, "dairy_comment"));
    }

    @Test
    public void sharesABackupAndDeletesOneAfterConfirming() throws IOException {
        File backup = write("Backup_2026_12_1_8_0_0.csv", HEADERS);
        start();

        row(0).findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(app, ImportActivity.FILE_PROVIDER_AUTHORITY, backup), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        row(0).findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.deleteDialog.isShowing());
        assertTrue(backup.exists());
        activity.deleteConfirmButton.performClick();
        assertFalse(backup.exists());
        assertFalse(activity.deleteDialog.isShowing());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.helpContainer.getVisibility());
    }

    /**
     * fab_add starts an activity for result. The activity is paused and stopped, receives a
     * FileProvider URI for the file, and is restarted, as when the user returns from a picker.
     */
    private void pick(File file) {
        activity.findViewById(R.id.fab_add).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, ImportActivity.FILE_PROVIDER_AUTHORITY, file)));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedBackupIsCopiedInAndListed() throws IOException {
        start();
        // The picked file sits in Download/ and must be copied under the same name into the files
        // directory root.
        pick(write("Download/Backup_2025_5_6_7_8_9.csv", HEADERS));

        // The success toast reuses the backup_export_successful string.
        assertEquals(activity.getString(R.string.backup_export_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(HEADERS, new String(Files.readAllBytes(new File(app.getFilesDir(), "Backup_2025_5_6_7_8_9.csv").toPath())));
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Backup_2025_5_6_7_8_9.csv", text(row(0), R.id.text_view_file));
    }

    @Test
    public void aPickedFileOtherThanABackupIsRefused() throws IOException {
        start();
        pick(write("Download/Notes_2025_5_6_7_8_9.csv", HEADERS));

        assertEquals(activity.getString(R.string.backup_import_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.getFilesDir(), "Notes_2025_5_6_7_8_9.csv").exists());
        assertEquals(View.VISIBLE, activity.helpContainer.getVisibility());
    }
}
