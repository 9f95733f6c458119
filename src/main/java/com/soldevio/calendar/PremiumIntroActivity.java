/*
 * Onboarding paywall that shows a single yearly offer over a Lottie animation and tags every
 * analytics event with the fixed source onboard_first. Each onResume shows the wait container and
 * calls setupBillingClient. Both onBillingSetupFinished and onProductDetailsResponse send a user
 * who already has unlimited to goToMainAndFinish, while others see the yearly price with a trial
 * or subscribe button. Errors stay in the data container, where premiumButton turns into a
 * try-again button; there is no separate error container. Clicks go to PremiumIntroClickListener
 * with an integer code per action.
 */
package com.soldevio.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.calendar.listeners.PremiumIntroClickListener;
import app.calendar.listeners.SubscriptionActivity;

import app.settings.AppPreferences;

import com.airbnb.lottie.LottieCompositionFactory;

public class PremiumIntroActivity extends SubscriptionActivity {
    public static final int DEFAULT_MODE = 0;

    public TextView aboutText;
    public TextView infoText;
    public MaterialButton premiumButton;
    public LottieAnimationView animationView;
    /**
     * Cleared after the offer is first filled, so unlimited_start is logged once per instance
     * across repeated resumes.
     */
    public boolean firstLaunch;
    /**
     * Set to 4 in onCreate, so only the final branch below runs; the values 1 and 2 would select
     * the other animations and padding.
     */
    public int animationType;
    public String source;
    public FirebaseAnalytics analytics;
    public FrameLayout waitContainer;
    public RelativeLayout dataContainer;

    @Override
    public final int getThemeMode() {
        return 2;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_premium_intro;
    }

    @Override
    public final boolean isLockRequired() {
        // No lock is required here, unlike PremiumActivity.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstLaunch = true;
        // The source is fixed here instead of read from the intent, so every event from this
        // screen reports onboard_first.
        source = "onboard_first";
        analytics = FirebaseAnalytics.getInstance(this);
        boolean appCreated = MyApp.appCreated;
        animationType = 4;

        dataContainer = findViewById(R.id.data_container);
        waitContainer = findViewById(R.id.wait_container);

        MaterialButton btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new PremiumIntroClickListener(this, 0));

        animationView = findViewById(R.id.lottie_animation);
        // This first composition is loaded synchronously from the named asset and then replaced by
        // the branch below.
        animationView.setComposition(LottieCompositionFactory.fromAssetSync(this, getString(R.string.premium_intro_animation_1)).getValue());

        premiumButton = findViewById(R.id.btn_premium);
        premiumButton.setTypeface(blackTypeface);

        infoText = findViewById(R.id.text_info);
        infoText.setTypeface(lightTypeface);

        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setTypeface(blackTypeface);

        aboutText = findViewById(R.id.text_about);
        aboutText.setTypeface(lightTypeface);

        // With animationType 4, the pills advantages text, the third animation and a 1.6 scale
        // apply, and the bottom padding view is hidden.
        if (animationType == 1) {
            aboutText.setText(R.string.premium_advantages_period);
            findViewById(R.id.view_pad_top).setVisibility(View.GONE);
            animationView.setComposition(LottieCompositionFactory.fromAssetSync(this, getString(R.string.premium_intro_animation_1)).getValue());
        } else if (animationType == 2) {
            aboutText.setText(R.string.premium_advantages_period);
            findViewById(R.id.view_pad_bottom).setVisibility(View.GONE);
            animationView.setComposition(LottieCompositionFactory.fromAssetSync(this, getString(R.string.premium_intro_animation_2)).getValue());
        } else {
            aboutText.setText(R.string.premium_advantages_pills);
            findViewById(R.id.view_pad_bottom).setVisibility(View.GONE);
            animationView.setComposition(LottieCompositionFactory.fromAssetSync(this, getString(R.string.premium_intro_animation_3)).getValue());
            animationView.setScaleX(1.6f);
            animationView.setScaleY(1.6f);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume goes back to waiting and restarts billing setup.
        showWaitState();
        setupBillingClient();
    }

    @Override
    public final void onDestroy() {
        endBillingConnection();
        super.onDestroy();
    }

    @Override
    public final void onBillingSetupFinished() {
        // Anyone with unlimited leaves at once; there is no onboarding check, unlike
        // PremiumActivity.
        if (unlimited) {
            goToMainAndFinish();
        } else {
            queryProductDetails();
        }
    }

    @Override
    public final void onThemeChanged(int newTheme) {
        // A value of 2 selects the no-connection message and any other value the generic error.
        showErrorMessage(getString(newTheme == 2 ? R.string.no_internet_connection : R.string.wrong_error));
    }

    @Override
    public final void onProductDetailsResponse() {
        // The unlimited check runs again here, so a user found subscribed at this point also
        // leaves for MainActivity instead of seeing the offer.
        if (!unlimited) {
            // The last pricing phase holds the regular yearly price
            String sku2Price = skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
            if (firstLaunch) {
                Bundle args = new Bundle();
                args.putString("type", "unlimited_onboard");
                args.putString("source", source);
                analytics.logEvent("unlimited_start", args);
            }

            // Two pricing phases mean the plan starts with a free trial
            if (skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size() == 2) {
                premiumButton.setText(getString(R.string.text_free_trial));
                // The trial text combines free_trial_days with the regular yearly price, formatted
                // as price, slash, text_sub_3.
                infoText.setText(getString(R.string.premium_free_trial_info, getString(R.string.free_trial_days), (sku2Price + " / " + getString(R.string.text_sub_3))));
            } else {
                premiumButton.setText(getString(R.string.drawer_item_pro));
                infoText.setText(sku2Price + " / " + getString(R.string.text_sub_3));
            }
            // The offer uses code 3; the error states below rebind this same button with codes 1
            // and 2.
            premiumButton.setOnClickListener(new PremiumIntroClickListener(this, 3));

            firstLaunch = false;

            // The data container becomes visible only here and in the two error handlers.
            waitContainer.setVisibility(View.INVISIBLE);
            dataContainer.setVisibility(View.VISIBLE);
        } else {
            goToMainAndFinish();
        }
    }

    @Override
    public final void onPurchasesUpdated() {
        // Logs unlimited_done with sub_1 or sub_2, checking monthly first, then always marks the
        // first run done and opens MainActivity.
        Bundle aArgs = new Bundle();
        aArgs.putString("type", "unlimited_onboard");
        aArgs.putString("source", source);
        if (monthlyPurchased) {
            aArgs.putString("period", "sub_1");
            analytics.logEvent("unlimited_done", aArgs);
        } else if (yearlyPurchased) {
            aArgs.putString("period", "sub_2");
            analytics.logEvent("unlimited_done", aArgs);
        }
        AppPreferences.getInstance(this).markFirstRunDone();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    public final void onBillingError() {
        // The error stays inside the data container: infoText carries the message and
        // premiumButton becomes a try-again button with code 1.
        infoText.setText(R.string.wrong_error);
        premiumButton.setText(R.string.try_again);
        premiumButton.setOnClickListener(new PremiumIntroClickListener(this, 1));
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same layout as onBillingError, but with the caller's message and code 2.
     */
    public final void showErrorMessage(String message) {
        infoText.setText(message);
        premiumButton.setText(R.string.try_again);
        premiumButton.setOnClickListener(new PremiumIntroClickListener(this, 2));
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the first run done, then opens MainActivity and closes this screen.
     */
    public final void goToMainAndFinish() {
        AppPreferences.getInstance(this).markFirstRunDone();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * With only two containers here, hiding data and showing wait makes up the whole wait state.
     */
    public final void showWaitState() {
        dataContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
    }
}
