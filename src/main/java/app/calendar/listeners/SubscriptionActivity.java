/*
 * Base activity that subclasses extend to get theme setup, custom fonts, an app-lock check,
 * consent loading and Play Billing subscription handling. onCreate applies the stored theme except
 * on first run, loads five typefaces from assets, and styles the toolbar title according to
 * getThemeMode. setupBillingClient must run before queryProductDetails, launchPurchaseFlow or
 * launchPurchaseFlowWithId, because all three dereference billingClient. It resets the
 * subscription state, builds the two product ids and starts a connection whose results go to
 * BillingResponseHandler. applyPurchases rebuilds the subscription flags from a purchase list,
 * acknowledges new purchases and stores the unlimited flag. The empty on... methods are hooks for
 * subclasses to override.
 */
package app.calendar.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.LockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;

public abstract class SubscriptionActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Selects the toolbar title font in onCreate: 0 uses the title font and 1 the black font. 2
     * skips the toolbar lookup entirely, and any other value looks the view up but leaves its
     * typeface alone.
     */
    public abstract int getThemeMode();

    /**
     * When true, onStart may redirect to LockActivity and onStop may clear MyApp.appCreated.
     */
    public abstract boolean isLockRequired();

    /**
     * Inflated in onCreate only after the theme is set and super.onCreate has run.
     */
    public abstract int getLayoutResId();

    public int themeId;
    public Typeface titleTypeface, regularTypeface, lightTypeface, boldTypeface, blackTypeface;
    /**
     * playStoreType is 1 or 2 once setupBillingClient has run; a stored 0 means detection has not
     * happened yet. accentColor stays 0 on first run because the theme block in onCreate is
     * skipped.
     */
    public int accentColor, backgroundColor, playStoreType;
    public TextView toolbarTitle;
    public BillingClient billingClient;
    public ToolbarMenuListener toolbarMenuListener;
    public ColorStateList disabledTextColors;
    /**
     * Product ids have the form package name, dot, string resource. Tokens are the empty string
     * when that subscription is not owned.
     */
    public String monthlySku, yearlySku, monthlyToken, yearlyToken;
    /**
     * unlimited becomes true in applyPurchases when any purchased item matches either product id.
     */
    public boolean unlimited, monthlyPurchased, yearlyPurchased;
    public boolean autoRenewing, monthlyAutoRenewing, yearlyAutoRenewing;
    /**
     * Keyed by product id; PremiumIntroClickListener reads it with yearlySku.
     */
    public HashMap<String, ProductDetails> skuDetailsMap;
    /**
     * Index 0 holds the monthly id and index 1 the yearly id, and queryProductDetails relies on
     * that order.
     */
    public ArrayList skuList;

    public final void setupBillingClient() {

        playStoreType = AppPreferences.getInstance(this).prefs.getInt("PREF_PLAY_STORE_TYPE", 0);
        // Detection runs only while the stored value is 0, so it happens once and the result is
        // cached in preferences.
        if (playStoreType == 0) {
            int type = 1;
            try {
                String curPackage = getPackageName();
                String installer = getPackageManager().getInstallerPackageName(curPackage);
                // A null or empty installer keeps the default 1. An installer starting with
                // com.amazon gives 2, and every other installer, including the two exact matches
                // below, also gives 1.
                if (!TextUtils.isEmpty(installer)) {
                    if (installer.startsWith("com.amazon"))
                        type = 2;
                    else if (installer.equals("com.android.vending")) type = 1;
                    else if (installer.equals(curPackage)) type = 1;
                }
            } catch (Throwable t) {
                // Any failure while reading the installer falls back to 1.
                type = 1;
            }
            playStoreType = type;
            AppPreferences.getInstance(this).prefs.edit().putInt("PREF_PLAY_STORE_TYPE", playStoreType).apply();
        }

        // A new list and map are created on each call, so previously loaded product details are
        // discarded until queried again.
        skuList = new ArrayList<>();
        skuDetailsMap = new HashMap<>();
        monthlySku = getPackageName() + "." + getResources().getString(R.string.subscription_monthly);
        yearlySku = getPackageName() + "." + getResources().getString(R.string.subscription_yearly);
        skuList.add(monthlySku);
        skuList.add(yearlySku);

        // Clears the purchase state so nothing from an earlier connection carries over before
        // applyPurchases runs again.
        unlimited = false;
        monthlyPurchased = false;
        yearlyPurchased = false;
        autoRenewing = false;
        monthlyAutoRenewing = false;
        yearlyAutoRenewing = false;
        monthlyToken = "";
        yearlyToken = "";

        // Closes any earlier client first, so a repeated call such as a retry click does not leave
        // two live connections.
        endBillingConnection();

        BillingResponseHandler purchasesUpdatedListener = new BillingResponseHandler(this);
        // The billing library requires pending purchases to be enabled before build. Purchase
        // updates go to one BillingResponseHandler, and the connection result goes to a second
        // one.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

        final BillingResponseHandler billingClientStateListener = new BillingResponseHandler(this);

        // The connection completes asynchronously, so callers cannot query products or launch a
        // purchase right after this returns.
        billingClient.startConnection(billingClientStateListener);

    }

    public void onBillingSetupFinished() {
    }

    public void onSubscriptionsLoaded() {
    }

    public void onBillingError() {
    }

    public void onPurchasesUpdated() {
    }

    public void onThemeChanged(int themeId) {
    }

    public void onConsentRequested() {
    }

    public void onProductDetailsResponse() {
    }

    public void onBillingDisconnected() {
    }

    /**
     * Called by the back callback registered in onCreate and by dispatchOnBackPressed; the default
     * simply finishes.
     */
    public void handleBackPressed() {
        finish();
    }

    /**
     * Requests details for both subscription ids in skuList order, and the asynchronous result
     * goes to a BillingResponseHandler. When the client is not connected, ToastOrRefreshRunnable
     * with code 3 is posted instead.
     */
    public final void queryProductDetails() {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            QueryProductDetailsParams.Product param1 = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId((String) skuList.get(0)).setProductType(BillingClient.ProductType.SUBS).build();
            QueryProductDetailsParams.Product param2 = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId((String) skuList.get(1)).setProductType(BillingClient.ProductType.SUBS).build();
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(Arrays.asList(param1, param2)).build();

            BillingResponseHandler productDetailsListener = new BillingResponseHandler(this);
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener);

        } else {
            runOnUiThread(new ToastOrRefreshRunnable(this, 3));
        }
    }

    /**
     * Lazily creates the shared ToolbarMenuListener from the application context and uses its
     * owner as the ConsentInformation, so owner must hold one. The flag b is passed through
     * unchanged to ConsentFormCallback.
     */
    public final void loadConsentForm(boolean b) {

        final Context applicationContext = getApplicationContext();
        if (ToolbarMenuListener.instance == null)
            ToolbarMenuListener.instance = new ToolbarMenuListener(applicationContext);
        ToolbarMenuListener menuListener = ToolbarMenuListener.instance;
        this.toolbarMenuListener = menuListener;

        final ConsentDebugSettings debugSettings
                = new ConsentDebugSettings.Builder(this).build();
        final ConsentRequestParameters consentRequestParameters2 = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings).build();
        final ConsentInformation consentInfo = (ConsentInformation) menuListener.owner;
        final ConsentFormCallback consentFormCallback
                = new ConsentFormCallback(this, this, b);
        // A failed consent update is reported through the onBillingDisconnected hook.
        final ConsentInformation.OnConsentInfoUpdateFailureListener errorRef = formError -> onBillingDisconnected();

        consentInfo.requestConsentInfoUpdate(this, consentRequestParameters2, consentFormCallback, errorRef);
        // Called right after the request starts rather than when it finishes, because
        // requestConsentInfoUpdate reports its result through the callbacks.
        onConsentRequested();

    }

    /**
     * Leaves billingClient null, so the query and purchase methods need another setupBillingClient
     * call before use.
     */
    public final void endBillingConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Requires a non-null item with at least one subscription offer, and uses the first offer's
     * token. A disconnected client posts ToastOrRefreshRunnable code 1. A subscriptions-support
     * check with a non-OK response code posts code 0. Otherwise the built params go to
     * ErrorToastRunnable mode 0 on the UI thread.
     */
    public final void launchPurchaseFlow(final ProductDetails subscriptionItem) {

        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            runOnUiThread(new ToastOrRefreshRunnable(this, 1));
            return;
        }

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != 0) {
            runOnUiThread(new ToastOrRefreshRunnable(this, 0));
            return;
        }

        String offerToken = subscriptionItem.getSubscriptionOfferDetails().get(0).getOfferToken();
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(subscriptionItem).setOfferToken(offerToken).build();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams)).build();

        runOnUiThread(new ErrorToastRunnable(this, billingFlowParams, 0));
    }

    /**
     * The second argument is used as the old purchase token, so callers must pass a purchase token
     * such as monthlyToken or yearlyToken. The replacement charges the full price. The error paths
     * differ from launchPurchaseFlow: code 4 when disconnected, and a direct toast when
     * subscriptions are unsupported.
     */
    public final void launchPurchaseFlowWithId(final ProductDetails subscriptionItem, String productId) {

        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            runOnUiThread(new ToastOrRefreshRunnable(this, 4));
            return;
        }

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != 0) {
            CalendarUtils.showToast(this, R.string.no_subscriptions);
            return;
        }

        BillingFlowParams.SubscriptionUpdateParams offerTokenParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(productId)
                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE).build();

        String offerToken = subscriptionItem.getSubscriptionOfferDetails().get(0).getOfferToken();
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(subscriptionItem).setOfferToken(offerToken).build();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .setSubscriptionUpdateParams(offerTokenParams).build();

        runOnUiThread(new ErrorToastRunnable(this, billingFlowParams, 1));

    }

    /**
     * Goes through the dispatcher so the callback registered in onCreate runs handleBackPressed.
     */
    public final void dispatchOnBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Resets every flag and token first, so a subscription missing from the list reads as not
     * owned, and a null list leaves everything false. Only PURCHASED items count, and they are
     * matched by their first product id. With several matches the flags combine and the last token
     * wins. Example: one auto-renewing yearly purchase gives unlimited, yearlyPurchased,
     * autoRenewing and yearlyAutoRenewing true, with the monthly flags false.
     */
    public static void applyPurchases(SubscriptionActivity activity, List<Purchase> purchaseList) {

        activity.unlimited = false;
        activity.monthlyPurchased = false;
        activity.yearlyPurchased = false;
        activity.autoRenewing = false;
        activity.monthlyAutoRenewing = false;
        activity.yearlyAutoRenewing = false;
        activity.monthlyToken = "";
        activity.yearlyToken = "";

        if (purchaseList != null) {

            for (Purchase purchase : purchaseList) {

                // purchase state 4 marks a pending purchase
                boolean isPurchased = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;

                if (isPurchased) {

                    if (purchase.getProducts().get(0).equals(activity.monthlySku)) {
                        activity.unlimited = true;
                        activity.monthlyPurchased = true;
                        activity.monthlyToken = purchase.getPurchaseToken();
                        if (purchase.isAutoRenewing()) {
                            activity.autoRenewing = true;
                            activity.monthlyAutoRenewing = true;
                        }

                    } else if (purchase.getProducts().get(0).equals(activity.yearlySku)) {
                        activity.unlimited = true;
                        activity.yearlyPurchased = true;
                        activity.yearlyToken = purchase.getPurchaseToken();
                        if (purchase.isAutoRenewing()) {
                            activity.autoRenewing = true;
                            activity.yearlyAutoRenewing = true;
                        }
                    }

                    // Acknowledges any purchased item not yet acknowledged, even one whose id
                    // matches neither subscription. This uses activity.billingClient, which must
                    // be non-null.
                    if (!purchase.isAcknowledged()) {
                        String purchaseToken = purchase.getPurchaseToken();
                        AcknowledgePurchaseParams consumeParams
                                = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

                        final BillingClient this_ = activity.billingClient;
                        BillingResponseHandler consumeResponseListener
                                = new BillingResponseHandler(activity);

                        this_.acknowledgePurchase(consumeParams, consumeResponseListener);
                    }

                }
            }

        }

        // Stored on every call, so an empty or null list writes false.
        AppPreferences.getInstance(activity).prefs.edit().putBoolean("PREF_IS_UNLIMITED", activity.unlimited).apply();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up. It is skipped while PREF_FIRST_RUN is true or unset.
        if (!AppPreferences.getInstance(this).prefs.getBoolean("PREF_FIRST_RUN", true)) {
            themeId = AppPreferences.getInstance(this).prefs.getInt("PREF_THEME_ID_2", 0);

            TypedArray ar = getResources().obtainTypedArray(R.array.theme_style_array);
            // PREF_THEME_ID_2 is used as an index into theme_style_array.
            int resId = ar.getResourceId(themeId, 0);
            ar.recycle();
            setTheme(resId);

            int[] attr = new int[] { R.attr.colorAccent };
            TypedValue typedValue = new TypedValue();
            TypedArray a = obtainStyledAttributes(typedValue.data, attr);
            accentColor = a.getColor(0, 0);
            a.recycle();
        }

        super.onCreate(savedInstanceState);

        // The callback is enabled from the start and bound to this activity's lifecycle, so every
        // system back press is routed to handleBackPressed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(getLayoutResId());

        // Each typeface is loaded from the asset file named by a string resource.
        Context context = getApplicationContext();
        AssetManager assetManager = context.getAssets();
        String fileName = getString(R.string.custom_font_title);
        titleTypeface =
                Typeface.createFromAsset(assetManager, fileName);

        Context context2 = getApplicationContext();
        AssetManager assetManager2 = context2.getAssets();
        String fileName2 = getString(R.string.custom_font);
        regularTypeface =
                Typeface.createFromAsset(assetManager2, fileName2);

        Context context3 = getApplicationContext();
        AssetManager assetManager3 = context3.getAssets();
        String fileName3 = getString(R.string.custom_font_light);
        lightTypeface =
                Typeface.createFromAsset(assetManager3, fileName3);

        Context context4 = getApplicationContext();
        AssetManager assetManager4 = context4.getAssets();
        String fileName4 = getString(R.string.custom_font_bold);
        boldTypeface =
                Typeface.createFromAsset(assetManager4, fileName4);

        AssetManager assetManager5 = getAssets();
        String fileName5 = getString(R.string.custom_font_black);
        blackTypeface =
                Typeface.createFromAsset(assetManager5, fileName5);

        Context context6 = getApplicationContext();
        // The background color is always the dark color, whatever theme is applied.
        backgroundColor = ContextCompat.getColor(context6, R.color.color_background_dark);
        Context context7 = getApplicationContext();
        disabledTextColors = ContextCompat.getColorStateList(context7, R.color.text_input_outlined_disabled);

        // When the mode is 0 or 1, the layout must contain toolbar_title, otherwise findViewById
        // returns null and setTypeface throws.
        if (getThemeMode() != 2) {

            toolbarTitle = findViewById(R.id.toolbar_title);

            if (getThemeMode() == 0)
                toolbarTitle.setTypeface(titleTypeface);
            else if (getThemeMode() == 1)
                toolbarTitle.setTypeface(blackTypeface);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (isLockRequired()) {
            // Shows the lock screen only when this activity requires it, MyApp.appCreated is false
            // and the security lock preference is on; this activity then finishes so the lock
            // screen takes its place.
            if (!MyApp.appCreated
                    && AppPreferences.getInstance(this).prefs.getBoolean("PREF_PERSONAL_SECURITY_LOCK", false)) {
                Intent intent = new Intent(this, LockActivity.class);
                intent.putExtra("category", 4);
                intent.putExtra("flag", 4);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isLockRequired()) {
            int i = MyApp.startedActivityCount;
            // When MyApp.startedActivityCount no longer exceeds stoppedActivityCount, for example
            // 3 and 3, appCreated is cleared so that the next onStart check asks for the lock
            // again.
            boolean b = i > MyApp.stoppedActivityCount;
            if (!b) {
                MyApp.appCreated = false;
            }
        }
    }

}
