/*
 * Shows the subscription offer screen. After billing setup it reads the monthly and yearly product
 * details inherited from SubscriptionActivity and shows one of three layouts: a first-time
 * subscribe offer, a switch offer for a plan that is auto-renewing, or a resubscribe offer when
 * renewal is off. Each onResume shows the wait container and calls setupBillingClient.
 * onBillingSetupFinished then either leaves for MainActivity or calls queryProductDetails, and
 * onProductDetailsResponse fills the views and shows the data container. Button clicks go to
 * PremiumClickListener with an integer code per button, and every analytics event carries the
 * source read from the launch intent.
 */
package com.soldevio.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.calendar.listeners.PremiumClickListener;
import app.calendar.listeners.SubscriptionActivity;
import app.calendar.listeners.ToolbarMenuListener;

import app.settings.AppPreferences;

import calendar.util.CalendarUtils;

public class PremiumActivity extends SubscriptionActivity {
    public static final int DEFAULT_MODE = 0;

    public TextView errorText;
    public TextView aboutText;
    public TextView infoText;
    public TextView priceText;
    public MaterialButton tryAgainButton;
    public MaterialButton monthlyButton;
    public MaterialButton yearlyButton;
    public MaterialButton updateMonthlyButton;
    public MaterialButton updateYearlyButton;
    public MaterialButton resubscribeMonthlyButton1;
    public MaterialButton resubscribeMonthlyButton2;
    public MaterialButton resubscribeYearlyButton1;
    public MaterialButton resubscribeYearlyButton2;
    public LinearLayout subscribeLayout;
    public LinearLayout updateLayout;
    public LinearLayout resubscribeLayout;
    public LinearLayout onboardLayout;

    /**
     * Set to true only in onCreate and cleared only after the subscribe layout is filled, so
     * unlimited_start is logged once per activity instance even though every resume queries the
     * product details again.
     */
    public boolean firstLaunch;
    /**
     * True when the intent's event_type is onboard_first. It swaps the toolbar back icon for a
     * close menu, hides the monthly button, keeps onboardLayout, lets an already-unlimited user
     * skip the offer, and changes back-press handling.
     */
    public boolean isOnboarding;
    /**
     * Never null after onCreate, because a missing extra becomes the empty string. It is sent as
     * the source parameter of every analytics event logged here.
     */
    public String source;

    /**
     * Milliseconds of the last onboarding back press that showed the reminder toast. It starts at
     * 0, so the first press always shows the toast.
     */
    public long lastBackPressTime;

    public FirebaseAnalytics analytics;

    /**
     * The wait, data and none containers form a three-way state: showWaitState,
     * onProductDetailsResponse, onBillingError and showErrorMessage each leave exactly one of them
     * visible.
     */
    public FrameLayout waitContainer;
    public FrameLayout dataContainer;
    public RelativeLayout noneContainer;

    /**
     * Reads activity.analytics and activity.source, so it must not be called before onCreate has
     * set them; period is passed through unchanged into the event bundle.
     */
    public static void logUnlimitedClick(PremiumActivity activity, String period) {
        Bundle args = new Bundle();
        args.putString("type", "unlimited_activity");
        args.putString("period", period);
        args.putString("source", activity.source);
        activity.analytics.logEvent("unlimited_click", args);
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }

    /**
     * This screen reports that a lock is required, whereas PremiumIntroActivity reports the
     * opposite.
     */
    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_premium;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstLaunch = true;

        // Defaulting to the empty string keeps source non-null for the onboarding comparison and
        // for the analytics bundles.
        source = getIntent().getStringExtra("event_type");
        if (source == null) {
            source = "";
        }
        isOnboarding = TextUtils.equals(source, "onboard_first");

        analytics = FirebaseAnalytics.getInstance(this);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // The navigation click uses code 4. In onboarding the icon is removed below but this
        // listener stays set.
        toolbar.setNavigationOnClickListener(new PremiumClickListener(this, 4));
        // Onboarding replaces the back arrow with a close menu item handled by
        // ToolbarMenuListener, and shows CalendarUtils.getPillsName as the inherited toolbarTitle.
        if (isOnboarding) {
            toolbar.setNavigationIcon(null);
            toolbarTitle.setText(CalendarUtils.getPillsName(this));
            toolbar.inflateMenu(R.menu.menu_close);
            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(7, this));
        }

        noneContainer = findViewById(R.id.none_container);
        dataContainer = findViewById(R.id.data_container);
        waitContainer = findViewById(R.id.wait_container);

        errorText = findViewById(R.id.text_view_error);
        errorText.setTypeface(lightTypeface);
        tryAgainButton = findViewById(R.id.btn_try_again);
        tryAgainButton.setTypeface(boldTypeface);

        subscribeLayout = findViewById(R.id.subscribe_layout);
        updateLayout = findViewById(R.id.update_layout);
        resubscribeLayout = findViewById(R.id.resubscribe_layout);
        onboardLayout = findViewById(R.id.onboard_layout);

        TextView textOr = findViewById(R.id.text_or);
        // The same text_or string is title-cased at runtime for both the subscribe and the
        // resubscribe separators; text_update is handled the same way below.
        textOr.setText(CalendarUtils.toTitleCase(getString(R.string.text_or)));
        textOr.setTypeface(lightTypeface);

        TextView textOnboard = findViewById(R.id.text_onboard);
        textOnboard.setTypeface(lightTypeface);
        // The onboarding text is hidden in every mode.
        textOnboard.setVisibility(View.GONE);

        TextView textResubscribeOr = findViewById(R.id.text_resubscribe_or);
        textResubscribeOr.setText(CalendarUtils.toTitleCase(getString(R.string.text_or)));
        textResubscribeOr.setTypeface(lightTypeface);

        TextView textUpdate = findViewById(R.id.text_update);
        textUpdate.setText(CalendarUtils.toTitleCase(getString(R.string.text_update)));
        textUpdate.setTypeface(lightTypeface);

        TextView textResubscribeUpdate = findViewById(R.id.text_resubscribe_update);
        textResubscribeUpdate.setText(CalendarUtils.toTitleCase(getString(R.string.text_update)));
        textResubscribeUpdate.setTypeface(lightTypeface);

        aboutText = findViewById(R.id.text_about);
        aboutText.setTypeface(lightTypeface);
        infoText = findViewById(R.id.text_info);
        infoText.setTypeface(lightTypeface);
        priceText = findViewById(R.id.text_price);
        priceText.setTypeface(boldTypeface);

        // In all three layouts, yearly buttons get the black typeface and monthly buttons the bold
        // one.
        monthlyButton = findViewById(R.id.btn_monthly);
        monthlyButton.setTypeface(boldTypeface);
        yearlyButton = findViewById(R.id.btn_yearly);
        yearlyButton.setTypeface(blackTypeface);
        updateMonthlyButton = findViewById(R.id.btn_update_monthly);
        updateMonthlyButton.setTypeface(boldTypeface);
        updateYearlyButton = findViewById(R.id.btn_update_yearly);
        updateYearlyButton.setTypeface(blackTypeface);
        resubscribeMonthlyButton1 = findViewById(R.id.btn_resubscribe_monthly_1);
        resubscribeMonthlyButton1.setTypeface(boldTypeface);
        resubscribeMonthlyButton2 = findViewById(R.id.btn_resubscribe_monthly_2);
        resubscribeMonthlyButton2.setTypeface(boldTypeface);
        resubscribeYearlyButton1 = findViewById(R.id.btn_resubscribe_yearly_1);
        resubscribeYearlyButton1.setTypeface(blackTypeface);
        resubscribeYearlyButton2 = findViewById(R.id.btn_resubscribe_yearly_2);
        resubscribeYearlyButton2.setTypeface(blackTypeface);
        MaterialButton buttonFree = findViewById(R.id.btn_free);
        buttonFree.setTypeface(boldTypeface);
        // The free option is wired with code 5 regardless of mode.
        buttonFree.setOnClickListener(new PremiumClickListener(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Going back to the wait state before restarting billing setup means the offer is rebuilt,
        // not reused, each time the screen returns to the foreground.
        showWaitState();
        setupBillingClient();
    }

    @Override
    public final void onDestroy() {
        // The billing connection is ended before the superclass teardown runs.
        endBillingConnection();
        super.onDestroy();
    }

    @Override
    public final void onBillingSetupFinished() {
        // Only during onboarding does an unlimited user skip the offer. Subscribed users outside
        // onboarding still get product details, because the update and resubscribe layouts need
        // the prices.
        if (isOnboarding && unlimited) {
            goToMainAndFinish();
        } else {
            queryProductDetails();
        }
    }

    @Override
    public final void onThemeChanged(int newTheme) {
        // A value of 2 selects the no-connection text and any other value the generic error. Both
        // go through showErrorMessage, so the try-again button uses code 7.
        showErrorMessage(getString(newTheme == 2 ? R.string.no_internet_connection : R.string.wrong_error));
    }

    /**
     * The chained lookups assume both SKUs are in skuDetailsMap with at least one offer, and each
     * offer with at least one pricing phase. The purchase flags pick the branch: if neither plan
     * is purchased, the subscribe offer shows; if a plan is auto-renewing, the switch offer shows;
     * otherwise the resubscribe offer shows.
     */
    @Override
    public final void onProductDetailsResponse() {
        // The last pricing phase holds the regular price of each subscription
        String sku1Price = skuDetailsMap.get(monthlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(skuDetailsMap.get(monthlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
        // Example: a yearly offer with a trial phase and then a regular phase has size 2, so index
        // size()-1 = 1 picks the regular price rather than the trial price.
        String sku2Price = skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
        if (!monthlyPurchased && !yearlyPurchased) {
            if (firstLaunch) {
                Bundle args = new Bundle();
                args.putString("type", "unlimited_activity");
                args.putString("source", source);
                analytics.logEvent("unlimited_start", args);
            }

            // The other two layouts are hidden explicitly because an earlier resume may have shown
            // one of them.
            updateLayout.setVisibility(View.GONE);
            resubscribeLayout.setVisibility(View.GONE);
            subscribeLayout.setVisibility(View.VISIBLE);

            boolean appCreated = MyApp.appCreated;
            aboutText.setText(R.string.premium_advantages_pills);
            // Two pricing phases mean the yearly plan starts with a free trial
            if (skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() == 2) {
                yearlyButton.setText(getString(R.string.text_free_trial));
                // The trial text combines free_trial_days with the regular yearly price, formatted
                // as price, slash, text_sub_3.
                infoText.setText(getString(R.string.premium_free_trial_info, getString(R.string.free_trial_days), (sku2Price + " / " + getString(R.string.text_sub_3))));
            } else {
                yearlyButton.setText(getString(R.string.drawer_item_pro));
                infoText.setText(sku2Price + " / " + getString(R.string.text_sub_3));
            }
            // Yearly subscribe uses code 2 and monthly subscribe code 3.
            yearlyButton.setOnClickListener(new PremiumClickListener(this, 2));

            monthlyButton.setText(sku1Price + " / " + getString(R.string.text_sub_2));
            monthlyButton.setOnClickListener(new PremiumClickListener(this, 3));

            // Onboarding offers only the yearly button and keeps onboardLayout; outside onboarding
            // it is onboardLayout that is hidden instead.
            if (isOnboarding) {
                monthlyButton.setVisibility(View.GONE);
            } else {
                onboardLayout.setVisibility(View.GONE);
            }

            firstLaunch = false;
        } else {
            subscribeLayout.setVisibility(View.GONE);
            // When renewal is on, the monthly check runs first, so the monthly branch wins if both
            // the monthly and the yearly flags are set.
            if (autoRenewing) {
                resubscribeLayout.setVisibility(View.GONE);
                updateLayout.setVisibility(View.VISIBLE);
                onboardLayout.setVisibility(View.GONE);
                // Monthly subscriber: priceText shows the current monthly rate, and the only
                // action offered is the yearly plan, with code 8.
                if (monthlyPurchased && monthlyAutoRenewing) {
                    updateMonthlyButton.setVisibility(View.GONE);
                    updateYearlyButton.setVisibility(View.VISIBLE);
                    aboutText.setText(R.string.premium_current_subscription_2);
                    priceText.setText(String.format("%s / %s", sku1Price, getString(R.string.text_sub_2)));
                    updateYearlyButton.setText(String.format("%s / %s", sku2Price, getString(R.string.text_sub_3)));
                    updateYearlyButton.setOnClickListener(new PremiumClickListener(this, 8));
                } else if (yearlyPurchased && yearlyAutoRenewing) {
                    updateMonthlyButton.setVisibility(View.VISIBLE);
                    updateYearlyButton.setVisibility(View.GONE);
                    aboutText.setText(R.string.premium_current_subscription_3);
                    priceText.setText(String.format("%s / %s", sku2Price, getString(R.string.text_sub_3)));
                    updateMonthlyButton.setText(String.format("%s / %s", sku1Price, getString(R.string.text_sub_2)));
                    updateMonthlyButton.setOnClickListener(new PremiumClickListener(this, 9));
                }
            } else {
                // Renewal is off: row 1 offers the plan last held and row 2 the other plan. Each
                // row has a monthly and a yearly button, and the unused one in each row is hidden.
                updateLayout.setVisibility(View.GONE);
                resubscribeLayout.setVisibility(View.VISIBLE);
                // Lapsed monthly plan: row 1 renews monthly with code 10 and row 2 offers yearly
                // with code 11. aboutText adds the last-subscription note to the monthly
                // description.
                if (monthlyPurchased) {
                    resubscribeMonthlyButton1.setVisibility(View.VISIBLE);
                    resubscribeMonthlyButton2.setVisibility(View.GONE);
                    resubscribeYearlyButton1.setVisibility(View.GONE);
                    resubscribeYearlyButton2.setVisibility(View.VISIBLE);

                    resubscribeMonthlyButton1.setText(String.format("%s / %s", sku1Price, getString(R.string.text_sub_2)));
                    resubscribeMonthlyButton1.setOnClickListener(new PremiumClickListener(this, 10));
                    resubscribeYearlyButton2.setText(String.format("%s / %s", sku2Price, getString(R.string.text_sub_3)));
                    resubscribeYearlyButton2.setOnClickListener(new PremiumClickListener(this, 11));
                    aboutText.setText(getString(R.string.premium_current_subscription_2) + " " + getString(R.string.premium_last_subscription));
                } else if (yearlyPurchased) {
                    resubscribeYearlyButton1.setVisibility(View.VISIBLE);
                    resubscribeYearlyButton2.setVisibility(View.GONE);
                    resubscribeMonthlyButton1.setVisibility(View.GONE);
                    resubscribeMonthlyButton2.setVisibility(View.VISIBLE);

                    resubscribeYearlyButton1.setText(String.format("%s / %s", sku2Price, getString(R.string.text_sub_3)));
                    resubscribeYearlyButton1.setOnClickListener(new PremiumClickListener(this, 0));
                    resubscribeMonthlyButton2.setText(String.format("%s / %s", sku1Price, getString(R.string.text_sub_2)));
                    resubscribeMonthlyButton2.setOnClickListener(new PremiumClickListener(this, 1));
                    aboutText.setText(getString(R.string.premium_current_subscription_3) + " " + getString(R.string.premium_last_subscription));
                }
            }
        }

        // Every branch ends by showing the filled data container.
        noneContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Logs unlimited_done with period sub_1 for monthly or sub_2 for yearly, checking monthly
     * first; if neither flag is set, no event is sent. It then opens MainActivity, marking the
     * first run done only during onboarding.
     */
    @Override
    public final void onPurchasesUpdated() {
        Bundle aArgs = new Bundle();
        aArgs.putString("type", "unlimited_activity");
        aArgs.putString("source", source);
        if (monthlyPurchased) {
            aArgs.putString("period", "sub_1");
            analytics.logEvent("unlimited_done", aArgs);
        } else if (yearlyPurchased) {
            aArgs.putString("period", "sub_2");
            analytics.logEvent("unlimited_done", aArgs);
        }

        if (isOnboarding) {
            AppPreferences.getInstance(this).markFirstRunDone();
        }
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * A billing failure shows the generic error in the none container, with try-again code 6,
     * distinct from code 7 used by showErrorMessage.
     */
    @Override
    public final void onBillingError() {
        errorText.setText(R.string.wrong_error);
        tryAgainButton.setOnClickListener(new PremiumClickListener(this, 6));
        tryAgainButton.setVisibility(View.VISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows any caller-supplied message in the none container; onThemeChanged is its caller here.
     */
    public final void showErrorMessage(String message) {
        errorText.setText(message);
        tryAgainButton.setOnClickListener(new PremiumClickListener(this, 7));
        tryAgainButton.setVisibility(View.VISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the first run done unconditionally, unlike onPurchasesUpdated, then opens MainActivity
     * and finishes this screen.
     */
    public final void goToMainAndFinish() {
        AppPreferences.getInstance(this).markFirstRunDone();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    public final void showWaitState() {
        noneContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void handleBackPressed() {
        // During onboarding a second back press within two seconds sends the app to the background
        if (isOnboarding) {
            // Example: a press at 10000 ms stores that time. A second press at 11500 ms gives
            // 10000 + 2000 > 11500 and sends the task back; one at 12500 ms shows the toast again
            // and starts a new window.
            if (lastBackPressTime + 2 * 1000 > System.currentTimeMillis()) {
                moveTaskToBack(true);
            } else {
                CalendarUtils.showToast(this, R.string.press_back);
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // Outside onboarding, back simply closes this screen.
            finish();
        }
    }
}
