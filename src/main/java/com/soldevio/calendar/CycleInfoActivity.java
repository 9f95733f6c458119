/*
 * Turns the date lists passed in the intent's "bundle" extra into one CycleDay row per day and
 * shows them in a RecyclerView through CycleDayAdapter. onCreate builds the rows, wires the views
 * and asks for the consent form for non-premium users. When onBillingDisconnected is called with
 * consent, it starts the banner and interstitial loading once. handleBackPressed then either shows
 * the interstitial or finishes. The static CycleDayAdapter.activityHolder is set in onCreate and
 * cleared in onDestroy only while this activity still owns it.
 */
package com.soldevio.calendar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CycleDayAdapter;
import app.calendar.listeners.IntroClickListener;
import app.calendar.listeners.InterstitialLoader;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToolbarMenuListener;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;
import widget.ListDecoration;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.MaterialToolbar;


import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import com.soldevio.calendar.model.CycleDay;


public class CycleInfoActivity extends SubscriptionActivity {

    /**
     * getAndSet(true) returns the previous value, so only the first consented
     * onBillingDisconnected call gets past the guard and builds the request.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    public AdView adView;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    public boolean adShown;
    /**
     * Epoch milliseconds of the latest onResume; handleBackPressed measures the 20 second window
     * from it.
     */
    public long lastResumeTime;

    public boolean ovulationTest;
    public float temperatureMin, temperatureMax;
    public boolean premium;
    /**
     * One entry per string in the "date" list, in the same order, with the list position passed as
     * the row index.
     */
    public ArrayList<CycleDay> cycleItems;

    public RecyclerView recyclerView;

    @Override
    public final int getThemeMode() {
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_cycle_info;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getBundleExtra("bundle");

        // The bundle extra and every list key must be present: a missing one comes back null and
        // the loop below throws NullPointerException.
        ArrayList<String> dayList = (ArrayList<String>) bundle.getSerializable("date");
        ArrayList<String> datePeriodList = (ArrayList<String>) bundle.getSerializable("date_period");
        ArrayList<String> dateSexProtectedList = (ArrayList<String>) bundle.getSerializable("sex_protected");
        ArrayList<String> dateSexUnprotectedList = (ArrayList<String>) bundle.getSerializable("sex_unprotected");
        // Read by position, not by date, so it needs at least as many entries as dayList, with
        // entry i belonging to day i; a shorter list makes get(i) throw IndexOutOfBoundsException.
        ArrayList<Float> dateTemperatureList = (ArrayList<Float>) bundle.getSerializable("temperature");
        ArrayList<String> dateOvulationList = (ArrayList<String>) bundle.getSerializable("date_ovulation");
        ArrayList<String> dateOvulationTestTrueList = (ArrayList<String>) bundle.getSerializable("ovulation_test_true");
        ArrayList<String> dateOvulationTestFalseList = (ArrayList<String>) bundle.getSerializable("ovulation_test_false");
        ArrayList<String> datePregnancyTestTrueList = (ArrayList<String>) bundle.getSerializable("pregnancy_test_true");
        ArrayList<String> datePregnancyTestFalseList = (ArrayList<String>) bundle.getSerializable("pregnancy_test_false");

        dateOvulationList.size();

        ovulationTest = getIntent().getBooleanExtra("ovulation_test", false);
        // Both bounds fall back to 0 when the extra is absent and are only handed on to the
        // adapter.
        temperatureMin = getIntent().getFloatExtra("temperature_min", 0);
        temperatureMax = getIntent().getFloatExtra("temperature_max", 0);

        cycleItems = new ArrayList<>();
        for (int i = 0; i < dayList.size(); i++) {
            dateOvulationList.indexOf(dayList.get(i));
            // Each flag is a contains() test, so a day matches only when its string is exactly
            // equal. The last argument is the day's position in the ovulation list: at index 2 it
            // gives true and 2, and when absent it gives false and -1.
            cycleItems.add(new CycleDay(CalendarUtils.parseDate(dayList.get(i)), i, datePeriodList.contains(dayList.get(i)),
                    dateSexProtectedList.contains(dayList.get(i)), dateSexUnprotectedList.contains(dayList.get(i)),
                    dateOvulationTestTrueList.contains(dayList.get(i)), dateOvulationTestFalseList.contains(dayList.get(i)),
                    datePregnancyTestTrueList.contains(dayList.get(i)), datePregnancyTestFalseList.contains(dayList.get(i)),
                    dateTemperatureList.get(i), dateOvulationList.contains(dayList.get(i)), dateOvulationList.indexOf(dayList.get(i))));
        }

        premium = AppPreferences.getInstance(this).isUnlimited();
        interstitialAd = null;
        adShown = false;

        adView = findViewById(R.id.ad_view);
        // The banner stays hidden until a consented onBillingDisconnected makes it visible.
        adView.setVisibility(View.GONE);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new IntroClickListener(this, 0));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDecoration(this));

        CycleDayAdapter adapter = new CycleDayAdapter(this, cycleItems,
                ovulationTest, temperatureMin, temperatureMax, accentColor);
        recyclerView.setAdapter(adapter);

        // This is a single static slot shared with any other screen that sets it, so the newest
        // assignment wins; onDestroy checks the owner before clearing it.
        CycleDayAdapter.activityHolder = new ToolbarMenuListener(1, this);

        // Premium users never reach loadConsentForm, so for them the banner stays hidden and
        // interstitialAd stays null.
        if (!premium) {
            if (AppPreferences.getInstance(this).isLaunchedAndInstalled()) {
                loadConsentForm(false);
            }
        }
    }

    @Override
    public final void onBillingDisconnected() {
        boolean adsAllowed = toolbarMenuListener.hasConsent();
        if (adsAllowed) {
            // Repeat consented calls return here, leaving the already loaded banner as it is. The
            // else branch hides it whenever consent is missing.
            if (adsInitialized.getAndSet(true)) return;
            adRequest = new AdRequest.Builder().build();
            // interstitialAd is reset to null in onCreate and not assigned in this class; while it
            // stays null, handleBackPressed always finishes.
            MobileAds.initialize(this, new InterstitialLoader(this, 0));
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        lastResumeTime = new Date().getTime();
    }

    @Override
    public void onDestroy() {
        // The owner check keeps a newer screen's holder from being wiped when this one is
        // destroyed later.
        if (CycleDayAdapter.activityHolder != null && CycleDayAdapter.activityHolder.owner == this) {
            CycleDayAdapter.activityHolder = null;
        }
        super.onDestroy();
    }

    @Override
    public final void handleBackPressed() {
        // For example, with a resume at t: a press at t+15000 finishes, while a press at t+25000
        // by a non-premium user with a loaded ad shows the ad and does not call finish().
        boolean cond1 = !premium && AppPreferences.getInstance(this).isLaunchedAndInstalled();
        // the interstitial is shown only when at least 20 seconds passed since resume
        boolean cond2 = (new Date().getTime() - lastResumeTime) >= 20000L;
        if (cond1 && cond2 && interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            finish();
        }
    }
}
