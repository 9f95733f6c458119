/*
 * Routes each premium-screen button to the activity. Actions 0 to 3, 10 and any unknown value
 * start a purchase of the yearly or monthly product, with 2 and 3 also logging the click; 8 and 9
 * switch plans by passing the other plan's token; 4 goes back, 5 goes to the main screen, and 6
 * and 7 retry billing.
 */
package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.PremiumActivity;

/**
 * Click handler for the premium screen, where the action picks the button. For purchase and
 * plan-change buttons, the product details of yearlySku and monthlySku must have arrived.
 */
public final class PremiumClickListener implements View.OnClickListener {

    public final int action;
    public final PremiumActivity activity;

    public PremiumClickListener(PremiumActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.launchPurchaseFlow(activity.skuDetailsMap.get(activity.yearlySku));
                return;
            case 1:
                activity.launchPurchaseFlow(activity.skuDetailsMap.get(activity.monthlySku));
                return;
            case 2:
                activity.launchPurchaseFlow(activity.skuDetailsMap.get(activity.yearlySku));
                // Logging comes after the purchase launch; yearly is logged as sub_2 and monthly
                // as sub_1.
                PremiumActivity.logUnlimitedClick(activity, "sub_2");
                return;
            case 3:
                activity.launchPurchaseFlow(activity.skuDetailsMap.get(activity.monthlySku));
                PremiumActivity.logUnlimitedClick(activity, "sub_1");
                return;
            case 4:
                activity.dispatchOnBackPressed();
                return;
            case 5:
                activity.goToMainAndFinish();
                return;
            case 6:
                // Both retries show the wait state first, before the new request is made.
                activity.showWaitState();
                // Cases 6 and 7 are the try-again buttons: 6 connects to billing again, 7 asks for
                // the product details again.
                activity.setupBillingClient();
                return;
            case 7:
                activity.showWaitState();
                activity.queryProductDetails();
                return;
            case 8:
                // Moving to yearly passes the monthly token, the plan being replaced; case 9 is
                // the reverse, passing the yearly token for monthly.
                activity.launchPurchaseFlowWithId(activity.skuDetailsMap.get(activity.yearlySku), activity.monthlyToken);
                return;
            case 9:
                activity.launchPurchaseFlowWithId(activity.skuDetailsMap.get(activity.monthlySku), activity.yearlyToken);
                return;
            case 10:
                activity.launchPurchaseFlow(activity.skuDetailsMap.get(activity.monthlySku));
                return;
            default:
                // Unknown action values fall back to buying the yearly product.
                activity.launchPurchaseFlow(activity.skuDetailsMap.get(activity.yearlySku));
                return;
        }
    }
}
