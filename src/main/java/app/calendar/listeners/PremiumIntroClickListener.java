/*
 * Handles clicks on the premium intro screen, with the action code fixed at construction selecting
 * one of four paths: leave for the main screen, rebuild the billing connection, reload product
 * details, or start the yearly subscription purchase and log an analytics event. The reconnect and
 * reload paths show the wait state first because both results arrive asynchronously through the
 * billing callbacks.
 */
package app.calendar.listeners;

import android.os.Bundle;
import android.view.View;

import com.soldevio.calendar.PremiumIntroActivity;

import com.android.billingclient.api.ProductDetails;

public final class PremiumIntroClickListener implements View.OnClickListener {
    public final PremiumIntroActivity activity;
    public final int actionType;

    public PremiumIntroClickListener(PremiumIntroActivity premiumIntroActivity, int i) {
        actionType = i;
        activity = premiumIntroActivity;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        PremiumIntroActivity activity = this.activity;

        switch ( actionType ){
            case 0:
                int defaultValue = PremiumIntroActivity.DEFAULT_VALUE;
                activity.goToMainAndFinish();
                break;
            case 1:
                defaultValue = PremiumIntroActivity.DEFAULT_VALUE;
                activity.showWaitState();
                activity.setupBillingClient();
                break;
            case 2:
                defaultValue = PremiumIntroActivity.DEFAULT_VALUE;
                activity.showWaitState();
                activity.queryProductDetails();
                break;
            default:
                // Needs the yearly product's details to be in skuDetailsMap already, since
                // setupBillingClient replaces the map with an empty one. The event below is logged
                // even when launchPurchaseFlow returns early because billing is disconnected or
                // subscriptions are unsupported.
                activity.launchPurchaseFlow((ProductDetails)
                        activity.skuDetailsMap.get(activity.yearlySku));
                Bundle bundle = new Bundle();
                bundle.putString("type", "unlimited_onboard");
                bundle.putString("source", activity.source);
                bundle.putString("period", "sub_2");
                activity.analytics.logEvent("unlimited_click", bundle);

        }

    }

}
