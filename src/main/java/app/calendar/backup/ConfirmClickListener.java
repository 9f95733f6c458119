/*
 * Carries out the confirmed action on the backup named by fileName. Kind 1 hands that name to a
 * one-off WorkManager job and watches the job's status. Any other kind removes the file from the
 * app's own storage and refreshes the list on screen.
 */
package app.calendar.backup;

import android.view.View;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.compat.DispatchHolder;

import com.soldevio.calendar.backup.ImportActivity;

/**
 * Confirm button of the backup list dialogs: 1 imports the backup file in the background and
 * shows its progress, 0 deletes the file and reloads the list.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final ImportActivity activity;
    public final String fileName;
    public final int kind;

    public ConfirmClickListener(ImportActivity activity, String fileName, int kind) {
        this.activity = activity;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 1 takes the delete branch, not only 0.
        if (kind == 1) {
            activity.importDialog.dismiss();
            Data inputData = new Data.Builder().putString("KEY_FILE_ARG", fileName).build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ImportActivity.ImportTask.class).setInputData(inputData).build();
            WorkManager workManager = WorkManager.getInstance(activity);
            workManager.enqueue(request);
            // The observer is tied to the activity's lifecycle, so status updates stop when the
            // activity is destroyed, while the queued work itself goes on.
            workManager.getWorkInfoByIdLiveData(request.getId()).observe(activity, new DispatchHolder(21, activity));
        } else {
            activity.deleteFile(fileName);
            activity.deleteDialog.dismiss();
            // loadBackupFiles runs before the assignment, so the adapter receives the refreshed
            // backupFiles without the deleted file.
            activity.loadBackupFiles();
            activity.adapter.items = activity.backupFiles;
            activity.adapter.notifyDataSetChanged();
            // When the delete leaves no backups, the help view is shown in place of the list.
            if (activity.backupFiles.size() > 0) {
                activity.showData();
            } else {
                activity.showHelp();
            }
        }
    }
}
