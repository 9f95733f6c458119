/*
 * Reacts to page changes of a ViewPager on the main screen. In mode 0 the selected page index
 * becomes the selected date and the calendar pages are refreshed, unless the activity has marked
 * the change as its own. Every mode then shows an ad when shouldShowSubscriptionPrompt allows it.
 */
package app.calendar.listeners;

import androidx.viewpager.widget.ViewPager;

import com.soldevio.calendar.MainActivity;

public final class DayChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final int mode;
    public final MainActivity activity;

    public DayChangeListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {

        switch (mode) {

            case 0:
                // dataChanged is read once and cleared on every selection, so a page change made
                // by the activity itself skips exactly one recompute. Example: position 50003
                // gives startDate plus 3 days, and 49999 gives startDate minus 1 day.
                if (!activity.dataChanged) {
                    // Page 50000 corresponds to today's date
                    activity.selectedDate =
                            activity.startDate.plusDays(position - 50000);

                    activity.updateCalendarPages(true);
                }

                activity.dataChanged = false;

                if (activity.shouldShowSubscriptionPrompt()) {
                    MainActivity.showAdIfDue(activity);
                }

                break;

            case 1:
                if (activity.shouldShowSubscriptionPrompt()) {
                    MainActivity.showAdIfDue(activity);
                }
                break;

            default:
                if (activity.shouldShowSubscriptionPrompt()) {
                    MainActivity.showAdIfDue(activity);
                }
                break;
        }
    }
}
