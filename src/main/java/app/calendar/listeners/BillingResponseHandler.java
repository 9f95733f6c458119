package app.calendar.listeners;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingResponseHandler {
    public final SubscriptionActivity activity;

    public BillingResponseHandler(SubscriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Queries subscription purchases only when client state a is 2 and setup code b is 0. Every
     * other outcome posts a runnable that calls onSubscriptionsLoaded.
     */
    public final void handleSetupResult(h3.f_2 result) {
        // Value passed to h3.r_2.a below: 2 when the client is not ready, 50 for an empty product
        // type, 25 when h returns null.
        int code = 2;
        if (this.activity.billingClient.a == 2) {
            if (result.b == 0) {
                SubscriptionActivity host = this.activity;
                // State a is checked again here; if it is no longer 2, only onSubscriptionsLoaded
                // runs.
                if (host.billingClient.a == 2) {
                    BillingResponseHandler responseHandler = new BillingResponseHandler(host);
                    h3.a_2 billingClient = host.billingClient;
                    billingClient.getClass();
                    h3.f_2 result2;
                    if (!billingClient.b()) {
                        result2 = h3.t_2.j;
                    } else if (TextUtils.isEmpty("subs")) {
                        com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Please provide a valid product type.");
                        result2 = h3.t_2.e;
                        code = 50;
                    } else {
                        // A non-null return means the query was handed off and responseHandler is
                        // called back later. A null return falls through: the failure is reported,
                        // then passed to handlePurchaseHistory directly.
                        if (billingClient.h(new h3.o_2(billingClient, "subs", responseHandler, 1), 30000L, new androidx.appcompat.widget.k_2(billingClient, responseHandler, 12), billingClient.d()) != null) {
                            return;
                        }
                        result2 = billingClient.f();
                        code = 25;
                    }
                    billingClient.i(h3.r_2.a(code, 9, result2));
                    com.google.android.gms.internal.play_billing.d_2 billingDefault = com.google.android.gms.internal.play_billing.f_2.z;
                    responseHandler.handlePurchaseHistory(result2, com.google.android.gms.internal.play_billing.j_2.C);
                    return;
                }
                host.runOnUiThread(new ToastOrRefreshRunnable(host, 2));
                return;
            }
            this.activity.runOnUiThread(new BillingRetryRunnable(this, 1));
            return;
        }
        this.activity.runOnUiThread(new BillingRetryRunnable(this, 2));
    }

    /**
     * Details are stored, keyed by field c, only when at least as many came back as skuList holds.
     * A shorter list goes to ShowItemRunnable with mode 0, and a nonzero code with mode 1.
     */
    public final void handleProductDetails(h3.f_2 result, ArrayList list) {
        ShowItemRunnable showItemRunnable;
        if (result.b == 0) {
            if (list.size() >= this.activity.skuList.size()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    h3.k_2 productDetails = (h3.k_2) it.next();
                    this.activity.skuDetailsMap.put(productDetails.c, productDetails);
                }
                SubscriptionActivity host = this.activity;
                // DeferredUiRunnable mode 1 calls onBillingError on the activity.
                host.runOnUiThread(new DeferredUiRunnable(1, this));
                return;
            }
            showItemRunnable = new ShowItemRunnable(this, result, 0);
        } else {
            showItemRunnable = new ShowItemRunnable(this, result, 1);
        }
        this.activity.runOnUiThread(showItemRunnable);
    }

    /**
     * Purchases are processed on the calling thread before the UI update is posted. On a nonzero
     * code the result is posted unprocessed.
     */
    public final void handlePurchases(h3.f_2 result, List list) {
        if (result.b == 0) {
            SubscriptionActivity.processPurchases(this.activity, list);
            this.activity.runOnUiThread(new DeferredUiRunnable(0, this));
        } else {
            this.activity.runOnUiThread(new androidx.appcompat.widget.k_2(this, 17, result));
        }
    }

    /**
     * Same split as handlePurchases. DelegatingRunnable mode 0 follows processing and mode 1
     * follows a failure.
     */
    public final void handlePurchaseHistory(h3.f_2 result, List list) {
        DelegatingRunnable delegatingRunnable;
        if (result.b == 0) {
            SubscriptionActivity.processPurchases(this.activity, list);
            delegatingRunnable = new DelegatingRunnable(this, 0);
        } else {
            delegatingRunnable = new DelegatingRunnable(this, 1);
        }
        this.activity.runOnUiThread(delegatingRunnable);
    }
}
