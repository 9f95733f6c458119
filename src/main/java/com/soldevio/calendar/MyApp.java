package com.soldevio.calendar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.d_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.r_2;

import com.google.android.gms.internal.ads.pe;

import dex.MultiDexInstaller;

import app.calendar.listeners.AdCloseCallback;
import app.calendar.listeners.AppOpenAdManager;
import app.calendar.listeners.ToolbarMenuListener;

import app.settings.AppPreferences;

import wrapper.RemoteWrapper;

import java.io.File;
import java.util.HashSet;

import log.ErrorReporter;

/**
 * Application-wide lifecycle hub. It counts activity starts and stops, remembers the activity to
 * show an app-open ad over, and owns the single AppOpenAdManager.
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks, d_2 {

    /**
     * Both counters only ever increase and are never reset. Started minus stopped gives the
     * activities currently started, e.g. 3 - 2 = 1.
     */
    public static int startedActivityCount;
    public static int stoppedActivityCount;
    public static boolean appCreated;

    public Activity currentActivity;

    public AppOpenAdManager adManager;

    @Override
    public final void attachBaseContext(Context base) {
        // Must go through installMultiDex, which attaches the base context before anything else
        // runs.
        installMultiDex(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appCreated = false;
        registerActivityLifecycleCallbacks(this);
        i0_2.G.D.a(this);
        // Created after the registrations above. f and onActivityStarted dereference it without a
        // null check.
        adManager = new AppOpenAdManager(this);
    }

    @Override
    public final void a(r_2 owner) {
    }

    @Override
    public final void b(r_2 owner) {
    }

    @Override
    public final void c(r_2 owner) {
    }

    @Override
    public final void e(r_2 owner) {
    }

    // Shows the app-open ad if one is loaded, otherwise requests a new one.
    @Override
    public final void f(r_2 owner) {
        // No ad appears on the first run. The flag defaults to true, so ads only start once
        // "PREF_FIRST_RUN" has been stored as false.
        Activity activity = this.currentActivity;
        if (!AppPreferences.getInstance(activity).isAdFree()
                && !AppPreferences.getInstance(activity).preferences.getBoolean("PREF_FIRST_RUN", true)
                && AppPreferences.getInstance(activity).canShowAds()) {
            AppOpenAdManager manager = this.adManager;
            Activity current = this.currentActivity;
            ToolbarMenuListener listener = new ToolbarMenuListener(3, manager);
            if (!manager.isShowingAd) {
                // With no loaded ad, this only requests one, and only when consent allows. Nothing
                // is shown on this call.
                if (!manager.isAdAvailable()) {
                    if (manager.consentManager.canRequestAds()) {
                        manager.loadAd(current);
                    }
                } else {
                    pe ad = manager.appOpenAd;
                    ad.b.y = new AdCloseCallback(manager, listener, current);
                    // Set before the remote show call so that onActivityStarted for the ad's own
                    // activity does not replace currentActivity.
                    manager.isShowingAd = true;
                    try {
                        ad.a.R1(new RemoteWrapper(current), ad.b);
                    } catch (RemoteException e) {
                        ErrorReporter.reportError("#007 Could not call remote method.", e);
                    }
                }
            }
        }
    }

    @Override
    public final void g(r_2 owner) {
    }

    // MultiDex installation, done directly on the application context.
    public final void installMultiDex(Context context) {
        // Has to come first. getApplicationInfo delegates to the base context, which is only set
        // by this call.
        super.attachBaseContext(context);
        HashSet installedApks = MultiDexInstaller.installedApks;
        Log.i("MultiDex", "Installing application");
        String message;
        if (MultiDexInstaller.vmCapable) {
            message = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // A test Context returns early and skips the final log line.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                MultiDexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
                message = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any install failure aborts application start. Only the cause's message is kept,
                // not the cause itself.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", message);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedActivityCount++;
        // While an ad is on screen, the last non-ad activity stays recorded.
        if (!adManager.isShowingAd)
            currentActivity = activity;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        stoppedActivityCount++;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
