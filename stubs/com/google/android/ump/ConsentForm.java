/* Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which no registry here
   serves: only the members this app calls. A consent update always succeeds and no form is ever required. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
