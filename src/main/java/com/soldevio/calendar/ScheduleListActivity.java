/*
 * Shows the saved pill schedules from the content provider in a list, or a help or error panel
 * when there are none or the query fails. onCreate finds the views, gives each button a
 * ScheduleListClickHandler with its own code, builds the alert dialog and adapter, and then calls
 * startLoading. startLoading shows only the wait panel and restarts loader 1, and onLoadFinished
 * later picks which panel is visible. itemCount, set by onLoadFinished, is what openScheduleOrInfo
 * checks for the free-tier limit. For users without premium, a banner ad is loaded once after
 * consent, and an interstitial can be shown on back press.
 */
package com.soldevio.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.calendar.ScheduleAdapter;
import app.calendar.listeners.DeferredUiRunnable;
import app.calendar.listeners.InterstitialLoader;
import app.calendar.listeners.ScheduleListClickHandler;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToolbarMenuListener;
import app.settings.AppPreferences;
import widget.ListDecoration;

import androidx.loader.app.LoaderManager.LoaderCallbacks;

import androidx.loader.content.CursorLoader;

import com.soldevio.calendar.provider.ContractClass;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScheduleListActivity extends SubscriptionActivity
        implements LoaderCallbacks<Cursor> {
    /**
     * Row count from the last load, or 0 when the cursor is empty or null.
     */
    public int itemCount;

    public boolean adsLoaded;

    /**
     * Read once in onCreate from AppPreferences.isUnlimited. It decides the schedule limit, the
     * empty-state text, consent loading and the back-press interstitial.
     */
    public boolean isPremium;

    /**
     * Taken from the "category" intent extra, 0 when absent. The value 300 changes what
     * onLoadFinished does.
     */
    public int category;

    public RecyclerView recyclerView;

    public RelativeLayout noneContainer;

    public RelativeLayout helpContainer;

    public RelativeLayout dataContainer;

    public ScheduleAdapter adapter;

    public FrameLayout waitContainer;

    public FloatingActionButton addFab;

    public TextView infoText;

    public MaterialButton helpButton;

    public MaterialButton tryAgainButton;

    public AdView adView;

    public AdRequest adRequest;

    public InterstitialAd interstitialAd;

    public AlertDialog alertDialog;

    /**
     * Wall-clock milliseconds of the latest onResume, compared in handleBackPressed.
     */
    public long lastResumeTime;

    /**
     * Makes sure the banner setup in onBillingDisconnected runs at most once per activity
     * instance.
     */
    public final AtomicBoolean adsRequested = new AtomicBoolean(false);
    public static final int DEFAULT_CATEGORY = 0;

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_schedule_list;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    /**
     * Example: a non-premium user with itemCount 10 gets InfoActivity with category 300, while one
     * with itemCount 9 gets ScheduleUpdateActivity. Premium users always get
     * ScheduleUpdateActivity.
     */
    public static void openScheduleOrInfo(ScheduleListActivity activity) {
        Intent intent;
        // without premium, no more than 10 schedules can be added
        if (!activity.isPremium && activity.itemCount >= 10) {
            intent = new Intent(activity.getApplicationContext(), InfoActivity.class);
            intent.putExtra("category", 300);
        } else
            intent = new Intent(activity.getApplicationContext(), ScheduleUpdateActivity.class);

        activity.startActivity(intent);
    }

    @Override
    public final void onBillingDisconnected() {
        // Without consent, the banner is hidden on every call, even after it has been shown.
        if (toolbarMenuListener.hasConsent()) {
            // getAndSet returns the previous value, so only the first allowed call gets past this.
            // Later calls return without changing the ad view's visibility.
            if (adsRequested.getAndSet(true))
                return;

            adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(this, new InterstitialLoader(this, 4));
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else
            adView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    /**
     * Hides the add button and every content panel except the wait panel. restartLoader drops any
     * earlier load with id 1 and calls onCreateLoader again, so the result always arrives in
     * onLoadFinished.
     */
    public final void startLoading() {
        addFab.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.INVISIBLE);
        helpContainer.setVisibility(View.INVISIBLE);
        LoaderManager.getInstance(this).restartLoader(1, Bundle.EMPTY, this);
    }

    @NonNull
    @Override
    public final Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A null projection asks for all columns. No selection clause or sort order is given, only
        // the single selection argument "0".
        return new CursorLoader(this, ContractClass.PillsSchedule.CONTENT_URI, null, null, new String[]{"0"}, null);
    }

    @Override
    public final void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // There are three outcomes: rows show the data panel, an empty cursor shows the help panel
        // with the add button, and a null cursor shows the none panel.
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                // moveToFirst returns false only when the cursor has no rows, so this branch
                // always has at least one row.
                itemCount = cursor.getCount();
                // Example: opened with category 300 and 7 rows, MainActivity is started and the
                // list is not filled. With 11 rows, the list is shown instead. This activity is
                // not finished here.
                if (category == 300 && itemCount <= 10)
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                else {
                    // The adapter reads rows straight from this cursor, and notifyDataSetChanged
                    // rebinds every visible row.
                    adapter.cursor = cursor;
                    adapter.notifyDataSetChanged();

                    addFab.setVisibility(View.INVISIBLE);
                    helpContainer.setVisibility(View.INVISIBLE);
                    dataContainer.setVisibility(View.VISIBLE);
                    waitContainer.setVisibility(View.INVISIBLE);
                    noneContainer.setVisibility(View.INVISIBLE);

                    if (category != 300) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            ((PowerManager) getSystemService("power"))
                                    .isIgnoringBatteryOptimizations(getPackageName());
                        // When the preference is enabled, DeferredUiRunnable with code 2 runs on
                        // the main thread 500 ms later, after the list panels have been switched.
                        if (AppPreferences.getInstance(this).isEnabled("PREF_IS_PROTECTED_DIALOG"))
                            new Handler(Looper.getMainLooper()).postDelayed(new DeferredUiRunnable(2, this), 500L);
                    }
                }
            }
            else {
                // This is the only state in which the stored add button becomes visible.
                itemCount = 0;
                addFab.setVisibility(View.VISIBLE);
                helpContainer.setVisibility(View.VISIBLE);
                dataContainer.setVisibility(View.INVISIBLE);
                waitContainer.setVisibility(View.INVISIBLE);
                noneContainer.setVisibility(View.INVISIBLE);

                // Premium users get a prompt to add pills. Others get the premium_pills text
                // formatted with the limit 10, plus the help button.
                if (isPremium) {
                    infoText.setText(getString(R.string.none_pills) + " " + getString(R.string.add_pills));
                    helpButton.setVisibility(View.GONE);
                }
                else {
                    infoText.setText(getString(R.string.none_pills) + " " + getString(R.string.premium_pills, 10));
                    helpButton.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            // A null cursor is treated as a failed query, and itemCount is reset so the limit
            // check does not use a stale count.
            itemCount = 0;
            addFab.setVisibility(View.INVISIBLE);
            noneContainer.setVisibility(View.VISIBLE);
            helpContainer.setVisibility(View.INVISIBLE);
            dataContainer.setVisibility(View.INVISIBLE);
            waitContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        category = getIntent().getIntExtra("category", DEFAULT_CATEGORY);
        this.isPremium = AppPreferences.getInstance(this).isUnlimited();
        this.interstitialAd = null;
        this.adsLoaded = false;
        this.adView = findViewById(R.id.ad_view);
        // Stays hidden until onBillingDisconnected finds that consent allows ads.
        adView.setVisibility(View.GONE);

        var toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ScheduleListClickHandler(this, 0));

        this.noneContainer = findViewById(R.id.none_container);
        this.helpContainer = findViewById(R.id.help_container);
        this.dataContainer = findViewById(R.id.data_container);

        this.waitContainer = findViewById(R.id.wait_container);

        // Two add buttons exist. fab_add, with code 1, is only wired here, while fab_add_2 is kept
        // in addFab and shown or hidden by the load states.
        var addFab = findViewById(R.id.fab_add);
        addFab.setOnClickListener(new ScheduleListClickHandler(this, 1));

        this.addFab = findViewById(R.id.fab_add_2);
        this.addFab.setOnClickListener(new ScheduleListClickHandler(this, 2));

        var errorText = (TextView) findViewById(R.id.text_view_error);
        errorText.setTypeface(lightTypeface);
        infoText = findViewById(R.id.text_view_info);
        infoText.setTypeface(lightTypeface);

        this.tryAgainButton = findViewById(R.id.btn_try_again);
        tryAgainButton.setTypeface(boldTypeface);
        tryAgainButton.setOnClickListener(new ScheduleListClickHandler(this, 3));

        this.recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDecoration(this));

        this.helpButton = findViewById(R.id.btn_help);
        helpButton.setTypeface(boldTypeface);
        helpButton.setOnClickListener(new ScheduleListClickHandler(this, 4));

        // The dialog layout is inflated without a parent because the dialog builder supplies its
        // own container.
        @SuppressLint("InflateParams")
        var alertLayout = getLayoutInflater().inflate(R.layout.dialog_alert, null);

        var alertTitle = (TextView) alertLayout.findViewById(R.id.text_title);
        alertTitle.setText(R.string.notifications_sleep_mode_title);
        alertTitle.setTypeface(boldTypeface);

        var alertText = (TextView) alertLayout.findViewById(R.id.text_message);
        alertText.setText(R.string.notifications_not_working_intro);
        alertText.setTypeface(lightTypeface);

        var builder = new MaterialAlertDialogBuilder(this);
        builder.setView(alertLayout);
        // The dialog is only built and stored here. Its content is filled in after create()
        // because the view object is shared.
        alertDialog = builder.create();

        // line_1 and btn_1 are hidden, so btn_2 (know more, code 5) is the dialog's only button.
        alertLayout.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton alertButton1 = alertLayout.findViewById(R.id.btn_1);
        alertButton1.setVisibility(View.GONE);
        MaterialButton alertButton2 = alertLayout.findViewById(R.id.btn_2);
        alertButton2.setText(R.string.know_more_button);
        alertButton2.setTypeface(blackTypeface);
        alertButton2.setOnClickListener(new ScheduleListClickHandler(this, 5));

        adapter = new ScheduleAdapter(this);
        recyclerView.setAdapter(adapter);
        // A static slot shared by all instances. onDestroy clears it only while it still belongs
        // to this activity, so a newer instance's listener survives an older one's destruction.
        ScheduleAdapter.defaultStore = new ToolbarMenuListener(8, this);
        // The adapter is created before loading starts because onLoadFinished writes into
        // adapter.cursor.
        startLoading();

        // The consent form is loaded only for non-premium users once isLaunchedAndInstalled is
        // true.
        if (!isPremium && AppPreferences.getInstance(this).isLaunchedAndInstalled())
            loadConsentForm(false);
    }

    @Override
    public void onDestroy() {
        if (ScheduleAdapter.defaultStore != null && ScheduleAdapter.defaultStore.owner == this) {
            ScheduleAdapter.defaultStore = null;
        }
        super.onDestroy();
    }

    /**
     * Example: resumed at t, back at t+15000 finishes the activity. Back at t+25000 with a loaded
     * interstitial shows the ad instead, and finish is not called here.
     */
    @Override
    public final void handleBackPressed() {
        // the interstitial is only shown after at least 20 seconds on this screen
        if (!isPremium && AppPreferences.getInstance(this).isLaunchedAndInstalled()
                && new Date().getTime() - lastResumeTime >= 20000L && interstitialAd != null)
            interstitialAd.show(this);
        else
            finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reset on every resume, so the 20-second window counts from the most recent return to
        // this screen.
        lastResumeTime = new Date().getTime();
    }
}
