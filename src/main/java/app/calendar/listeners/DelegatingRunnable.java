/*
 * Runnable that forwards a billing event to the owner's activity: action 0 reports that billing
 * setup finished, and every other action value reports a billing error.
 */
package app.calendar.listeners;

public final class DelegatingRunnable implements Runnable {

    public final int action;
    public final BillingResponseHandler owner;

    public DelegatingRunnable(BillingResponseHandler owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                owner.activity.onBillingSetupFinished();
                return;
            default:
                owner.activity.onBillingError();
                return;
        }
    }
}
