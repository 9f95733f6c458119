/*
 * Keeps at most one app-open ad together with its load time and the loading and showing flags.
 * loadAd starts a request only when none is in flight and no fresh ad is held. AppOpenLoadCallback
 * later stores the ad or clears isLoading, and AdCloseCallback empties the slot after display.
 */
package app.calendar.listeners;

import android.content.Context;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public final class AppOpenAdManager {
    public final ToolbarMenuListener appState;
    public final MyApp app;
    public AppOpenAd appOpenAd;
    public boolean isLoading;
    public boolean isShowingAd;
    public long loadTime;

    public AppOpenAdManager(MyApp myApp) {
        this.app = myApp;
        Context applicationContext = myApp.getApplicationContext();
        // Creates the shared ToolbarMenuListener on first use from the application context, so
        // every manager reads the same consent state.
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
        // For an ad loaded at time t, the check passes at t + 14,399,999 ms and fails from t +
        // 14,400,000 ms (4 × 3,600,000).
        return this.appOpenAd != null && new Date().getTime() - this.loadTime < 14400000L;
    }

    public final void loadAd(Context context) {
        // Blocks overlapping requests and avoids replacing an ad that is still within its window.
        if (this.isLoading || isAdAvailable()) {
            return;
        }
        this.isLoading = true;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();
        String[] ad_open_ids = this.app.getResources().getStringArray(R.array.ad_open_1_ids);
        boolean appCreated = MyApp.appCreated;
        // The ad_open_1_ids array must hold at least five entries, or this throws
        // ArrayIndexOutOfBoundsException.
        String adUnitId = ad_open_ids[4];
        AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
        AppOpenAd.load(context, adUnitId, adRequest, loadCallback);
    }
}
