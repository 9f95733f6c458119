/*
 * Click listener for the cycle list screen: kind 0 calls the screen's dispatchOnBackPressed, and
 * any other kind shows the wait view and reloads the list through loader 1.
 */
package app.calendar.listeners;

import android.os.Bundle;
import android.view.View;

import com.soldevio.calendar.CycleListActivity;

public final class CycleListClickHandler implements View.OnClickListener {

    public final CycleListActivity activity;

    public final int kind;

    public CycleListClickHandler(CycleListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.dispatchOnBackPressed();

                return;
            default:
                // Only the wait container is left visible, so old data and the empty-state view
                // are hidden while the loader runs. restartLoader discards any earlier loader 1
                // result and uses the activity as its callbacks, with an empty bundle.
                activity.waitContainer.setVisibility(View.VISIBLE);
                activity.dataContainer.setVisibility(View.INVISIBLE);
                activity.noneContainer.setVisibility(View.INVISIBLE);

                androidx.loader.app.LoaderManager.getInstance(activity).restartLoader(1, Bundle.EMPTY, activity);
        }
    }
}
