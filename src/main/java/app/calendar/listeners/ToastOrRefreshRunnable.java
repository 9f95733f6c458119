/*
 * Posted to the UI thread by billing code. It either toasts that no subscriptions exist or hands a
 * billing failure to the host's onBillingError.
 */
package app.calendar.listeners;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;

public final class ToastOrRefreshRunnable implements Runnable {
    public final int mode;
    /**
     * Both the toast and the error report go to this activity.
     */
    public final SubscriptionActivity host;

    public ToastOrRefreshRunnable(SubscriptionActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        // Only mode 0 shows the no_subscriptions toast; modes 1, 2, 3 and any other value report
        // the failed connection through onBillingError. BillingResponseHandler posts mode 2.
        switch (this.mode) {
            case 0:
                CalendarUtils.showToast(this.host, R.string.no_subscriptions);
                break;
            case 1:
                this.host.onBillingError();
                break;
            case 2:
                this.host.onBillingError();
                break;
            case 3:
                this.host.onBillingError();
                break;
            default:
                this.host.onBillingError();
                break;
        }
    }
}
