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
        // Every mode reports the failed connection through onBillingError. BillingResponseHandler
        // posts mode 0 when the service disconnects, mode 1 when setup failed and mode 2 when the
        // client is not connected.
        switch (this.mode) {
            case 0:
                this.handler.activity.onBillingError();
                break;
            case 1:
                this.handler.activity.onBillingError();
                break;
            case 2:
                this.handler.activity.onBillingError();
                break;
            default:
                this.handler.activity.onBillingError();
                break;
        }
    }
}
