/*
 * UMP consent internals that the first commit inlined into ConsentFormCallback.f(), moved here unchanged.
 * ConsentFormCallback now calls UserMessagingPlatform.loadAndShowConsentFormIfRequired in their place.
 * Kept out of the build (pom.xml excludes); the moved lines stand in a comment.
 */
package app.calendar.listeners;

/*

import androidx.appcompat.widget.u3_2;

final class ConsentFormCallbackResidue {

    void f() {
            s5.x0_2 consentStore = (s5.x0_2) ((s5.t0_2) s5.c_2.h(activity).l).a_4();

            boolean initialized;

            // The initialized flag is read under the store's lock. Until it is set, the stored
            // status is ignored and treated as 0.
            synchronized (consentStore.d) {
                initialized = consentStore.f;
            }

            int consentStatus;

            if (!initialized) {
                consentStatus = 0;
            } else {
                consentStatus = consentStore.a.b.getInt("consent_status", 0);
            }

            // The stored consent status decides whether a form is loaded at all
            if (consentStatus == 1 || consentStatus == 3) {
                // For statuses 1 and 3 the result callback runs at once with null, and no form is
                // loaded.
                listener.a(null);
            } else {
                s5.m_2 formManager = (s5.m_2) ((s5.t0_2) s5.c_2.h(activity).f).a_4();

                s5.b0_2.a();

                s5.l_2 showListener = new s5.l_2(activity, listener);
                z7.c_2 failureListener = new z7.c_2(21, listener);

                s5.b0_2.a();

                s5.n_2 form = (s5.n_2) formManager.c.get();

                if (form == null) {
                    // With no form available, the failure listener receives an error instead of a
                    // load starting.
                    failureListener.u(new s5.w0_2("No available form can be built.", 3).a());
                } else {
                    s5.l_2 formLoader = (s5.l_2) formManager.a.a_4();

                    // The form must be set on the loader before the load below begins.
                    formLoader.z = form;

                    ((s5.h_2) ((s5.t0_2) new u3_2((s5.c_2) formLoader.y, form).C).a_4()).b(showListener, failureListener);
                }
            }
    }
}
*/
