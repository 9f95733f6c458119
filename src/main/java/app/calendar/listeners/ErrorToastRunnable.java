package app.calendar.listeners;

import com.android.billingclient.api.BillingFlowParams;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;

public final class ErrorToastRunnable implements Runnable {
    public final SubscriptionActivity host;
    public final BillingFlowParams result;
    public final int mode;

    public ErrorToastRunnable(SubscriptionActivity host, BillingFlowParams result, int mode) {
        this.mode = mode;
        this.host = host;
        this.result = result;
    }

    @Override
    public final void run() {
        // Every mode takes the same path. It launches the billing flow with the result and shows
        // wrong_error only when the returned response code is nonzero.
        switch (this.mode) {
            case 0:
                // A code of 0 shows nothing.
                if (this.host.billingClient.launchBillingFlow(this.host, this.result).getResponseCode() != 0) {
                    CalendarUtils.showToast(this.host, R.string.wrong_error);
                    break;
                }
                break;
            default:
                if (this.host.billingClient.launchBillingFlow(this.host, this.result).getResponseCode() != 0) {
                    CalendarUtils.showToast(this.host, R.string.wrong_error);
                    break;
                }
                break;
        }
    }
}
