/*
 * Application class that counts activity starts and stops and remembers the activity most recently
 * started while no ad is showing. When the whole process comes to the foreground, it decides over
 * that activity whether to show or load an app-open ad through the manager created in onCreate. Of
 * the observer and activity callbacks, only onStart, onActivityStarted and onActivityStopped do
 * work.
 */
package com.soldevio.calendar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.appopen.AppOpenAd;

import app.calendar.listeners.AdCloseCallback;
import app.calendar.listeners.AppOpenAdManager;
import app.calendar.listeners.ToolbarMenuListener;

import app.settings.AppPreferences;

import java.io.File;
import java.util.HashSet;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Static and never reset here, so started minus stopped is how many activities are currently
     * started; for example three starts and two stops leave one.
     */
    public static int startedActivityCount;
    public static int stoppedActivityCount;
    public static boolean appCreated;

    /**
     * Updated only while no ad is showing, so activities started during an ad do not replace it;
     * null until the first activity starts.
     */
    public Activity currentActivity;

    public AppOpenAdManager adManager;

    @Override
    public final void attachBaseContext(Context base) {
        installMultiDex(base);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appCreated = false;
        registerActivityLifecycleCallbacks(this);
        // Process lifecycle events make onStart(LifecycleOwner) fire when the app as a whole
        // returns to the foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new AppOpenAdManager(this);
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    // Shows the app-open ad if one is loaded, otherwise requests a new one.
    @Override
    public final void onStart(LifecycleOwner owner) {
        Activity activity = this.currentActivity;
        // Ads are considered only if the user is not unlimited, the first-run flag is stored as
        // false (a missing flag counts as first run through the true default), and
        // isLaunchedAndInstalled is true.
        if (!AppPreferences.getInstance(activity).isUnlimited()
                && !AppPreferences.getInstance(activity).prefs.getBoolean("PREF_FIRST_RUN", true)
                && AppPreferences.getInstance(activity).isLaunchedAndInstalled()) {
            AppOpenAdManager manager = this.adManager;
            Activity current = this.currentActivity;
            ToolbarMenuListener listener = new ToolbarMenuListener(3, manager);
            if (!manager.isShowingAd) {
                if (!manager.isAdAvailable()) {
                    // With no loaded ad, a load is requested only when consent is recorded, and
                    // nothing is shown on this start.
                    if (manager.appState.hasConsent()) {
                        manager.loadAd(current);
                    }
                } else {
                    AppOpenAd ad = manager.appOpenAd;
                    ad.setFullScreenContentCallback(new AdCloseCallback(manager, listener, current));
                    // Set before show so onActivityStarted stops replacing currentActivity while
                    // the ad is up, and a repeated foreground start skips this block.
                    manager.isShowingAd = true;
                    ad.show(current);
                }
            }
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    // MultiDex installation, done directly on the application context.
    public final void installMultiDex(Context context) {
        // MultiDex.install needs a working context, so the base context is attached first.
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedActivityCount++;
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
