/*
 * Google Mobile Ads internals that the first commit inlined into AppOpenAdManager.loadAd, moved here unchanged.
 * AppOpenAdManager now calls AppOpenAd.load in their place. Kept out of the build (pom.xml excludes); the moved lines stand in a comment.
 */
package app.calendar.listeners;

/*

import android.content.Context;
import android.os.RemoteException;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.ip;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;
import com.google.android.gms.internal.measurement.l4_2;
import n4.c2_2;
import n4.c3_2;

final class AppOpenAdManagerResidue {

    void loadAd(Context context) {
        g4.e_2 requestBuilder = new g4.e_2();
        g4.f_2 adRequest = new g4.f_2(requestBuilder);
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        l4_2.j(adUnitId, "adUnitId cannot be null.");
        l4_2.d("#008 Must be called on the main UI thread.");
        li.a(context);
        // The executor path runs only when both nj.d and the li.T9 flag are true. Otherwise the
        // request is built synchronously below.
        if ((Boolean) nj.d.k()) {
            gi flag = li.T9;
            if ((Boolean) n4.q_2.d.c.a(flag)) {
                // Load on a background executor when the flag is enabled.
                r4.b_2.b.execute(new l.g_2(context, adUnitId, adRequest, loadCallback, 4, 0));
                return;
            }
        }
        c2_2 requestData = adRequest.a;
        ip adapterCreator = new ip();
        try {
            c3_2 adSize = c3_2.e();
            android.support.v4.media.b_2 clientFactory = n4.o_2.f.b;
            clientFactory.getClass();
            n4.i0_2 adManager = (n4.i0_2) new n4.g_2(clientFactory, context, adSize, adUnitId, adapterCreator).d(context, false);
            // When no adManager is returned, the callback is never registered and no request is
            // sent.
            if (adManager != null) {
                adManager.O1(new oe(loadCallback, adUnitId));
                adManager.M3(com.google.android.gms.internal.measurement.r0_2.f(context, requestData));
            }
        } catch (RemoteException exception) {
            q4.d0_2.l("#007 Could not call remote method.", exception);
        }
    }
}
*/
