package app.backup;

import android.view.View;

import app.calendar.CycleDetailsAdapter;

import com.soldevio.calendar.backup.Backup;
import com.soldevio.calendar.events.BackupActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Button of a backup row. Button 0 asks to import the backup, 1 to share it and 2 to delete it:
 * the action (1, 2 or 3) is posted on the default EventBus for the backup screen to carry out.
 */
public final class BackupClickListener implements View.OnClickListener {

    public final CycleDetailsAdapter adapter;
    public final int position;
    public final int button;

    public BackupClickListener(CycleDetailsAdapter adapter, int position, int button) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Backup backup = (Backup) adapter.items.get(position);
        EventBus.getDefault().post(new BackupActionEvent(backup.getFilePath(), backup.getFileName(), button + 1));
    }
}
