/*
 * Empty abstract subclass of i0_2 that billing code can extend.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.i0_2;

public abstract class BillingBase extends i0_2 {

}
