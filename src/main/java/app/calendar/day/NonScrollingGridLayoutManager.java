package app.calendar.day;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager for the calendar pages; its only change is the canScrollVertically() override below.
 */
public final class NonScrollingGridLayoutManager extends GridLayoutManager {

    public NonScrollingGridLayoutManager(Context context) {
        super(context, 7);
    }

    /**
     * Always returns false, whatever the grid holds.
     */
    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
