/*
 * Tests the backup export screen. Each test starts with a fresh WorkManager and an empty
 * FileProvider cache, via newProcess. The export test puts one row in each of five tables, presses
 * export, and polls with await until the import button shows. It then checks the single Backup_
 * file's name and CSV lines, and that the import button opens ImportActivity. newProcess and await
 * are static so ImportActivityTest reuses them. The second test checks that the androidx.startup
 * provider brings up WorkManager without the manual setup.
 */
package com.soldevio.calendar.backup;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.provider.ContractClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    @Rule public final NewProcess newProcess = new NewProcess();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Column names and values alternate, all as strings.
     */
    private void insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        app.getContentResolver().insert(uri, values);
    }

    /**
     * What a new app process starts with. The platform starts one per run; Robolectric keeps library
     * statics across tests while each test gets its own files directory. So each test builds the real
     * WorkManager for its application as the manifest initializer does (default configuration, its own
     * background executors), and FileProvider forgets the roots it cached for an earlier test's files.
     */
    static void newProcess(Application app) throws ReflectiveOperationException {
        // A default configuration, as the manifest initializer would use, with its own task
        // executor wrapped for background work.
        Configuration configuration = new Configuration.Builder().build();
        // After setDelegate, WorkManager.getInstance returns this instance, which is tied to this
        // test's application and files.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // The static sCache holds path roots per authority; clearing it makes getUriForFile
        // resolve against the current test's files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        newProcess(app);
    }

    @After
    public void tearDown() {
        // Dropping the delegate keeps this test's WorkManager out of the next test.
        WorkManagerImpl.setDelegate(null);
    }

    /** Lets the real WorkManager run: its worker threads work while the main looper is idled. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. Idling the main looper each round
        // delivers results that worker threads posted to the UI.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a condition still false at the timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void exportWritesTheFiveTablesToOneBackupFile() throws Exception {
        insert(ContractClass.Periods.CONTENT_URI, "date", "2026-12-01", "is_period", "1");
        // The embedded quotes check CSV escaping: in the file they appear doubled, as "say
        // ""hi""".
        insert(ContractClass.Diary.CONTENT_URI, "date", "2026-12-01", "dairy_comment", "say \"hi\"");
        insert(ContractClass.PillsSchedule.CONTENT_URI, "title", "Vitamin", "date", "2026-12-01");
        insert(ContractClass.PillsTimes.CONTENT_URI, "schedule_id", "1", "time", "08:00");
        insert(ContractClass.PillsTaken.CONTENT_URI, "date", "2026-12-01", "schedule_id", "1", "time_id", "1", "type", "0");

        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        activity.exportFab.performClick();
        await(() -> activity.importButton.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.backup_export_successful), activity.messageText.getText().toString());
        String[] files = app.getFilesDir().list((dir, name) -> name.startsWith("Backup_"));
        assertEquals(1, files.length);
        assertEquals(activity.fileName, files[0]);
        // Backup_ followed by six underscore-separated numbers and .csv, for example
        // Backup_2026_12_1_8_0_0.csv.
        assertTrue(files[0].matches("Backup_\\d+(_\\d+){5}\\.csv"));
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), files[0]).toPath());
        // Each table is a quoted header line and then its rows, in the order Periods, Diary,
        // PillsTaken, PillsSchedule, PillsTimes. Null columns are empty unquoted fields. The
        // schedule row's active 1, visible 1 and count_days 0 were not inserted, so they come from
        // the table's defaults.
        assertEquals(List.of(
                "\"_id\",\"date\",\"is_period\",\"ovulation_test\",\"pregnancy_test\",\"sex\",\"temperature\"",
                "\"1\",\"2026-12-01\",\"1\",,,,",
                "\"_id\",\"date\",\"dairy_comment\"",
                "\"1\",\"2026-12-01\",\"say \"\"hi\"\"\"",
                "\"_id\",\"date\",\"schedule_id\",\"time_id\",\"type\",\"take_date\",\"take_time\"",
                "\"1\",\"2026-12-01\",\"1\",\"1\",\"0\",,",
                "\"_id\",\"active\",\"visible\",\"title\",\"date\",\"count_days\",\"number_days\",\"number_breaks\",\"number_cycles\",\"schedule_comment\"",
                "\"1\",\"1\",\"1\",\"Vitamin\",\"2026-12-01\",\"0\",,,,",
                "\"_id\",\"schedule_id\",\"time\"",
                "\"1\",\"1\",\"08:00\""), lines);

        activity.importButton.performClick();
        // The import button starts ImportActivity by class name.
        assertEquals(ImportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The platform creates the manifest's providers at process start; androidx.startup's one starts WorkManager. */
    @Test
    public void theManifestInitializerStartsWorkManager() {
        // Clearing the delegate first makes the instance found below come from the provider, not
        // from setUp.
        WorkManagerImpl.setDelegate(null);
        // Creates the provider and calls its onCreate, as the platform does at process start.
        Robolectric.setupContentProvider(InitializationProvider.class);
        assertNotNull(WorkManager.getInstance(app));
    }
}
