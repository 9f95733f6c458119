/*
 * Handles the main toolbar's menu clicks and counts dismissed tutorial steps, working only through
 * MainActivity's public fields. The restore item moves the day pager back to today; if the sliding
 * panel was not collapsed, it also collapses the panel half a second later through
 * MainTaskRunnable task 0. The message item opens the messages screen. The tutorial sequence built
 * in MainTaskRunnable calls onTutorialStepShown after each dismissed step. When the count reaches
 * the number of steps, the list is cleared and the activity either asks for notification
 * permission or may load its consent form.
 */
package app.calendar.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import calendar.util.CalendarUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.pills.limit.R;

/**
 * <p>Handles the toolbar menu items and advances the tutorial sequence.</p>
 * */
public final class MainMenuItemListener implements Toolbar.OnMenuItemClickListener {

    private final MainActivity activity;

    public MainMenuItemListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Relies on activity.currentShowcase having been set to 0 before the sequence started. With
     * four steps, the fourth dismissal raises the count to 4, which equals the list size, so the
     * end-of-tutorial branch runs once. Clearing the list makes the size 0, so later increments
     * cannot match again.
     */
    public void onTutorialStepShown() {

        activity.currentShowcase += 1;

        if (activity.currentShowcase == activity.showcaseViews.size()) {

            activity.showcaseViews.clear();

            if (activity.isPillNotificationEnabled()) {
                activity.requestNotificationPermission();
            } else {
                if (activity.shouldShowSubscriptionPrompt()) {
                    activity.loadConsentForm(true);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        final int id = item.getItemId();
        if (id == R.id.action_restore) {

            // Returns 2 only for COLLAPSED, and 1 for every other state (expanded, dragging,
            // anchored or hidden). The 1 case later schedules the delayed collapse.
            final int viewMode = activity.slidingPanel.getPanelState()
                    == SlidingUpPanelLayout.PanelState.COLLAPSED
                    ? 2
                    : 1;

            if (activity.weekPager != null && activity.dayPager != null) {
                activity.selectedDate = activity.todayDate;
                activity.updateCalendarPages(false);
                // Day page 50000 stands for startDate, and each day after it adds one page. If
                // startDate is 10 days before today, the target is 50010.
                final int targetPage = 50000 +
                        CalendarUtils.daysBetween(activity.startDate, activity.selectedDate);
                // Only moves the pager and raises dataChanged when it is not already on today's
                // page, so a tap while on today does neither.
                if (targetPage != activity.dayPager.getCurrentItem()) {
                    activity.dataChanged = true;
                    activity.dayPager.setCurrentItem(targetPage, true);
                }
                if (viewMode == 1) {
                    // The collapse runs 500 ms later on the panel's message queue rather than at
                    // once, after the animated page change has been started.
                    activity.slidingPanel.postDelayed(
                            new MainTaskRunnable(activity, 0), 500L);
                }
            }

            return true;
        } else if (id == R.id.action_message) {

            MainActivity.openMessages(activity);

            return true;
        }

        // Returning false tells the toolbar the item was not handled here.
        return false;
    }
}
