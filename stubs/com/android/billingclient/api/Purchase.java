/* Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves: only the
   members this app calls. It answers as a device without a store: the connection fails, no purchase is found. */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private Purchase() {
    }

    public int getPurchaseState() {
        return PurchaseState.UNSPECIFIED_STATE;
    }

    public List<String> getProducts() {
        return null;
    }

    public String getPurchaseToken() {
        return null;
    }

    public boolean isAutoRenewing() {
        return false;
    }

    public boolean isAcknowledged() {
        return false;
    }
}
