package app.calendar.listeners;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingResponseHandler implements BillingClientStateListener, ProductDetailsResponseListener,
        PurchasesUpdatedListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    public final SubscriptionActivity activity;

    public BillingResponseHandler(SubscriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Queries subscription purchases only when the client is connected and the setup code is 0. Every
     * other outcome posts a runnable that reports the failed connection.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        if (this.activity.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            if (result.getResponseCode() == 0) {
                SubscriptionActivity host = this.activity;
                // The state is checked again here; if it is no longer connected, only the failure
                // runnable runs.
                if (host.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                    BillingResponseHandler responseHandler = new BillingResponseHandler(host);
                    BillingClient billingClient = host.billingClient;
                    billingClient.getClass();
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS).build(), responseHandler);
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

    @Override
    public final void onBillingServiceDisconnected() {
        this.activity.runOnUiThread(new BillingRetryRunnable(this, 0));
    }

    /**
     * Details are stored, keyed by product id, only when at least as many came back as skuList holds.
     * A shorter list goes to ShowItemRunnable with mode 0, and a nonzero code with mode 1.
     */
    @Override
    public final void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
        ShowItemRunnable showItemRunnable;
        if (result.getResponseCode() == 0) {
            if (list.size() >= this.activity.skuList.size()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ProductDetails productDetails = (ProductDetails) it.next();
                    this.activity.skuDetailsMap.put(productDetails.getProductId(), productDetails);
                }
                SubscriptionActivity host = this.activity;
                // DeferredUiRunnable mode 1 calls onProductDetailsResponse on the activity.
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
    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        if (result.getResponseCode() == 0) {
            SubscriptionActivity.applyPurchases(this.activity, list);
            this.activity.runOnUiThread(new DeferredUiRunnable(0, this));
        } else {
            // A failed or cancelled purchase leaves the screen as it is.
        }
    }

    /**
     * Same split as handlePurchases. DelegatingRunnable mode 0 follows processing and mode 1
     * follows a failure.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        DelegatingRunnable delegatingRunnable;
        if (result.getResponseCode() == 0) {
            SubscriptionActivity.applyPurchases(this.activity, list);
            delegatingRunnable = new DelegatingRunnable(this, 0);
        } else {
            delegatingRunnable = new DelegatingRunnable(this, 1);
        }
        this.activity.runOnUiThread(delegatingRunnable);
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
    }
}
