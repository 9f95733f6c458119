/*
 * UMP consent internals that the first commit inlined into ToolbarMenuListener, moved here unchanged.
 * ToolbarMenuListener now calls UserMessagingPlatform.getConsentInformation and ConsentInformation.canRequestAds.
 * Kept out of the build (pom.xml excludes); the moved lines stand in a comment.
 */
package app.calendar.listeners;

/*

import androidx.appcompat.widget.n3_2;

import calendar.util.ConsentInfo;
import calendar.util.ConsentInfoHolder;
import calendar.util.ConsentService;

final class ToolbarMenuListenerResidue {

    ToolbarMenuListenerResidue(Context context) {
        this.owner = (ConsentInfo) ((ConsentInfoHolder)
                ConsentService.getService(context).consentInfoHolder).get();
    }

    /**
     * Consent counts only once the info has loaded and the stored status is 1 or 3. A missing
     * status reads as 0 and is refused.
     */
/*
    public boolean hasConsent() {
        ConsentInfo consentInfo = (ConsentInfo) owner;
        boolean loaded;
        // loaded is read under consentInfo.lock so this read is ordered with writes made under the
        // same lock.
        synchronized (consentInfo.lock) {
            loaded = consentInfo.loaded;
        }
        // Until loading finishes the answer is false, whatever status is stored.
        if (!loaded) return false;
        int status = consentInfo.provider.prefs.getInt("consent_status", 0);
        return status == 1 || status == 3;
    }
}
*/
