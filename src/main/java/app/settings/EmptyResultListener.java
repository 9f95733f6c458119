/*
 * Consent-form dismissal callback that does nothing, ignoring any FormError it receives.
 */
package app.settings;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class EmptyResultListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(final FormError formError) {
    }
}
