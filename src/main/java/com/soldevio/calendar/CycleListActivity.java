/*
 * Reads period-table rows from the earliest period day onward through a CursorLoader, groups them
 * into cycles and shows them newest first through CycleDetailsAdapter. The wait, data and none
 * containers are switched so that exactly one of them is visible. onCreate shows the wait
 * container and starts loader 1. onCreateLoader first looks up the earliest period date to bound
 * the query. onLoadFinished walks the rows in date order and starts a new cycle when a period day
 * follows the previous period day by more than 10 days; it destroys the loader once data is on
 * screen. Ads start once with consent, and back shows an interstitial or finishes.
 */
package com.soldevio.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CycleDetailsAdapter;
import app.calendar.listeners.CycleListClickHandler;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.loader.app.LoaderManager.LoaderCallbacks;


import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import com.soldevio.calendar.model.Cycle;

import com.soldevio.calendar.provider.ContractClass.Periods;


public class CycleListActivity extends SubscriptionActivity implements LoaderCallbacks<Cursor> {

    public static final int DEFAULT_ID = 0;

    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    public AdView adView;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    public boolean adShown;
    public long lastResumeTime;

    public RecyclerView recyclerView;
    public TextView errorView;
    public MaterialButton tryAgainButton;
    public RelativeLayout noneContainer;
    public RelativeLayout dataContainer;
    public FrameLayout waitContainer;

    /**
     * Rebuilt on each onLoadFinished that has rows. It is filled oldest first and reversed once
     * the current cycle is appended.
     */
    public ArrayList<Cycle> cycles;
    public CycleDetailsAdapter adapter;

    public boolean premium;

    @Override
    public final int getThemeMode() {
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_cycle_list;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        premium = AppPreferences.getInstance(this).isUnlimited();
        interstitialAd = null;
        adShown = false;

        adView = findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new CycleListClickHandler(this, 0));

        noneContainer = findViewById(R.id.none_container);
        dataContainer = findViewById(R.id.data_container);
        waitContainer = findViewById(R.id.wait_container);
        errorView = findViewById(R.id.text_view_error);
        errorView.setTypeface(lightTypeface);

        tryAgainButton = findViewById(R.id.btn_try_again);
        tryAgainButton.setTypeface(boldTypeface);
        tryAgainButton.setOnClickListener(new CycleListClickHandler(this, 1));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDecoration(this));

        // Only the wait container is visible until onLoadFinished chooses between the data and
        // none views.
        waitContainer.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.INVISIBLE);

        // Id 1 must match destroyLoader(1) in onLoadFinished; the empty args are not read by
        // onCreateLoader.
        LoaderManager.getInstance(this).initLoader(1, Bundle.EMPTY, this);

        if (!premium) {
            if (AppPreferences.getInstance(this).isLaunchedAndInstalled()) {
                loadConsentForm(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (CycleDetailsAdapter.activityHolder != null && CycleDetailsAdapter.activityHolder.owner == this) {
            CycleDetailsAdapter.activityHolder = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onBillingDisconnected() {
        boolean adsAllowed = toolbarMenuListener.hasConsent();
        if (adsAllowed) {
            // Only the first consented call passes; later calls keep the loaded banner, and no
            // consent hides it.
            if (adsInitialized.getAndSet(true)) return;
            adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(this, new InterstitialLoader(this, 1));
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    // Loaded cycles

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        ContentResolver cr = getContentResolver();
        // This lookup runs directly on the calling thread, before the loader exists. The selection
        // keeps period rows, and "date ASC LIMIT 1" puts the limit into the sort clause so that
        // only the earliest one is returned.
        Cursor q = cr.query(Periods.CONTENT_URI, null,
                "is_period == ?", new String[]{"1"}, "date ASC LIMIT 1");

        // This stays "" when the cursor is null or has no period row, and is then used unchanged
        // as the lower bound below.
        String firstPeriod = "";
        if (q != null && q.moveToFirst()) {
            String f = "yyyy-MM-dd";
            firstPeriod = q.getString(q.getColumnIndex("date"));
            LocalDate.now().format(DateTimeFormatter.ofPattern(f));
        }
        // The cursor is closed here because only the date string is kept.
        if (q != null) q.close();

        // onLoadFinished parses dates as yyyy-MM-dd, where text order equals date order, so "date
        // >= ?" and "date ASC" give chronological rows starting at the first period day.
        return new CursorLoader(this,
                Periods.CONTENT_URI,
                Periods.ALL_COLUMNS_PROJECTION,
                "date >= ?",
                new String[]{firstPeriod},
                "date ASC");
    }

    /**
     * There is nothing to release, because onLoadFinished copies every value out of the cursor
     * into Cycle objects.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor goes to the error branch, which offers retry. An empty cursor, or rows
        // that yield no cycle, falls through to the no-data view.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // processing data
                cycles = new ArrayList<>();

                int columnIndexDate = cursor.getColumnIndex("date");
                int columnIndexIsPeriod = cursor.getColumnIndex("is_period");
                int columnIndexOvulationTest = cursor.getColumnIndex("ovulation_test");
                int columnIndexPregnancyTest = cursor.getColumnIndex("pregnancy_test");
                int columnIndexTemperature = cursor.getColumnIndex("temperature");
                int columnIndexSex = cursor.getColumnIndex("sex");

                String f = "yyyy-MM-dd";
                String firstDateStr = cursor.getString(columnIndexDate);
                // The first row seeds both trackers, so for it daysBetween(prevDate, itself) is
                // compared against 10 and cannot open a spurious cycle.
                LocalDate currentDate = LocalDate.parse(firstDateStr, DateTimeFormatter.ofPattern(f));
                LocalDate prevDate = currentDate;
                LocalDate lastPeriodDate = currentDate;
                // This only becomes true inside the period branch.
                boolean periodExists = false;

                // creating lists
                ArrayList<LocalDate> datePeriodList = new ArrayList<>();
                ArrayList<LocalDate> dateOvulationTestTrueList = new ArrayList<>();
                ArrayList<LocalDate> dateOvulationTestFalseList = new ArrayList<>();
                ArrayList<LocalDate> datePregnancyTestTrueList = new ArrayList<>();
                ArrayList<LocalDate> datePregnancyTestFalseList = new ArrayList<>();
                ArrayList<LocalDate> dateSexProtectedList = new ArrayList<>();
                ArrayList<LocalDate> dateSexUnprotectedList = new ArrayList<>();
                // Keyed by date, so a second reading for the same day replaces the first.
                HashMap<LocalDate, Float> dateTemperatureMap = new HashMap<>();

                while (!cursor.isAfterLast()) {
                    String dateStr = cursor.getString(columnIndexDate);
                    LocalDate dateFromCursor = LocalDate.parse(dateStr, DateTimeFormatter.ofPattern(f));

                    // Only period rows move cycle boundaries. Test, sex and temperature rows go
                    // into whichever cycle is open when they are read.
                    boolean isPeriod = cursor.getInt(columnIndexIsPeriod) == 1;
                    if (isPeriod) {
                        // creating new cycle when days between periods more than 10
                        int daysBetween = CalendarUtils.daysBetween(prevDate, dateFromCursor);
                        // If daysBetween reports 28 from the last period day, 28 > 10 closes the
                        // open cycle and this row starts the next one. A gap of 10 or less keeps
                        // the row inside the current period.
                        if (daysBetween > 10) {
                            // A closed cycle's length is the count from its first period day to
                            // the new cycle's first period day. daysLeft is 0, and the flag marks
                            // it as not current.
                            cycles.add(new Cycle(
                                    lastPeriodDate,
                                    CalendarUtils.daysBetween(lastPeriodDate, dateFromCursor),
                                    0,
                                    false,
                                    datePeriodList,
                                    dateSexProtectedList,
                                    dateSexUnprotectedList,
                                    dateOvulationTestTrueList,
                                    dateOvulationTestFalseList,
                                    datePregnancyTestTrueList,
                                    datePregnancyTestFalseList,
                                    dateTemperatureMap));
                            // Fresh collections are needed because the Cycle just stored keeps
                            // references to the old ones; clearing them would empty that cycle.
                            datePeriodList = new ArrayList<>();
                            dateOvulationTestTrueList = new ArrayList<>();
                            dateOvulationTestFalseList = new ArrayList<>();
                            datePregnancyTestTrueList = new ArrayList<>();
                            datePregnancyTestFalseList = new ArrayList<>();
                            dateSexProtectedList = new ArrayList<>();
                            dateSexUnprotectedList = new ArrayList<>();
                            dateTemperatureMap = new HashMap<>();

                            lastPeriodDate = dateFromCursor;
                        }
                        datePeriodList.add(dateFromCursor);
                        periodExists = true;
                        // prevDate moves only on period days, so gaps are measured between period
                        // days, not between any two rows.
                        prevDate = dateFromCursor;
                    }
                    if (!cursor.isNull(columnIndexOvulationTest)) {
                        // Code 2 goes to the true list and 1 to the false list; any other value is
                        // ignored. Pregnancy tests use the same codes, and for sex 2 means
                        // protected and 1 unprotected.
                        if (cursor.getInt(columnIndexOvulationTest) == 2) {
                            dateOvulationTestTrueList.add(dateFromCursor);
                        } else if (cursor.getInt(columnIndexOvulationTest) == 1) {
                            dateOvulationTestFalseList.add(dateFromCursor);
                        }
                    }
                    if (!cursor.isNull(columnIndexPregnancyTest)) {
                        if (cursor.getInt(columnIndexPregnancyTest) == 2) {
                            datePregnancyTestTrueList.add(dateFromCursor);
                        } else if (cursor.getInt(columnIndexPregnancyTest) == 1) {
                            datePregnancyTestFalseList.add(dateFromCursor);
                        }
                    }
                    if (!cursor.isNull(columnIndexSex)) {
                        if (cursor.getInt(columnIndexSex) == 2) {
                            dateSexProtectedList.add(dateFromCursor);
                        } else if (cursor.getInt(columnIndexSex) == 1) {
                            dateSexUnprotectedList.add(dateFromCursor);
                        }
                    }
                    if (!cursor.isNull(columnIndexTemperature)) {
                        dateTemperatureMap.put(dateFromCursor, cursor.getFloat(columnIndexTemperature));
                    }

                    cursor.moveToNext();
                }

                // adding current cycle, if exists
                if (periodExists) {
                    // The open cycle counts today. If daysBetween reports 3 and the period length
                    // is 5, the length is 4 and daysLeft is 5 − 4 = 1. At 7 days it would be 5 − 8
                    // = −3, which is clamped to 0.
                    int days = CalendarUtils.daysBetween(lastPeriodDate, LocalDate.now());
                    int daysLeft = Math.max(0, AppPreferences.getInstance(this).getPeriodLength() - (days + 1));
                    cycles.add(new Cycle(
                            lastPeriodDate,
                            days + 1,
                            daysLeft,
                            true,
                            datePeriodList,
                            dateSexProtectedList,
                            dateSexUnprotectedList,
                            dateOvulationTestTrueList,
                            dateOvulationTestFalseList,
                            datePregnancyTestTrueList,
                            datePregnancyTestFalseList,
                            dateTemperatureMap)
                    );

                    // Puts the current cycle first and the oldest last.
                    Collections.reverse(cycles);
                }

                // checking for data exists and setup
                if (cycles.size() > 0) {
                    adapter = new CycleDetailsAdapter(this, cycles, 0);
                    recyclerView.setAdapter(adapter);

                    // This is the same static-slot pattern as elsewhere; onDestroy clears it only
                    // while this activity is the owner.
                    CycleDetailsAdapter.activityHolder = new ToolbarMenuListener(2, this);

                    waitContainer.setVisibility(View.INVISIBLE);
                    noneContainer.setVisibility(View.INVISIBLE);
                    dataContainer.setVisibility(View.VISIBLE);

                    // destroying the loader with id 1
                    LoaderManager.getInstance(this).destroyLoader(1);
                    // Returning skips the no-data setup below, which both empty outcomes share.
                    return;
                }
            }

            // When there are rows but no cycles, the retry button is hidden and only the no-data
            // message is shown.
            tryAgainButton.setVisibility(View.GONE);
            errorView.setText(R.string.info_no_data_period);

            waitContainer.setVisibility(View.INVISIBLE);
            dataContainer.setVisibility(View.INVISIBLE);
            noneContainer.setVisibility(View.VISIBLE);
        } else {
            // Only a null cursor shows the retry button together with the generic error text.
            tryAgainButton.setVisibility(View.VISIBLE);
            errorView.setText(R.string.wrong_error);

            waitContainer.setVisibility(View.INVISIBLE);
            dataContainer.setVisibility(View.INVISIBLE);
            noneContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        lastResumeTime = new Date().getTime();
    }

    @Override
    public final void handleBackPressed() {
        // Non-premium, launched-and-installed users who have been resumed at least 20 seconds and
        // have a loaded interstitial see it; every other case finishes.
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
