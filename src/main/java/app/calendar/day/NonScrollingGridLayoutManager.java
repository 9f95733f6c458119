package app.calendar.day;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager for the calendar pages; its only change is the e() override below.
 */
public final class NonScrollingGridLayoutManager extends GridLayoutManager {

    /**
     * Always returns false, whatever the grid holds.
     */
    @Override
    public final boolean e() {
        return false;
    }
}
