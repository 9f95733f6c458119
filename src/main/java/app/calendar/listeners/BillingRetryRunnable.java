package app.calendar.listeners;

public final class BillingRetryRunnable implements Runnable {
    public final BillingResponseHandler handler;
    public final int mode;

    public BillingRetryRunnable(BillingResponseHandler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Every mode calls onSubscriptionsLoaded. BillingResponseHandler posts mode 1 when setup
        // failed and mode 2 when client state is not 2.
        switch (this.mode) {
            case 0:
                this.handler.activity.onSubscriptionsLoaded();
                break;
            case 1:
                this.handler.activity.onSubscriptionsLoaded();
                break;
            case 2:
                this.handler.activity.onSubscriptionsLoaded();
                break;
            default:
                this.handler.activity.onSubscriptionsLoaded();
                break;
        }
    }
}
