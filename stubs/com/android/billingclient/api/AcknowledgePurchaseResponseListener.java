/* Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves: only the
   members this app calls. It answers as a device without a store: the connection fails, no purchase is found. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
