package app.calendar.listeners;

import com.android.billingclient.api.BillingResult;

/**
 * Passes the item's response code to the activity's onThemeChanged. Both branches do the same, so
 * the action has no effect.
 */
public final class ShowItemRunnable implements Runnable {

    public final int action;
    public final BillingResponseHandler owner;
    public final BillingResult item;

    public ShowItemRunnable(BillingResponseHandler owner, BillingResult item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                owner.activity.onThemeChanged(item.getResponseCode());
                return;
            default:
                owner.activity.onThemeChanged(item.getResponseCode());
                return;
        }
    }
}
