/*
 * Runs the main calendar screen. A CursorLoader reads every row of the data provider.
 * onLoadFinished splits the rows by their type column into per-day events and pill schedules, then
 * hands the resulting map, date sets and schedule list to three pagers (day, week and month); in
 * each pager, page 50000 stands for startDate. onCreate caches display settings and binds views.
 * On the first load, onResume shows a waiting state and calls setupBillingClient;
 * onBillingSetupFinished and onBillingError then set isPremium and call updateUi, which styles the
 * drawer and buttons and starts the loader. EventBus handlers, registered only between onStart and
 * onStop, keep the pagers in step after clicks and ticks, while ads, the rate dialog, the tutorial
 * and the permission prompt are sequenced from the first load and from back presses.
 */
package com.soldevio.calendar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.soldevio.calendar.calendar.CalendarViewPager;
import com.soldevio.calendar.messages.MessagesActivity;
import com.soldevio.calendar.notifications.RestartReceiver;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import androidx.core.app.ActivityCompat;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import app.calendar.listeners.AdLoadListener;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.DayChangeListener;
import app.calendar.listeners.DrawerItemListener;
import app.calendar.listeners.FilteredExceptionHandler;
import app.calendar.listeners.InterstitialLoader;
import app.calendar.listeners.MainClickListener;
import app.calendar.listeners.MainMenuItemListener;
import app.calendar.listeners.MainTaskRunnable;
import app.calendar.listeners.PanelStateController;
import app.calendar.listeners.RateDialogCancelListener;

import app.calendar.CalendarPagerAdapter;
import app.calendar.DayPillsPagerAdapter;

import app.calendar.day.CalendarPageFragment;
import app.calendar.day.DayPillsFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.soldevio.calendar.events.ShowClickEvent;
import com.soldevio.calendar.events.CalendarClickEvent;
import com.soldevio.calendar.events.TodoUpdateEvent;
import com.soldevio.calendar.events.PeriodClickEvent;

import com.soldevio.calendar.model.CalendarDay;
import com.soldevio.calendar.model.Event;
import com.soldevio.calendar.model.Schedule;

import com.soldevio.calendar.provider.ContractClass;

import app.settings.AppPreferences;

import calendar.util.CalendarUtils;

public class MainActivity extends SubscriptionActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final int START_PAGE = 0;
    /**
     * Guards onBillingDisconnected so that the consent-dependent ad setup runs at most once per
     * activity instance, even if the callback fires again.
     */
    public final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Passed as the load callback to InterstitialAd.load in showInterstitialAd; whatever it does
     * with the loaded ad is its own code.
     */
    public final AdLoadListener interstitialCallback = new AdLoadListener(this, 2);
    /**
     * The cursor handled by the previous onLoadFinished call. An identical cursor is skipped
     * without reparsing, and a null cursor is stored here too.
     */
    public Cursor lastCursor;
    /**
     * One Event per day, keyed by its date. It is replaced by a new map on each new cursor and
     * shared by reference with all three pager adapters.
     */
    public HashMap<LocalDate, Event> dayDataByDate;
    /**
     * True from onCreate until the first non-null cursor has been processed. While it is true,
     * updateUi does its work, onResume shows the loading state, and onLoadFinished builds the
     * adapters instead of refreshing them.
     */
    public boolean firstLoad;
    /**
     * Whether the three secondary floating buttons are shown. It is flipped by toggleFabMenu and
     * cleared by the back handler.
     */
    public boolean fabMenuOpen;
    public AdView adView;
    public AdRequest adRequest;
    public FloatingActionButton menuFab;
    public ExtendedFloatingActionButton periodFab;
    public ExtendedFloatingActionButton pillsFab;
    public ExtendedFloatingActionButton notesFab;
    public Animation rotateOpenAnim;
    public Animation rotateCloseAnim;
    public Animation fromBottomAnim;
    public DrawerLayout drawerLayout;
    public RelativeLayout noneContainer;
    public RelativeLayout dataContainer;
    public RelativeLayout weekLayout;
    public FrameLayout waitContainer;
    public MaterialButton tryAgainButton;
    public MaterialToolbar toolbar;
    /**
     * Set on the first back press that shows the rate dialog, so back presses offer it at most
     * once while this activity lives.
     */
    public boolean rateDialogShown;
    public InterstitialAd interstitialAd;
    /**
     * Time of the last onResume in milliseconds. showAdIfDue measures elapsed time from it.
     */
    public long lastResumeTime;
    /**
     * Number of showAdIfDue calls since the last onResume, which resets it to zero.
     */
    public int resumeCount;
    /**
     * Set when an interstitial load starts, so showInterstitialAd does not start a second one
     * while the first is in flight.
     */
    public boolean interstitialLoading;
    /**
     * Tutorial views that the back handler hides and then clears, ending the tutorial.
     */
    public ArrayList showcaseViews;
    public int currentShowcase;
    public boolean tutorialPosted;
    public AlertDialog alertDialog;
    public AlertDialog rateDialog;
    public boolean dialogShown;
    /**
     * startDate, selectedDate and todayDate all start as today in onCreate. Every pager index is
     * an offset from startDate plus 50000.
     */
    public LocalDate startDate;
    public LocalDate selectedDate;
    public LocalDate todayDate;
    public boolean isPremium;
    /**
     * Selects which floating buttons and drawer rows are enabled or hidden. The value 4 removes
     * the period button and the cycles row.
     */
    public int viewMode;
    /**
     * Set when a calendar click moves the day pager, before the move happens.
     */
    public boolean dataChanged;
    public DayPillsPagerAdapter dayAdapter;
    public CalendarPagerAdapter weekAdapter;
    public CalendarPagerAdapter monthAdapter;
    public CalendarViewPager dayPager;
    public CalendarViewPager weekPager;
    public CalendarViewPager monthPager;
    public SlidingUpPanelLayout slidingPanel;
    public boolean showPeriod;
    public boolean showOvulation;
    public boolean showSex;
    public boolean showPills;
    public boolean showNotes;
    /**
     * Drawable id of the chosen theme background, read from a typed array in updateUi.
     */
    public int backgroundResId;
    /**
     * Cached settings that onResume compares with stored preferences. Any difference restarts the
     * screen.
     */
    public int cycleLength;
    public int daysInPeriod;
    public int pillsBeforeDays;
    public int calendarType;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms sends
     * the task to the back.
     */
    public long lastBackPressTime;
    /**
     * Created on the thread that constructs the activity. It only carries tutorialRunnable, which
     * onDestroy removes.
     */
    public final Handler handler = new Handler();
    /**
     * Posted once after the first adapters are built. tutorialPosted keeps it from being posted
     * again.
     */
    public final MainTaskRunnable tutorialRunnable = new MainTaskRunnable(this, 5);
    /**
     * Schedule objects built from type-2 rows. It is shared with the adapters and checked by
     * isPillNotificationEnabled.
     */
    public ArrayList reminders;
    /**
     * Dates of days marked as period, ordered by date, rebuilt on each new cursor.
     */
    public TreeSet periodDates;
    /**
     * Dates whose ovulation_test value is 2. Dates with value 1 go into
     * negativeOvulationTestDates.
     */
    public TreeSet positiveOvulationTestDates;
    public TreeSet negativeOvulationTestDates;
    /**
     * Set to false in onCreate.
     */
    public boolean pendingInit;


    /**
     * Only acts when a network is connected; otherwise it shows a toast. The rate flag is cleared
     * before the store page opens, so the rate dialog is not scheduled again.
     */
    public static void rateApp(MainActivity mainActivity) {
        if (CalendarUtils.isNetworkConnected(mainActivity)) {
            AppPreferences.getInstance(mainActivity).clearFlag("PREF_IS_RATE_DIALOG");
            try {
                // Tries the link built from the link_market string and the package name first.
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.getString(R.string.link_market, mainActivity.getPackageName()))));
            } catch (ActivityNotFoundException e) {
                // If no activity can handle the first link, the same package is opened through the
                // link_http string instead.
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mainActivity.getString(R.string.link_http, mainActivity.getPackageName()))));
            }
        } else {
            CalendarUtils.showToast(mainActivity, R.string.no_internet_connection);
        }
    }

    /**
     * The eventType string travels to PremiumActivity under the "event_type" extra.
     */
    public static void openPremium(MainActivity mainActivity, String eventType) {
        Intent intent = new Intent(mainActivity.getApplicationContext(), PremiumActivity.class);
        intent.putExtra("event_type", eventType);
        mainActivity.startActivity(intent);
    }

    /**
     * Opens the menu if it is closed and closes it if it is open. Visibility is switched before
     * the animations start. In viewMode 4 the period button is left alone, because updateUi has
     * set it to GONE and it must stay hidden.
     */
    public static void toggleFabMenu(MainActivity mainActivity) {
        if (!mainActivity.fabMenuOpen) {
            if (mainActivity.viewMode != 4) {
                mainActivity.periodFab.setVisibility(View.VISIBLE);
            }
            mainActivity.pillsFab.setVisibility(View.VISIBLE);
            mainActivity.notesFab.setVisibility(View.VISIBLE);
        } else {
            if (mainActivity.viewMode != 4) {
                mainActivity.periodFab.setVisibility(View.INVISIBLE);
            }
            mainActivity.pillsFab.setVisibility(View.INVISIBLE);
            mainActivity.notesFab.setVisibility(View.INVISIBLE);
        }
        // The last animation of each branch is kept here, so both branches end in one
        // startAnimation call. On open, the menu button rotates and each visible child slides up.
        // On close, only the menu button rotates back, and the children simply become invisible.
        View animatedView;
        Animation animation;
        if (!mainActivity.fabMenuOpen) {
            mainActivity.menuFab.startAnimation(mainActivity.rotateOpenAnim);
            if (mainActivity.viewMode != 4) {
                mainActivity.periodFab.startAnimation(mainActivity.fromBottomAnim);
            }
            mainActivity.pillsFab.startAnimation(mainActivity.fromBottomAnim);
            animatedView = mainActivity.notesFab;
            animation = mainActivity.fromBottomAnim;
        } else {
            animatedView = mainActivity.menuFab;
            animation = mainActivity.rotateCloseAnim;
        }
        animatedView.startAnimation(animation);
        // The flag is flipped only after the views change, so the checks above test the state as
        // it was before this call.
        mainActivity.fabMenuOpen = !mainActivity.fabMenuOpen;
    }

    /**
     * Passes the monthly and yearly purchase flags held by the superclass, under the extras
     * is_sub_1 and is_sub_2.
     */
    public static void openSend(MainActivity mainActivity) {
        Intent intent = new Intent(mainActivity.getApplicationContext(), SendActivity.class);
        intent.putExtra("is_sub_1", mainActivity.monthlyPurchased);
        intent.putExtra("is_sub_2", mainActivity.yearlyPurchased);
        mainActivity.startActivity(intent);
    }

    /**
     * Counts each call since the last onResume. It acts only when at least 20000 ms have passed
     * since that resume and the count has reached 1000000. For example, 25 s after resume with a
     * count of 3, nothing happens. When both limits are met, a held interstitial is shown; if none
     * is held, showInterstitialAd is called only when the toolbar listener exists and reports
     * consent.
     */
    public static void showAdIfDue(MainActivity mainActivity) {
        mainActivity.resumeCount++;
        // Elapsed milliseconds since onResume. For example, with lastResumeTime at 1000 and the
        // current time at 22000, 21000 ms have passed and the time limit is met.
        boolean minTimeMet = (new Date().getTime() - mainActivity.lastResumeTime) >= 20000L;
        boolean minCountMet = mainActivity.resumeCount >= 1000000L;
        if (minTimeMet && minCountMet) {
            if (mainActivity.interstitialAd != null) {
                mainActivity.interstitialAd.show(mainActivity);
            } else if (mainActivity.toolbarMenuListener != null) {
                if (mainActivity.toolbarMenuListener.hasConsent()) {
                    mainActivity.showInterstitialAd();
                }
            }
        }
    }

    public static void openMessages(MainActivity mainActivity) {
        Intent intent = new Intent(mainActivity.getApplicationContext(), MessagesActivity.class);
        intent.putExtra("is_sub_1", mainActivity.monthlyPurchased);
        intent.putExtra("is_sub_2", mainActivity.yearlyPurchased);
        mainActivity.startActivity(intent);
    }

    /**
     * Writes PREF_IS_UNLIMITED as false, then reads it back through isUnlimited so that isPremium
     * follows the stored value. updateUi changes the screen only while firstLoad is still true.
     */
    @Override
    public final void onBillingError() {
        AppPreferences.getInstance(this).prefs.edit().putBoolean("PREF_IS_UNLIMITED", false).apply();
        this.isPremium = AppPreferences.getInstance(this).isUnlimited();
        updateUi();
    }

    @Override
    public final void onBillingSetupFinished() {
        this.isPremium = AppPreferences.getInstance(this).isUnlimited();
        updateUi();
    }

    /**
     * With consent, it builds the shared adRequest, initializes the ads library, shows and loads
     * the banner, and asks the application's ad manager to load. Without consent, the banner is
     * hidden. showInterstitialAd depends on the adRequest built here.
     */
    @Override
    public final void onBillingDisconnected() {
        if (this.toolbarMenuListener.hasConsent()) {
            // getAndSet returns the previous value, so only the first consenting call reaches the
            // setup below.
            if (this.adRequested.getAndSet(true)) return;
            AdRequest.Builder builder = new AdRequest.Builder();
            this.adRequest = builder.build();
            // InterstitialLoader with code 2 receives the library's initialization callback.
            MobileAds.initialize(this, new InterstitialLoader(this, 2));
            this.adView.setVisibility(View.VISIBLE);
            this.adView.loadAd(this.adRequest);
            ((MyApp) getApplication()).adManager.loadAd(this);
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }

    /**
     * On API 33 and above, if notification permission is missing, it requests it with request code
     * 1. Otherwise, if the protected-dialog flag is on, it posts runnable code 4 after 500 ms.
     * Independently of both, a non-premium user who meets the launch and install conditions gets
     * loadConsentForm(false).
     */
    public final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        } else if (AppPreferences.getInstance(this).isEnabled("PREF_IS_PROTECTED_DIALOG")) {
            new Handler(Looper.getMainLooper()).postDelayed(new MainTaskRunnable(this, 4), 500L);
        }
        if (shouldShowSubscriptionPrompt()) {
            loadConsentForm(false);
        }
    }


    /**
     * Tints the icon for an enabled or disabled look and places it at the end in RTL locales and
     * at the start otherwise. The click listener receives the same flag, so disabled rows still
     * respond to clicks and can react differently.
     */
    public final void setupDrawerItem(int itemId, int iconResId, boolean accentColor) {
        Drawable icon = AppCompatResources.getDrawable(this, iconResId);
        TextView textView = (TextView) findViewById(itemId);
        textView.setTypeface(regularTypeface);
        if (accentColor) {
            // SRC_ATOP keeps the icon's shape and alpha and replaces its colour with the nav icon
            // colour.
            icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_nav_icon), BlendModeCompat.SRC_ATOP));
            if (CalendarUtils.isRtlLocale())
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_nav_text));
        } else {
            icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_nav_disabled_icon), BlendModeCompat.SRC_ATOP));
            if (CalendarUtils.isRtlLocale())
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_nav_disabled_text));
        }
        // The listener gets the item id as well, so one listener class can serve every drawer row.
        textView.setOnClickListener(new DrawerItemListener(this, itemId, accentColor));
    }

    /**
     * True only when at least one schedule exists and PREF_PILLS_NOTIFICATION_ENABLE is on
     * (default true). In addition, either the notification permission is still not granted on API
     * 33 and above, or the protected-dialog flag is on. Callers use it to decide whether to call
     * requestNotificationPermission.
     */
    public final boolean isPillNotificationEnabled() {
        return reminders != null && reminders.size() > 0 && AppPreferences.getInstance(this).prefs.getBoolean("PREF_PILLS_NOTIFICATION_ENABLE", true)
                && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                || AppPreferences.getInstance(this).isEnabled("PREF_IS_PROTECTED_DIALOG"));
    }

    /**
     * True for users who are not premium and who meet the isLaunchedAndInstalled condition from
     * preferences.
     */
    public final boolean shouldShowSubscriptionPrompt() {
        return !isPremium && AppPreferences.getInstance(this).isLaunchedAndInstalled();
    }

    public final void showInterstitialAd() {
        // At most one interstitial loads at a time, never while one is already held, and only
        // after onBillingDisconnected has built adRequest. Index 4 is used, so the ad unit array
        // needs at least five entries.
        if (!this.interstitialLoading && this.interstitialAd == null && this.adRequest != null) {
            // Set before the asynchronous load starts, so a second call during the load returns at
            // the first check.
            this.interstitialLoading = true;
            String[] adUnitIds = getResources().getStringArray(R.array.ad_interstitial_1_ids);
            boolean appCreated = MyApp.appCreated;
            // The result is delivered to interstitialCallback.
            InterstitialAd.load(this, adUnitIds[4], this.adRequest, this.interstitialCallback);
        }
    }

    /**
     * Does nothing if the dialog is already visible. Otherwise it clears PREF_IS_RATE_DIALOG
     * before showing, so later due-checks on that flag fail.
     */
    public final void showRateDialog() {
        if (!this.rateDialog.isShowing()) {
            AppPreferences.getInstance(this).clearFlag("PREF_IS_RATE_DIALOG");
            this.rateDialog.show();
        }
    }

    /**
     * Runs only while firstLoad is true, that is, before the first cursor is handled. It
     * reconciles pill schedules with the premium state, sets the background, styles the floating
     * buttons and drawer rows, and finally starts loader 0.
     */
    public final void updateUi() {
        if (this.firstLoad) {
            if (this.isPremium) {
                // For premium users, every schedule row whose visible column is 0 is set to 1.
                ContentValues cv = new ContentValues();
                cv.put("visible", Integer.valueOf(1));
                getContentResolver().update(ContractClass.PillsSchedule.CONTENT_URI, cv, "visible == ?", new String[]{"0"});
            } else {
                // For other users, the fields_number value from the first row of the counter URI
                // is read. A null or empty cursor leaves the count at 0.
                Cursor cursor = getContentResolver().query(ContractClass.FieldsNumber.CONTENT_URI, null, null, null, null);
                int progressCheck = 0;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        progressCheck = cursor.getInt(cursor.getColumnIndex("fields_number"));
                    }
                    cursor.close();
                }
                // More than 10 fields sends the user to InfoActivity with category 301 and
                // finishes this screen. For example, a count of 11 redirects, while 10 does not.
                boolean limitExceedCheck = progressCheck > 10;
                if (limitExceedCheck) {
                    Intent intent = new Intent(this.getApplicationContext(), InfoActivity.class);
                    intent.putExtra("category", 301);
                    startActivity(intent);
                    finish();
                }
            }
            ImageView imageView = (ImageView) this.findViewById(R.id.image_background);
            // With the PREF_THEME_IS_BACKGROUND_2 option on, a theme bitmap is decoded at a
            // reduced size. Otherwise the plain white drawable is used.
            if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_THEME_IS_BACKGROUND_2", false)) {

                TypedArray array = this.getResources().obtainTypedArray(R.array.theme_resources_array);
                // PREF_THEME_BACKGROUND_ID indexes theme_resources_array. Both it and the
                // getResourceId fallback default to 0.
                this.backgroundResId = array.getResourceId(AppPreferences.getInstance(this).prefs.getInt("PREF_THEME_BACKGROUND_ID", 0), 0);
                array.recycle();

                Resources resources = this.getResources();
                int screenWidth;
                // On API 30 and above, the width is the window width minus the left and right
                // system-bar insets. Older versions use the display metrics width.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics windowMetrics = this.getWindowManager().getCurrentWindowMetrics();
                    Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    screenWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    screenWidth = metrics.widthPixels;
                }
                int screenHeight;
                // The same split as for the width, with the top and bottom insets taken off the
                // window height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics windowMetrics = this.getWindowManager().getCurrentWindowMetrics();
                    Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    screenHeight = windowMetrics.getBounds().height() - insets.bottom - insets.top;
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    screenHeight = metrics.heightPixels;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight without allocating pixels, so
                // the real decode below can choose a sample size.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(resources, this.backgroundResId, opts);
                // These hold the full height and width until the check below halves them.
                int halfHeight = opts.outHeight;
                int halfWidth = opts.outWidth;
                // Largest power-of-two sample size that still covers the screen
                int sampleSize = 1;
                // Both sides must exceed the screen before any shrinking. Example: an image of
                // height 4000 and width 3000 on a screen of height 1900 and width 1000 is halved
                // to 2000 by 1500. With sample 1, 2000 > 1900 and 1500 > 1000, so the sample
                // becomes 2. Then 2000 / 2 = 1000 is not above 1900, so 2 is kept, and the decoded
                // image is 2000 by 1500, still covering the screen.
                if (halfHeight > screenHeight && halfWidth > screenWidth) {
                    halfHeight /= 2;
                    halfWidth /= 2;
                    while (halfHeight / sampleSize > screenHeight && halfWidth / sampleSize > screenWidth) {
                        sampleSize *= 2;
                    }
                }
                // The second decode reads pixels at the chosen sample size, in full 32-bit colour.
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sampleSize;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                imageView.setImageBitmap(BitmapFactory.decodeResource(resources, this.backgroundResId, opts));
            } else {
                imageView.setBackgroundResource(R.drawable.background_white);
            }

            // Premium users get a normally coloured notes button with listener code 11. Others get
            // a greyed button with code 12, so both cases still respond to clicks.
            Drawable notesIcon = AppCompatResources.getDrawable(this, R.drawable.ic_notes_white_fab);
            if (this.isPremium) {
                notesIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_text_title), BlendModeCompat.SRC_ATOP));
                this.notesFab.setIcon(notesIcon);
                this.notesFab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                this.notesFab.setOnClickListener(new MainClickListener(this, 11));
            } else {
                notesIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_text_icon_disabled), BlendModeCompat.SRC_ATOP));
                this.notesFab.setIcon(notesIcon);
                this.notesFab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title_disabled));
                this.notesFab.setOnClickListener(new MainClickListener(this, 12));
            }

            Drawable pillsIcon = AppCompatResources.getDrawable(this, R.drawable.ic_pills_white_fab);
            // The pills button is greyed, with listener code 0, only when viewMode is neither 4
            // nor 2 and the user is not premium. Otherwise it is normally coloured with code 13.
            if (this.viewMode != 4 && this.viewMode != 2 && !this.isPremium) {
                pillsIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_text_icon_disabled), BlendModeCompat.SRC_ATOP));
                this.pillsFab.setIcon(pillsIcon);
                this.pillsFab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title_disabled));
                this.pillsFab.setOnClickListener(new MainClickListener(this, 0));
            } else {
                pillsIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_text_title), BlendModeCompat.SRC_ATOP));
                this.pillsFab.setIcon(pillsIcon);
                this.pillsFab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));

                this.pillsFab.setOnClickListener(new MainClickListener(this, 13));
            }
            // Outside viewMode 4, the period button is enabled (code 1) in viewMode 1 or for
            // premium users, and greyed (code 2) otherwise. In viewMode 4 it is removed from the
            // layout.
            if (this.viewMode != 4) {
                Drawable periodIcon = AppCompatResources.getDrawable(this, R.drawable.ic_drop_white_fab);
                if (this.viewMode != 1 && !this.isPremium) {
                    periodIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_text_icon_disabled), BlendModeCompat.SRC_ATOP));
                    this.periodFab.setIcon(periodIcon);
                    this.periodFab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title_disabled));
                    this.periodFab.setOnClickListener(new MainClickListener(this, 2));
                } else {
                    periodIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.color_text_title), BlendModeCompat.SRC_ATOP));
                    this.periodFab.setIcon(periodIcon);
                    this.periodFab.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));

                    this.periodFab.setOnClickListener(new MainClickListener(this, 1));
                }
            } else {
                this.periodFab.setVisibility(View.GONE);
            }

            // The cycles drawer row follows the same viewMode 4 rule as the period button. When
            // shown, it is enabled under the same condition.
            if (this.viewMode == 4) {
                ((LinearLayout) this.findViewById(R.id.layout_item_cycles)).setVisibility(View.GONE);
            } else {
                this.setupDrawerItem(R.id.drawer_item_cycles,
                        R.drawable.ic_drop_white_24dp,
                        this.viewMode == 1 || this.isPremium);
            }

            // The pills row is enabled under exactly the condition that makes the pills button
            // normally coloured.
            this.setupDrawerItem(R.id.drawer_item_pills,
                    R.drawable.ic_pills_white_24dp,

                    this.viewMode == 4 || this.viewMode == 2 || this.isPremium);

            // Notes are enabled only for premium users, matching the notes button.
            this.setupDrawerItem(R.id.drawer_item_notes,
                    R.drawable.ic_notes_white_24dp,
                    this.isPremium);

            // These rows are enabled for every user.
            this.setupDrawerItem(R.id.drawer_item_settings, R.drawable.ic_settings_white_24dp, true);
            this.setupDrawerItem(R.id.drawer_item_email, R.drawable.ic_email_white_24dp, true);
            this.setupDrawerItem(R.id.drawer_item_report, R.drawable.ic_report_problem_white_24dp, true);
            this.setupDrawerItem(R.id.drawer_item_share, R.drawable.ic_share_white_24dp, true);
            this.setupDrawerItem(R.id.drawer_item_rate, R.drawable.ic_favorite_white_24dp, true);
            this.setupDrawerItem(R.id.drawer_item_pro, R.drawable.ic_whatshot_white_24dp, true);
            // Premium users have no use for the no-ads row, so it is hidden. Everyone else gets it
            // enabled.
            if (this.isPremium) {
                ((LinearLayout) this.findViewById(R.id.layout_item_noads)).setVisibility(View.GONE);
            } else {
                this.setupDrawerItem(R.id.drawer_item_noads,
                        R.drawable.ic_close_white_24dp, true);
            }
            // Starts loader 0, or reconnects to an existing one. Its cursor arrives in
            // onLoadFinished, which clears firstLoad once a non-null cursor is processed.
            LoaderManager.getInstance(this).initLoader(0, Bundle.EMPTY, this);
        }
    }

    /**
     * Marks selectedDate in the week pager and moves the pager to the page of selectedDate's week.
     * Only the current page and its two neighbours, which the offscreen limit of 1 keeps alive,
     * are updated. snap true animates the move after a 500 ms delay, and false jumps at once. The
     * month pager is not touched here.
     */
    public final void updateCalendarPages(boolean snap) {

        // The week adapter learns the new selection, so pages created later mark it too.
        weekAdapter.currentDate = selectedDate;

        int currentWeek = weekPager.getCurrentItem();
        // Despite its name, todayWeek is the page of selectedDate's week. If weeksBetween returns
        // 2, it is page 50002.
        int todayWeek = CalendarUtils.weeksBetween(startDate, selectedDate, this) + 50000;
        // Pages -1, 0 and +1 around the current item. Only the page matching todayWeek gets the
        // day offset from getDaysFromWeekStart; the others get -1, which clears their mark.
        for (int i = -1; i < 2; i++) {
            ((CalendarPageFragment) weekAdapter.instantiateItem(weekPager, currentWeek + i)).setCheckedDay(
                    currentWeek + i == todayWeek ? CalendarUtils.getDaysFromWeekStart(selectedDate, this) : -1);
        }

        int weekPos = CalendarUtils.weeksBetween(startDate, selectedDate, this) + 50000;

        // No move is made when the pager already shows the right week.
        if (weekPos != currentWeek) {
            if (snap) {
                // The lambda captures weekPos, so the delayed move targets the week computed now,
                // even if selectedDate changes before it runs.
                weekPager.postDelayed(() -> weekPager.setCurrentItem(weekPos, true), 500L);
            } else {
                weekPager.setCurrentItem(weekPos, false);
            }
        }

    }

    /**
     * Sets drawer lock mode 1, hides both toolbar menu items and the navigation icon, and shows
     * only the waiting container. onLoadFinished restores all of these when data arrives.
     */
    public final void showLoadingState() {
        drawerLayout.setDrawerLockMode(1);
        toolbar.getMenu().getItem(0).setVisible(false);
        toolbar.getMenu().getItem(1).setVisible(false);
        toolbar.setNavigationIcon(null);
        waitContainer.setVisibility(View.VISIBLE);
        noneContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);

    }

    /**
     * Ignores id and args and queries the whole data URI with no projection, selection or order.
     * onLoadFinished tells the two row kinds apart by their type column.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, ContractClass.Data.CONTENT_URI, null, null, null, null);
    }

    @Override
    public final int getThemeMode() {
        return 0;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    /**
     * Turns a tapped cell into selectedDate. Mode 2 reads the week pager and any other mode reads
     * the month pager; mode 2 matches the week adapter and mode 1 the month adapter. The page
     * offset from 50000, the cell position and the mode go to adjustDate. The week pager then
     * jumps without animation, the day pager follows, and a month tap also collapses the sliding
     * panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(CalendarClickEvent event) {
        int offset = (event.getMode() == 2
                ? this.weekPager.getCurrentItem()
                : this.monthPager.getCurrentItem()) - 50000;
        this.selectedDate = CalendarUtils.adjustDate(this.startDate, offset, event.getPosition(), event.getMode(), this);
        this.updateCalendarPages(false);
        // The day page is the day count from startDate plus 50000. For example, a date 3 days
        // after startDate gives page 50003.
        int dayPageTarget = CalendarUtils.daysBetween(this.startDate, this.selectedDate) + 50000;
        if (dayPageTarget != this.dayPager.getCurrentItem()) {
            this.dataChanged = true;
            // dataChanged is set just before the move. The day pager animates only for week
            // clicks.
            this.dayPager.setCurrentItem(dayPageTarget, event.getMode() == 2);
        }
        if (event.getMode() == 1) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * A null cursor shows the empty-state container. A cursor equal to lastCursor is skipped
     * entirely. Any other cursor is parsed into fresh collections, then the adapters are either
     * built (first load) or given the new collections. After that, the drawer is unlocked, the
     * toolbar items are shown and the data container appears.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            if (!cursor.equals(this.lastCursor)) {
                // New collections are created instead of clearing the old ones. Adapters keep
                // reading the previous data until their fields are reassigned below.
                this.dayDataByDate = new HashMap<>();
                this.reminders = new ArrayList<>();
                this.periodDates = new TreeSet();
                this.positiveOvulationTestDates = new TreeSet();
                this.negativeOvulationTestDates = new TreeSet();
                // An empty cursor skips parsing but still goes on to build or refresh the adapters
                // and show the data container, with everything empty.
                if (cursor.moveToFirst()) {
                    int typeCol = cursor.getColumnIndex("type");
                    int dateCol = cursor.getColumnIndex("date");
                    int periodCol = cursor.getColumnIndex("is_period");
                    int ovulCol = cursor.getColumnIndex("ovulation_test");
                    int pregCol = cursor.getColumnIndex("pregnancy_test");
                    int sexCol = cursor.getColumnIndex("sex");
                    int noteCol = cursor.getColumnIndex("dairy_comment");
                    int tempCol = cursor.getColumnIndex("temperature");
                    int pillIdsCol = cursor.getColumnIndex("pills_ids");
                    int takenDatesCol = cursor.getColumnIndex("taken_dates");
                    int takenTimesCol = cursor.getColumnIndex("taken_times");
                    int missedIdsCol = cursor.getColumnIndex("missed_ids");
                    int deletedCol = cursor.getColumnIndex("deleted_ids");
                    int idCol = cursor.getColumnIndex("_id");
                    int timeIdsCol = cursor.getColumnIndex("schedule_time_ids");
                    int timesCol = cursor.getColumnIndex("schedule_time_list");
                    int titleCol = cursor.getColumnIndex("title");
                    int daysCol = cursor.getColumnIndex("number_days");
                    int breaksCol = cursor.getColumnIndex("number_breaks");
                    int cyclesCol = cursor.getColumnIndex("number_cycles");
                    int countCol = cursor.getColumnIndex("count_days");
                    int schedNoteCol = cursor.getColumnIndex("schedule_comment");
                    while (!cursor.isAfterLast()) {
                        int type = cursor.getInt(typeCol);
                        // The date column must match yyyy-MM-dd exactly. Any other text throws a
                        // DateTimeParseException out of this callback.
                        LocalDate date = LocalDate.parse(
                                cursor.getString(dateCol),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd").withLocale(Locale.ENGLISH));
                        // Type 1 rows describe one day. Type 2 rows describe a pill schedule, and
                        // rows of other types are ignored.
                        if (type == 1) {
                            int ovulation = cursor.getInt(ovulCol);
                            int pregnancy = cursor.getInt(pregCol);
                            int sex = cursor.getInt(sexCol);
                            // A null note becomes an empty string and a null temperature becomes
                            // 0.0.
                            String note = cursor.isNull(noteCol)
                                    ? "" : cursor.getString(noteCol);
                            float temp = cursor.isNull(tempCol) ? 0.0F : cursor.getFloat(tempCol);
                            boolean period = cursor.getInt(periodCol) == 1;
                            ArrayList<Integer> pillIds = new ArrayList();
                            // Id lists are stored as comma-separated text. For example, "3, 7,12"
                            // gives [3, 7, 12]. A null column gives an empty list. An empty string
                            // yields one empty token, which Integer.parseInt rejects.
                            String pillIdsStr = cursor.getString(pillIdsCol);
                            if (pillIdsStr != null) {
                                for (String half : new ArrayList<String>(Arrays.asList(pillIdsStr.split(",")))) {
                                    pillIds.add(Integer.parseInt(half.trim()));
                                }
                            }
                            ArrayList<String> takenDates = new ArrayList();
                            // Dates and times are kept as trimmed strings, split the same way as
                            // the id lists.
                            String takenDatesStr = cursor.getString(takenDatesCol);
                            if (takenDatesStr != null) {
                                for (String half : new ArrayList<String>(Arrays.asList(takenDatesStr.split(",")))) {
                                    takenDates.add(half.trim());
                                }
                            }
                            ArrayList<String> takenTimes = new ArrayList();
                            String takenTimesStr = cursor.getString(takenTimesCol);
                            if (takenTimesStr != null) {
                                for (String half : new ArrayList<String>(Arrays.asList(takenTimesStr.split(",")))) {
                                    takenTimes.add(half.trim());
                                }
                            }
                            ArrayList<Integer> missedIds = new ArrayList();
                            String missedIdsStr = cursor.getString(missedIdsCol);
                            if (missedIdsStr != null) {
                                for (String half : new ArrayList<String>(Arrays.asList(missedIdsStr.split(",")))) {
                                    missedIds.add(Integer.parseInt(half.trim()));
                                }
                            }
                            ArrayList<Integer> deletedIds = new ArrayList();
                            String deletedStr = cursor.getString(deletedCol);
                            if (deletedStr != null) {
                                for (String half : new ArrayList<String>(Arrays.asList(deletedStr.split(",")))) {
                                    deletedIds.add(Integer.parseInt(half.trim()));
                                }
                            }
                            // HashMap.put means a second type-1 row for the same date replaces the
                            // first Event. The date sets below simply keep one copy of that date.
                            this.dayDataByDate.put(date, new Event(date,
                                    period, temp, ovulation, pregnancy, sex, note,
                                    pillIds, takenDates, takenTimes, missedIds, deletedIds));
                            if (period) {
                                this.periodDates.add(date);
                            }
                            // Only values 2 and 1 are recorded. Any other ovulation_test value
                            // puts the date in neither set.
                            if (ovulation == 2) {
                                this.positiveOvulationTestDates.add(date);
                            } else if (ovulation == 1) {
                                this.negativeOvulationTestDates.add(date);
                            }
                        } else if (type == 2) {
                            int id = cursor.getInt(idCol);
                            String title = cursor.getString(titleCol);
                            int days = cursor.getInt(daysCol);
                            int breaks = cursor.getInt(breaksCol);
                            int cycles = cursor.getInt(cyclesCol);
                            boolean countDays = cursor.getInt(countCol) == 1;
                            String schedNote = cursor.getString(schedNoteCol);
                            HashMap<Integer, String> timesMap = new HashMap();
                            String timeIdsCols = cursor.getString(timeIdsCol);
                            String timesCols = cursor.getString(timesCol);
                            // Both columns must be present, or the schedule gets an empty time
                            // map. The ids and times pair up by position, and the times list must
                            // be at least as long as the id list. For example, "1,2" with
                            // "08:00,20:00" gives {1=08:00, 2=20:00}. A repeated id keeps the
                            // later time, and times are not trimmed.
                            if (timeIdsCols != null && timesCols != null) {
                                ArrayList<String> timeIdsList = new ArrayList(Arrays.asList(timeIdsCols.split(",")));
                                ArrayList<String> timesList = new ArrayList(Arrays.asList(timesCols.split(",")));
                                for (int i = 0; i < timeIdsList.size(); i++) {
                                    timesMap.put(Integer.parseInt(timeIdsList.get(i).trim()), timesList.get(i));
                                }
                            }
                            this.reminders.add(new Schedule(
                                    id, date, title, days, breaks, cycles, schedNote, timesMap, countDays));
                        }
                        cursor.moveToNext();
                    }
                }
                // On the first load, each pager gets its adapter and starts at page 50000, which
                // is startDate, today. The month pager starts invisible. Each pager gets a
                // DayChangeListener with its own code (0 day, 1 week, 2 month), and the sliding
                // panel gets its state controller.
                if (this.firstLoad) {
                    this.dayAdapter = new DayPillsPagerAdapter(
                            this.getSupportFragmentManager(),
                            this.startDate,
                            this.todayDate,
                            this.dayDataByDate,
                            this.periodDates,
                            this.positiveOvulationTestDates,
                            this.negativeOvulationTestDates,
                            this.reminders,
                            this.cycleLength,
                            this.daysInPeriod,
                            this.showPills,
                            this.showOvulation,
                            this.pillsBeforeDays);
                    this.dayPager.setAdapter(this.dayAdapter);
                    this.dayPager.setCurrentItem(50000, false);
                    this.dayPager.addOnPageChangeListener(new DayChangeListener(this, 0));
                    this.weekAdapter = new CalendarPagerAdapter(
                            this.getSupportFragmentManager(),
                            this,
                            2,
                            this.startDate,
                            this.todayDate,
                            this.selectedDate,
                            this.dayDataByDate,
                            this.periodDates,
                            this.positiveOvulationTestDates,
                            this.negativeOvulationTestDates,
                            this.reminders,
                            this.cycleLength,
                            this.daysInPeriod,
                            this.showPills,
                            this.showOvulation);
                    this.weekPager.setAdapter(this.weekAdapter);
                    this.weekPager.setCurrentItem(50000, false);
                    this.weekLayout = (RelativeLayout) this.findViewById(R.id.layout_week);
                    this.weekPager.addOnPageChangeListener(new DayChangeListener(this, 1));
                    this.monthAdapter = new CalendarPagerAdapter(
                            this.getSupportFragmentManager(),
                            this,
                            1,
                            this.startDate,
                            this.todayDate,
                            this.selectedDate,
                            this.dayDataByDate,
                            this.periodDates,
                            this.positiveOvulationTestDates,
                            this.negativeOvulationTestDates,
                            this.reminders,
                            this.cycleLength,
                            this.daysInPeriod,
                            this.showPills,
                            this.showOvulation);
                    this.monthPager.setAdapter(this.monthAdapter);
                    this.monthPager.setCurrentItem(50000, false);
                    this.monthPager.setVisibility(View.INVISIBLE);
                    this.monthPager.addOnPageChangeListener(new DayChangeListener(this, 2));
                    SlidingUpPanelLayout panel = this.slidingPanel;
                    PanelStateController panelListener = new PanelStateController(this);
                    panel.addPanelSlideListener(panelListener);
                    // tutorialPosted keeps the tutorial runnable from being queued a second time.
                    if (!this.tutorialPosted) {
                        this.handler.postDelayed(this.tutorialRunnable, 0L);
                        this.tutorialPosted = true;
                    }
                } else {
                    // On later loads, the adapters keep their instances and receive the new
                    // collections and the current cycle settings by reference.
                    this.dayAdapter.dayData = this.dayDataByDate;
                    this.dayAdapter.periodDates = this.periodDates;
                    this.dayAdapter.positiveOvulationDates = this.positiveOvulationTestDates;
                    this.dayAdapter.negativeOvulationDates = this.negativeOvulationTestDates;
                    this.dayAdapter.pillSchedules = this.reminders;
                    this.dayAdapter.cycleLength = this.cycleLength;
                    this.dayAdapter.daysInPeriod = this.daysInPeriod;
                    this.dayAdapter.showOvulation = this.showOvulation;
                    this.dayAdapter.pillsBeforeDays = this.pillsBeforeDays;
                    this.weekAdapter.dayData = this.dayDataByDate;
                    this.weekAdapter.periodDates = this.periodDates;
                    this.weekAdapter.positiveOvulationDates = this.positiveOvulationTestDates;
                    this.weekAdapter.negativeOvulationDates = this.negativeOvulationTestDates;
                    this.weekAdapter.pillSchedules = this.reminders;
                    this.weekAdapter.cycleLength = this.cycleLength;
                    this.weekAdapter.daysInPeriod = this.daysInPeriod;
                    this.weekAdapter.showPills = this.weekAdapter.showPills;
                    this.weekAdapter.showOvulation = this.showOvulation;
                    this.monthAdapter.dayData = this.dayDataByDate;
                    this.monthAdapter.periodDates = this.periodDates;
                    this.monthAdapter.positiveOvulationDates = this.positiveOvulationTestDates;
                    this.monthAdapter.negativeOvulationDates = this.negativeOvulationTestDates;
                    this.monthAdapter.pillSchedules = this.reminders;
                    this.monthAdapter.cycleLength = this.cycleLength;
                    this.monthAdapter.daysInPeriod = this.daysInPeriod;
                    this.monthAdapter.showPills = this.monthAdapter.showPills;
                    this.monthAdapter.showOvulation = this.showOvulation;
                }
                // Lock mode 0 replaces the mode 1 set by showLoadingState.
                this.drawerLayout.setDrawerLockMode(0);
                AppPreferences ratePreferences = AppPreferences.getInstance(this.getApplicationContext());
                // Toolbar item 0 is shown when the rate dialog is due; failing that, when the
                // protected dialog is due; failing that, when the unlimited dialog should show.
                // The first two checks use the launch flag and install ages of 1 and 2 from
                // preferences.
                boolean rateDialogDue = ratePreferences.isEnabled("PREF_IS_RATE_DIALOG")
                        && ratePreferences.hasLaunched()
                        && ratePreferences.isInstalledFor(1L);

                if (!rateDialogDue) {
                    AppPreferences protectedPreferences = AppPreferences.getInstance(this.getApplicationContext());
                    boolean protectedDialogDue = protectedPreferences.isEnabled("PREF_IS_PROTECTED_DIALOG")
                            && protectedPreferences.hasLaunched()
                            && protectedPreferences.isInstalledFor(2L);
                    if (protectedDialogDue
                            || AppPreferences.getInstance(this.getApplicationContext())
                            .shouldShowUnlimitedDialog(this.isPremium)) {
                        this.toolbar.getMenu().getItem(0).setVisible(true);
                    }
                } else {
                    this.toolbar.getMenu().getItem(0).setVisible(true);
                }
                // Item 1 and the navigation icon come back whenever data has loaded.
                this.toolbar.getMenu().getItem(1).setVisible(true);
                this.toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
                this.noneContainer.setVisibility(View.INVISIBLE);
                this.waitContainer.setVisibility(View.INVISIBLE);
                this.dataContainer.setVisibility(View.VISIBLE);
                // Runs once, on the first processed cursor. The tutorial (runnable code 1 after
                // 500 ms) takes priority. Otherwise the notification permission is requested if
                // pill reminders need it, or else the subscription consent form is loaded. All
                // alarms are scheduled in every case.
                if (this.firstLoad) {
                    if (AppPreferences.getInstance(this).prefs.getBoolean("PREF_IS_TUTORIAL", true)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new MainTaskRunnable(this, 1), 500L);
                    } else if (isPillNotificationEnabled()) {
                        requestNotificationPermission();
                    } else if (shouldShowSubscriptionPrompt()) {
                        loadConsentForm(true);
                    }

                    RestartReceiver.scheduleAllAlarms(this);
                    // Clearing the flag stops updateUi from running again, stops onResume from
                    // showing the waiting state, and makes later loads take the refresh branch.
                    this.firstLoad = false;
                }
            }
        } else {
            // A null cursor leaves only the empty-state container visible and hides both menu
            // items and the navigation icon.
            this.toolbar.getMenu().getItem(0).setVisible(false);
            this.toolbar.getMenu().getItem(1).setVisible(false);
            this.toolbar.setNavigationIcon(null);
            this.waitContainer.setVisibility(View.INVISIBLE);
            this.dataContainer.setVisibility(View.INVISIBLE);
            this.noneContainer.setVisibility(View.VISIBLE);
        }

        // Stored last, so the next call can compare against it. A null cursor is stored as well.
        this.lastCursor = cursor;
    }

    /**
     * Handles the first matching case, in this order: hides any tutorial, closes an open drawer,
     * collapses an expanded panel, closes the floating menu, shows the rate dialog once if due and
     * online, and otherwise uses two-press exit. Example: a press at time t shows the toast, a
     * press at t+1500 ms moves the task to the back, and a press at t+2500 ms shows the toast
     * again.
     */
    @Override
    public final void handleBackPressed() {
        boolean showcaseShowing = this.showcaseViews != null &&
                this.showcaseViews.size() > 0;
        if (showcaseShowing) {
            if (this.showcaseViews != null && !this.showcaseViews.isEmpty()) {
                for (int i = 0; i < this.showcaseViews.size(); i++) {
                    MaterialShowcaseView sequence = (MaterialShowcaseView) this.showcaseViews.get(i);
                    if (sequence != null) {
                        sequence.hide();
                    }
                }
            }
            // Clearing the list lets the next back press reach the later cases. After the
            // tutorial, the same permission-or-consent follow-up runs as on a first load without a
            // tutorial.
            MaterialShowcaseView.resetAll(this);
            this.showcaseViews.clear();
            if (isPillNotificationEnabled()) {
                requestNotificationPermission();
            } else if (shouldShowSubscriptionPrompt()) {
                loadConsentForm(true);
            }
            return;
        }

        boolean drawerOpen = this.drawerLayout != null;
        if (drawerOpen) {
            // isDrawerOpen is only reached when drawerLayout is not null.
            drawerOpen = this.drawerLayout.isDrawerOpen(8388611);
        }
        if (drawerOpen) {
            this.drawerLayout.closeDrawers();
        } else {
            boolean panelExpanded = this.slidingPanel != null &&
                    this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
            if (panelExpanded) {
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if (this.fabMenuOpen) {

                // Mirrors the closing branch of toggleFabMenu. The period button stays untouched
                // in viewMode 4.
                if (this.viewMode != 4) {
                    this.periodFab.setVisibility(View.INVISIBLE);
                }
                this.pillsFab.setVisibility(View.INVISIBLE);
                this.notesFab.setVisibility(View.INVISIBLE);
                this.menuFab.startAnimation(this.rotateCloseAnim);
                this.fabMenuOpen = false;
            } else {

                boolean shouldShowRateDialog = AppPreferences.getInstance(this).shouldShowRateDialog()
                        && CalendarUtils.isNetworkConnected(this)
                        && !this.rateDialogShown;
                if (shouldShowRateDialog) {
                    this.rateDialogShown = true;
                    this.showRateDialog();
                } else if (this.lastBackPressTime + 2000L <= System.currentTimeMillis()) {
                    CalendarUtils.showToast(this, R.string.press_back);
                    this.lastBackPressTime = System.currentTimeMillis();
                } else {
                    this.moveTaskToBack(true);
                }
            }
        }
    }

    /**
     * Wraps the existing default uncaught-exception handler before anything else runs. On the
     * first run, it only records the install time, opens IntroActivity and finishes. On later
     * runs, it creates the pills notification channel, resets state, caches preferences, binds
     * views and builds both dialogs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new FilteredExceptionHandler(defaultHandler));
        super.onCreate(savedInstanceState);
        // PREF_FIRST_RUN is read here with default true but is not written in this class.
        boolean firstRun = AppPreferences.getInstance(this).prefs.getBoolean("PREF_FIRST_RUN", true);
        if (firstRun) {
            AppPreferences.getInstance(this).prefs.edit().putLong("PREF_INSTALL_DATE",
                    new Date().getTime()).apply();
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist from API 26. The channel id "10001" is created with
                // high importance, and creating it again on each launch is accepted by the
                // platform.
                NotificationChannel pillsChannel = new NotificationChannel("10001", this.getString(R.string.pills_category), NotificationManager.IMPORTANCE_HIGH);
                ((NotificationManager) this.getApplicationContext().getSystemService("notification"))
                        .createNotificationChannel(pillsChannel);
            }

            this.lastCursor = null;
            // The three dates start equal, so page 50000 of the day, week and month pagers all
            // show today.
            LocalDate today = LocalDate.now();
            this.startDate = today;
            this.selectedDate = today;
            this.todayDate = today;
            boolean appCreated = MyApp.appCreated;
            this.viewMode = 4;
            this.dialogShown = false;
            this.dataChanged = false;
            this.fabMenuOpen = false;
            this.firstLoad = true;
            this.tutorialPosted = false;
            this.pendingInit = false;
            this.rateDialogShown = false;
            this.interstitialAd = null;
            this.interstitialLoading = false;
            // Resets the data-value flag through setDataValueChanged at each launch.
            AppPreferences.getInstance(this).setDataValueChanged(false);
            AppPreferences launchPreferences = AppPreferences.getInstance(this);
            // Counts launches after the first run. The count is stored back with apply, which
            // writes asynchronously.
            int launchTimes = AppPreferences.getInstance(this).prefs.getInt("PREF_LAUNCH_TIMES", 0) + 1;
            launchPreferences.prefs.edit().putInt("PREF_LAUNCH_TIMES", launchTimes).apply();
            // These cached values are what onResume compares with the stored ones to decide
            // whether to restart the screen.
            this.calendarType = AppPreferences.getInstance(this).prefs.getInt("PREF_CALENDAR_TYPE", 1);
            this.showPeriod = AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_PERIOD", true);
            this.showOvulation = AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_OVULATION", true);
            this.showSex = AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_SEX", true);
            this.showPills = AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_PILLS", true);
            this.showNotes = AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_NOTES", true);
            this.cycleLength = AppPreferences.getInstance(this).getPeriodLength();
            this.daysInPeriod = AppPreferences.getInstance(this).prefs.getInt("PREF_DAYS_IN_PERIOD", 5);
            this.pillsBeforeDays = AppPreferences.getInstance(this).prefs.getInt("PREF_PILLS_BEFORE_DAYS", 2);
            this.isPremium = AppPreferences.getInstance(this).isUnlimited();
            // The banner stays hidden until onBillingDisconnected finds consent.
            this.adView = (AdView) this.findViewById(R.id.ad_view);
            this.adView.setVisibility(View.GONE);
            this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            this.noneContainer = (RelativeLayout) this.findViewById(R.id.none_container);
            this.dataContainer = (RelativeLayout) this.findViewById(R.id.data_container);
            this.waitContainer = (FrameLayout) this.findViewById(R.id.wait_container);
            ((TextView) this.findViewById(R.id.text_view_error)).setTypeface(regularTypeface);
            this.tryAgainButton = (MaterialButton) this.findViewById(R.id.btn_try_again);
            this.tryAgainButton.setTypeface(titleTypeface);
            // The retry button uses listener code 3.
            this.tryAgainButton.setOnClickListener(new MainClickListener(this, 3));
            this.toolbar = (MaterialToolbar) this.findViewById(R.id.toolbar);
            toolbarTitle.setText(CalendarUtils.getPillsName(this));
            this.toolbar.setNavigationOnClickListener(new MainClickListener(this, 8));
            this.toolbar.setOnMenuItemClickListener(new MainMenuItemListener(this));
            this.rotateOpenAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_open_menu);
            this.rotateCloseAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_close_menu);
            this.fromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.from_bottom_menu);
            this.menuFab = (FloatingActionButton) this.findViewById(R.id.fab_menu);
            this.menuFab.setOnClickListener(new MainClickListener(this, 10));
            this.periodFab = (ExtendedFloatingActionButton) this.findViewById(R.id.fab_period);
            this.periodFab.setText(this.getString(R.string.fab_space_start) + this.getString(R.string.period_name));
            this.periodFab.setTypeface(regularTypeface);
            this.pillsFab = (ExtendedFloatingActionButton) this.findViewById(R.id.fab_pills);
            this.pillsFab.setText(this.getString(R.string.fab_space_start) + this.getString(R.string.pills_name));
            this.pillsFab.setTypeface(regularTypeface);
            ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.findViewById(R.id.fab_notes);
            this.notesFab = extendedFloatingActionButton;
            extendedFloatingActionButton.setText(this.getString(R.string.fab_space_start) + this.getString(R.string.notes_name));
            this.notesFab.setTypeface(regularTypeface);
            this.slidingPanel = (SlidingUpPanelLayout) this.findViewById(R.id.sliding_layout);
            this.weekPager = (CalendarViewPager) this.findViewById(R.id.pager_week);
            // An offscreen limit of 1 keeps the neighbouring pages alive. The event handlers rely
            // on this when they instantiate items at the current position plus or minus 1.
            this.weekPager.setOffscreenPageLimit(1);
            // In RTL locales, each pager is rotated 180 degrees about its vertical axis, which
            // mirrors its swipe direction.
            if (CalendarUtils.isRtlLocale()) {
                this.weekPager.setRotationY(180.0F);
            }
            this.monthPager = (CalendarViewPager) this.findViewById(R.id.pager_month);
            this.monthPager.setOffscreenPageLimit(1);
            if (CalendarUtils.isRtlLocale()) {
                this.monthPager.setRotationY(180.0F);
            }
            this.dayPager = (CalendarViewPager) this.findViewById(R.id.pager_day);
            this.dayPager.setOffscreenPageLimit(1);
            if (CalendarUtils.isRtlLocale()) {
                this.dayPager.setRotationY(180.0F);
            }
            // Builds the notifications dialog kept in alertDialog. The first divider and button
            // are hidden, so only the know-more button (code 9) remains.
            View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_alert, null);
            TextView titleView = (TextView) dialogView.findViewById(R.id.text_title);
            titleView.setText(R.string.notifications_sleep_mode_title);
            titleView.setTypeface(titleTypeface);
            TextView messageView = (TextView) dialogView.findViewById(R.id.text_message);
            messageView.setText(R.string.notifications_not_working_intro);
            messageView.setTypeface(regularTypeface);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setView(dialogView);
            this.alertDialog = builder.create();
            dialogView.findViewById(R.id.line_1).setVisibility(View.GONE);
            MaterialButton btn1 = (MaterialButton) dialogView.findViewById(R.id.btn_1);
            btn1.setVisibility(View.GONE);
            MaterialButton btn2 = (MaterialButton) dialogView.findViewById(R.id.btn_2);
            btn2.setText(R.string.know_more_button);
            btn2.setTypeface(blackTypeface);
            btn2.setOnClickListener(new MainClickListener(this, 9));
            // Builds the rate dialog reused by showRateDialog, with buttons coded 4 and 5.
            dialogView = this.getLayoutInflater().inflate(R.layout.dialog_rate, null);
            ((TextView) dialogView.findViewById(R.id.text_title)).setTypeface(titleTypeface);
            ((TextView) dialogView.findViewById(R.id.text_message)).setTypeface(regularTypeface);
            builder = new MaterialAlertDialogBuilder(this);
            builder.setView(dialogView);
            this.rateDialog = builder.create();
            btn1 = (MaterialButton) dialogView.findViewById(R.id.btn_1);
            btn1.setTypeface(blackTypeface);
            btn1.setOnClickListener(new MainClickListener(this, 4));
            btn2 = (MaterialButton) dialogView.findViewById(R.id.btn_2);
            btn2.setTypeface(blackTypeface);
            btn2.setOnClickListener(new MainClickListener(this, 5));
            MaterialButton btn3 = (MaterialButton) dialogView.findViewById(R.id.btn_3);
            btn3.setTypeface(blackTypeface);
            // The third button reads as cancel (code 6) while no remind interval is stored, that
            // is, while it is 0. Otherwise it reads as no (code 7).
            if (AppPreferences.getInstance(this).prefs.getLong("PREF_REMIND_RATE_INTERVAL", 0L) == 0L) {
                btn3.setText(R.string.rate_dialog_cancel);
                btn3.setOnClickListener(new MainClickListener(this, 6));
            } else {
                btn3.setText(R.string.rate_dialog_no);
                btn3.setOnClickListener(new MainClickListener(this, 7));
            }
            // Cancelling by back or outside touch is handled separately from the three buttons.
            this.rateDialog.setOnCancelListener(new RateDialogCancelListener(this));
        }
    }

    /**
     * Resets the ad counters at each resume. On the first load, it shows the waiting state and
     * starts billing. Later, if the data flag is set or any cached setting or the premium state
     * differs from preferences, a new MainActivity is started. Otherwise only toolbar item 0 is
     * rechecked.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.lastResumeTime = new Date().getTime();
        this.resumeCount = 0;
        if (this.firstLoad) {

            this.showLoadingState();
            setupBillingClient();
        } else {
            boolean dataValueChange = AppPreferences.getInstance(this).prefs
                    .getBoolean("PREF_IS_DATA_VALUE_CHANGE", false);
            if (!dataValueChange) {
                boolean sameCalendarType = this.calendarType ==
                        AppPreferences.getInstance(this).prefs.getInt("PREF_CALENDAR_TYPE", 1);
                if (sameCalendarType
                        && this.showPeriod == AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_PERIOD", true)
                        && this.showOvulation == AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_OVULATION", true)
                        && this.showSex == AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_SEX", true)
                        && this.showPills == AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_PILLS", true)
                        && this.showNotes == AppPreferences.getInstance(this).prefs.getBoolean("PREF_CALENDAR_NOTES", true)
                        && this.cycleLength == AppPreferences.getInstance(this).getPeriodLength()
                        && this.daysInPeriod == AppPreferences.getInstance(this).prefs.getInt("PREF_DAYS_IN_PERIOD", 5)
                        && this.pillsBeforeDays == AppPreferences.getInstance(this).prefs.getInt("PREF_PILLS_BEFORE_DAYS", 2)
                        && this.isPremium == AppPreferences.getInstance(this).isUnlimited()) {
                    // Item 0 is hidden only when the unlimited, protected and rate dialogs are all
                    // not due. This is the reverse of the check in onLoadFinished that shows it.
                    if (!AppPreferences.getInstance(this.getApplicationContext())
                            .shouldShowUnlimitedDialog(this.isPremium)) {
                        AppPreferences protectedPreferences = AppPreferences.getInstance(this.getApplicationContext());
                        boolean protectedDialogDue = protectedPreferences.isEnabled("PREF_IS_PROTECTED_DIALOG")
                                && protectedPreferences.hasLaunched()
                                && protectedPreferences.isInstalledFor(2L);
                        if (!protectedDialogDue) {
                            AppPreferences ratePreferences = AppPreferences.getInstance(this.getApplicationContext());
                            boolean rateDialogDue = ratePreferences.isEnabled("PREF_IS_RATE_DIALOG")
                                    && ratePreferences.hasLaunched()
                                    && ratePreferences.isInstalledFor(1L);
                            if (!rateDialogDue) {
                                this.toolbar.getMenu().getItem(0).setVisible(false);
                            }
                        }
                    }
                    return;
                }
            }
            // Reached when something changed. The new activity is built from the current stored
            // settings.
            this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        }
    }

    /**
     * Recomputes the cycle type of the 7 days shown on the current week page and repaints that
     * page's day backgrounds. Position 0 with mode 2 gives adjustDate the first date of the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(PeriodClickEvent event) {
        HashMap dayTypes = new HashMap<>();
        LocalDate weekDate = CalendarUtils.adjustDate(
                this.startDate,
                this.weekPager.getCurrentItem() - 50000,
                0, 2, this);

        // Days 0 to 6 are counted from the page's first date. For example, a page starting on a
        // Monday gives entries for Monday through Sunday, keyed 0 to 6.
        for (int i = 0; i < 7; i++) {
            CalendarDay info = CalendarUtils.computeCycleDayInfo(
                    weekDate.plusDays(i),
                    this.todayDate,
                    this.periodDates,
                    this.positiveOvulationTestDates,
                    this.negativeOvulationTestDates,
                    this.cycleLength,
                    this.daysInPeriod,
                    this.showOvulation);
            dayTypes.put(i, info.getDayType());
        }

        AppPreferences.getInstance(this).prefs.getInt("PREF_DAYS_IN_PERIOD", 5);
        ((CalendarPageFragment) this.weekAdapter.instantiateItem(this.weekPager, this.weekPager.getCurrentItem()))
                .updateDayBackgrounds(dayTypes, new ArrayList<>(), false);
    }

    /**
     * Flips the stored PREF_DONE_LIST_SHOW value (default true) and updates the taken list on the
     * current day page and its neighbours. The branch tests the value from before the flip: if it
     * was true, the lists are shown with the hide label, and false is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(ShowClickEvent event) {
        final boolean doneListShown = AppPreferences.getInstance(this).prefs.getBoolean("PREF_DONE_LIST_SHOW", true);
        AppPreferences.getInstance(this).prefs.edit().putBoolean("PREF_DONE_LIST_SHOW", !doneListShown).apply();
        for (int i = -1; i < 2; ++i) {
            DayPillsFragment fragment = (DayPillsFragment) this.dayAdapter.instantiateItem(this.dayPager, this.dayPager.getCurrentItem() + i);
            if (doneListShown) {
                fragment.doneRecyclerView.setVisibility(View.VISIBLE);
                fragment.showButton.setText(R.string.info_taken_hide);
                fragment.showButton.setIconResource(R.drawable.ic_hide_black_24dp);
            } else {
                fragment.doneRecyclerView.setVisibility(View.GONE);
                fragment.showButton.setText(R.string.info_taken_show);
                fragment.showButton.setIconResource(R.drawable.ic_show_black_24dp);
            }
        }
    }

    /**
     * Repaints the ticked day on the week page and the month pages that contain the event's date.
     * Then, if the rate dialog is due and a network is connected, it posts runnable code 2 after
     * 1000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(TodoUpdateEvent event) {
        int index = CalendarUtils.weeksBetween(this.startDate, event.getCurrentDate(), this) + 50000;
        int pagerPosition = this.weekPager.getCurrentItem();

        // Only the page equal to the event's week, among the current page and its neighbours, is
        // updated. The last argument is true only when that page is the one on screen.
        for (int offset = -1; offset < 2; offset++) {
            int page = pagerPosition + offset;
            if (page == index) {
                ((CalendarPageFragment) this.weekAdapter.instantiateItem(this.weekPager, page)).updateTodoBackground(
                        CalendarUtils.getDaysFromWeekStart(event.getCurrentDate(), this), event.getIsTaken(), pagerPosition == index);
                break;
            }
        }

        int monthPosition = this.monthPager.getCurrentItem();
        for (int offset = -1; offset < 2; offset++) {
            int page = monthPosition + offset;
            // day is the number of days from the page's first date (position 0, mode 1) to the
            // event's date. For example, a page starting on March 30 and an event on April 10
            // gives cell 11.
            int day = CalendarUtils.daysBetween(
                    CalendarUtils.adjustDate(this.startDate, page - 50000, 0, 1, this), event.getCurrentDate());
            // A month page shows 42 day cells
            if (day >= 0 && day < 42) {
                ((CalendarPageFragment) this.monthAdapter.instantiateItem(this.monthPager, page)).updateTodoBackground(day, event.getIsTaken(), false);
            }
        }

        if (AppPreferences.getInstance(this).shouldShowRateDialog() && CalendarUtils.isNetworkConnected(this)) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new MainTaskRunnable(this, 2), 1000L);
        }
    }

    /**
     * Removing the runnable stops the tutorial from running after the activity is gone. The
     * billing connection is ended before the superclass teardown.
     */
    @Override
    public final void onDestroy() {

        this.handler.removeCallbacks(this.tutorialRunnable);
        this.endBillingConnection();
        super.onDestroy();
    }

    /**
     * After the framework restores saved state, it starts a fresh MainActivity, which reloads
     * everything from preferences and the provider.
     */
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Registering here means the doThis handlers receive events only while the screen is started.
     * The isRegistered check avoids the EventBus error on registering twice.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering in onStop pairs with onStart, so events posted while the screen is stopped are
     * not delivered to it.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
