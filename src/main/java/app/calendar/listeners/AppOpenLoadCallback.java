package app.calendar.listeners;

import com.google.android.gms.internal.ads.pe;

import java.util.Date;

public final class AppOpenLoadCallback extends i4.a_2 {
    public final AppOpenAdManager manager;

    public AppOpenLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void q(g4.k_2 loadAdError) {
        this.manager.isLoading = false;
    }

    @Override
    public final void r(Object obj) {
        // On success the result must be a pe. loadTime starts the four-hour availability window.
        pe appOpenAd = (pe) obj;
        AppOpenAdManager manager = this.manager;
        manager.appOpenAd = appOpenAd;
        manager.isLoading = false;
        manager.loadTime = new Date().getTime();
    }
}
