package app.calendar.backup;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.backup.ImportActivity;

/**
 * Clicks of the backup list screen: 0 the toolbar navigation (back), 1 the button of the empty
 * list (opens the export screen), 2 the add button (picks a backup file to copy in), 3 and 4 the
 * cancel buttons of the delete and import dialogs.
 */
public final class ImportClickListener implements View.OnClickListener {

    public final ImportActivity activity;
    public final int kind;

    public ImportClickListener(ImportActivity activity, int kind) {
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
                activity.startActivity(new Intent(activity, ExportActivity.class));
                return;
            case 2: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.filePicker.launch(intent);
                return;
            }
            case 3:
                activity.deleteDialog.dismiss();
                return;
            default:
                activity.importDialog.dismiss();
                return;
        }
    }
}
