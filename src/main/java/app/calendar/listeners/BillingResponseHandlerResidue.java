/*
 * Play Billing internals that the first commit inlined into BillingResponseHandler, moved here unchanged.
 * BillingResponseHandler now makes the public library calls in their place. Kept out of the build (pom.xml excludes); the moved lines stand in a comment.
 */
package app.calendar.listeners;

/*

final class BillingResponseHandlerResidue {

    // handleSetupResult
        // Value passed to h3.r_2.a below: 2 when the client is not ready, 50 for an empty product
        // type, 25 when h returns null.
        int code = 2;

    // handleSetupResult: BillingClient.queryPurchasesAsync internals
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
                        if (billingClient.h(new h3.o_2(billingClient, "subs", responseHandler, 1), 30000L, new androidx.appcompat.widget.DelayedTask(billingClient, responseHandler, 12), billingClient.d()) != null) {
                            return;
                        }
                        result2 = billingClient.f();
                        code = 25;
                    }
                    billingClient.i(h3.r_2.a(code, 9, result2));
                    com.google.android.gms.internal.play_billing.d_2 billingDefault = com.google.android.gms.internal.play_billing.f_2.z;
                    responseHandler.handlePurchaseHistory(result2, com.google.android.gms.internal.play_billing.j_2.C);

    // handlePurchases: purchase-failed runnable
            this.activity.runOnUiThread(new androidx.appcompat.widget.DelayedTask(this, 17, result));

}
*/
