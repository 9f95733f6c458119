/*
 * Runs deferred UI work chosen by mode. Modes 0 and 1 forward billing results to the handler's
 * SubscriptionActivity, and any other mode treats the target as a ScheduleListActivity.
 */
package app.calendar.listeners;

import com.soldevio.calendar.ScheduleListActivity;

public final class DeferredUiRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public DeferredUiRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.mode;
        if (i == 0) {
            ((BillingResponseHandler) this.target).activity.onPurchasesUpdated();
        } else if (i == 1) {
            ((BillingResponseHandler) this.target).activity.onProductDetailsResponse();
        } else {
            ScheduleListActivity activity = (ScheduleListActivity) this.target;
            // Nothing is shown once the activity is finishing or has no items.
            if (activity.isFinishing() || activity.itemCount <= 0) {
                return;
            }
            // Avoids calling show on a dialog that is already visible.
            if (!activity.alertDialog.isShowing()) {
                activity.alertDialog.show();
            }
        }
    }
}
