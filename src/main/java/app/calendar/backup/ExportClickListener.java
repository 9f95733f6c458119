package app.calendar.backup;

import android.content.Intent;
import android.view.View;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ui.MultiPurposeHandler;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.backup.ImportActivity;

import java.time.LocalDateTime;

/**
 * Clicks of the export screen: 0 the toolbar navigation (back), 1 the import button shown after
 * an export (opens the backup list), 2 the export button (writes a new backup file in the
 * background and shows its progress).
 */
public final class ExportClickListener implements View.OnClickListener {

    public final ExportActivity activity;
    public final int kind;

    public ExportClickListener(ExportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.dispatchOnBackPressed();
                return;
            case 1:
                activity.startActivity(new Intent(activity, ImportActivity.class));
                return;
            default: {
                activity.fileName = "Backup_" + CalendarUtils.formatDateTimeKey(LocalDateTime.now()) + ".csv";
                Data inputData = new Data.Builder().putString("KEY_FILE_ARG", activity.fileName).build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ExportActivity.ExportTask.class).setInputData(inputData).build();
                WorkManager workManager = WorkManager.getInstance(activity);
                workManager.enqueue(request);
                workManager.getWorkInfoByIdLiveData(request.getId()).observe(activity, new MultiPurposeHandler(18, activity));
                return;
            }
        }
    }
}
