/*
 * Reacts to the end of an app-open ad's full-screen display, whether it was dismissed or failed to
 * show. Both paths clear the manager's ad and showing flag, then request a fresh ad only when the
 * shared ToolbarMenuListener reports consent.
 */
package app.calendar.listeners;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdCloseCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final ToolbarMenuListener prefs;
    public final Activity activity;

    public AdCloseCallback(AppOpenAdManager manager, ToolbarMenuListener prefs, Activity activity) {
        this.manager = manager;
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AppOpenAdManager appOpenAdManager = this.manager;
        // Clearing the ad first matters, because loadAd returns early while isAdAvailable still
        // sees a stored ad.
        appOpenAdManager.appOpenAd = null;
        appOpenAdManager.isShowingAd = false;
        // Throws NullPointerException here if prefs is null, before any reload is attempted.
        this.prefs.getClass();
        if (appOpenAdManager.appState.hasConsent()) {
            appOpenAdManager.loadAd(this.activity);
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AppOpenAdManager appOpenAdManager = this.manager;
        appOpenAdManager.appOpenAd = null;
        appOpenAdManager.isShowingAd = false;
        this.prefs.getClass();
        if (appOpenAdManager.appState.hasConsent()) {
            appOpenAdManager.loadAd(this.activity);
        }
    }
}
