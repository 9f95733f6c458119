package app.calendar.listeners;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;

public final class ErrorToastRunnable implements Runnable {
    public final SubscriptionActivity host;
    public final h3.e_2 result;
    public final int mode;

    public ErrorToastRunnable(SubscriptionActivity host, h3.e_2 result, int mode) {
        this.mode = mode;
        this.host = host;
        this.result = result;
    }

    @Override
    public final void run() {
        // Every mode takes the same path. It calls billingClient.c with the result and shows
        // wrong_error only when the returned code b is nonzero.
        switch (this.mode) {
            case 0:
                // A code of 0 shows nothing.
                if (this.host.billingClient.c(this.host, this.result).b != 0) {
                    CalendarUtils.showToast(this.host, R.string.wrong_error);
                    break;
                }
                break;
            default:
                if (this.host.billingClient.c(this.host, this.result).b != 0) {
                    CalendarUtils.showToast(this.host, R.string.wrong_error);
                    break;
                }
                break;
        }
    }
}
