package app.calendar.listeners;

import android.view.View;

import com.soldevio.calendar.PremiumActivity;

/**
 * Click handler for the premium screen, where the action picks the button. For purchase and
 * selection buttons, yearlyIndex and monthlyIndex must be valid positions in subscriptionItems.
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
                activity.launchPurchaseFlow(activity.subscriptionItems.get(activity.yearlyIndex));
                return;
            case 1:
                activity.launchPurchaseFlow(activity.subscriptionItems.get(activity.monthlyIndex));
                return;
            case 2:
                activity.launchPurchaseFlow(activity.subscriptionItems.get(activity.yearlyIndex));
                // Cases 2 and 3 start the same purchases as 0 and 1. They also record the choice,
                // "sub_2" for yearly and "sub_1" for monthly.
                PremiumActivity.onSubscriptionSelected(activity, "sub_2");
                return;
            case 3:
                activity.launchPurchaseFlow(activity.subscriptionItems.get(activity.monthlyIndex));
                PremiumActivity.onSubscriptionSelected(activity, "sub_1");
                return;
            case 4:
                activity.finishActivity();
                return;
            case 5:
                activity.restorePurchases();
                return;
            case 6:
                activity.hideDetails();
                // Details are hidden before opening the policy or terms page.
                activity.openPrivacyPolicy();
                return;
            case 7:
                activity.hideDetails();
                activity.openTerms();
                return;
            case 8:
                activity.selectSubscription(activity.subscriptionItems.get(activity.yearlyIndex), activity.yearlyOption);
                return;
            case 9:
                activity.selectSubscription(activity.subscriptionItems.get(activity.monthlyIndex), activity.monthlyOption);
                return;
            case 10:
                // Case 10 and the default repeat the monthly and yearly purchases of cases 1 and
                // 0, without recording the choice.
                activity.launchPurchaseFlow(activity.subscriptionItems.get(activity.monthlyIndex));
                return;
            default:
                activity.launchPurchaseFlow(activity.subscriptionItems.get(activity.yearlyIndex));
                return;
        }
    }
}
