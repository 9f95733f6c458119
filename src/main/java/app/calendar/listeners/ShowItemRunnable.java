package app.calendar.listeners;

import app.calendar.billing.FormError;

/**
 * Passes the item's message to the activity's onThemeChanged. Both branches do the same, so the
 * action has no effect.
 */
public final class ShowItemRunnable implements Runnable {

    public final int action;
    public final BillingResponseHandler owner;
    public final FormError item;

    public ShowItemRunnable(BillingResponseHandler owner, FormError item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                owner.activity.onThemeChanged(item.message);
                return;
            default:
                owner.activity.onThemeChanged(item.message);
                return;
        }
    }
}
