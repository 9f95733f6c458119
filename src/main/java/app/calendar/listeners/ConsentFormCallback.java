/*
 * Once the consent information update succeeds, and only when enabled is true, asks the User
 * Messaging Platform to load and show the consent form if one is required. It passes a
 * ConsentResultCallback carrying ref, so the form's dismissal reaches that screen.
 */
package app.calendar.listeners;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final Activity activity;

    public final boolean enabled;

    public final SubscriptionActivity ref;

    public ConsentFormCallback(SubscriptionActivity activity, SubscriptionActivity ref, boolean enabled) {
        this.enabled = enabled;
        this.activity = activity;
        this.ref = ref;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        // When enabled is false, a successful update does nothing and no form is loaded.
        if (enabled) {
            final ConsentResultCallback listener = new ConsentResultCallback(ref);

            final Activity activity = this.activity;

            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener);
        }
    }
}
