/*
 * Runs when the consent form is dismissed, with or without a FormError, and forwards to
 * onBillingDisconnected on the stored screen.
 */
package app.calendar.listeners;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentResultCallback implements ConsentForm.OnConsentFormDismissedListener {

    public final SubscriptionActivity ref;

    public ConsentResultCallback(SubscriptionActivity ref) {
        this.ref = ref;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        SubscriptionActivity activity = ref;

        activity.onBillingDisconnected();
    }
}
