package app.calendar.listeners;

import android.os.Bundle;
import android.view.View;

import com.soldevio.calendar.NotesListActivity;

public final class NotesListClickListener implements View.OnClickListener {
    public final NotesListActivity activity;
    public final int mode;

    public NotesListClickListener(NotesListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.dispatchOnBackPressed();
                break;
            default:
                // Shows the waiting view and hides the data and empty views, which keep their
                // layout space. Then the loader restarts with an empty Bundle and this activity.
                this.activity.waitContainer.setVisibility(View.VISIBLE);
                this.activity.dataContainer.setVisibility(View.INVISIBLE);
                this.activity.noneContainer.setVisibility(View.INVISIBLE);
                androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(1, Bundle.EMPTY, this.activity);
                break;
        }
    }
}
