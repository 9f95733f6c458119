package app.calendar.listeners;

import android.content.Context;
import android.os.RemoteException;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.ip;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.oe;
import com.google.android.gms.internal.ads.pe;
import com.google.android.gms.internal.measurement.l4_2;

import java.util.Date;

import n4.c2_2;
import n4.c3_2;

public final class AppOpenAdManager {
    public final ToolbarMenuListener appState;
    public final MyApp app;
    public pe appOpenAd;
    public boolean isLoading;
    public boolean isShowingAd;
    public long loadTime;

    public AppOpenAdManager(MyApp myApp) {
        this.app = myApp;
        Context applicationContext = myApp.getApplicationContext();
        // The shared ToolbarMenuListener is created lazily from the application context. An
        // existing instance is reused as is.
        if (ToolbarMenuListener.instance == null) {
            ToolbarMenuListener.instance = new ToolbarMenuListener(applicationContext);
        }
        this.appState = ToolbarMenuListener.instance;
        this.appOpenAd = null;
        this.isLoading = false;
        this.isShowingAd = false;
        this.loadTime = 0L;
    }

    // A loaded ad is only used within four hours of loading.
    public final boolean isAdAvailable() {
        // 14400000 ms = 4 × 3600000 ms. An ad loaded at or beyond that age counts as unavailable.
        return this.appOpenAd != null && new Date().getTime() - this.loadTime < 14400000L;
    }

    public final void loadAd(Context context) {
        // Prevents overlapping requests and stops a still-fresh ad from being replaced. isLoading
        // is cleared only by AppOpenLoadCallback.
        if (this.isLoading || isAdAvailable()) {
            return;
        }
        // Set before the request is built, so calls made while loading return at the guard above.
        this.isLoading = true;
        g4.e_2 requestBuilder = new g4.e_2();
        g4.f_2 adRequest = new g4.f_2(requestBuilder);
        String[] ad_open_ids = this.app.getResources().getStringArray(R.array.ad_open_1_ids);
        boolean appCreated = MyApp.appCreated;
        // Takes index 4, so ad_open_1_ids must hold at least five entries or this throws
        // ArrayIndexOutOfBoundsException.
        String adUnitId = ad_open_ids[4];
        AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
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
