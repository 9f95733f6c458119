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

import androidx.appcompat.widget.v3_2;
import androidx.fragment.app.g0_2;

import com.android.billingclient.api.Purchase;
import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.LockActivity;
import com.google.android.gms.internal.ads.w1_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.play_billing.k2_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import billing.BillingCall;
import billing.BillingConnection;
import billing.BillingEvents;
import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.BillingStatus;
import billing.FlowParams;
import billing.FlowParamsBuilder;
import billing.ParamsBuilder;
import billing.PendingPurchaseOptions;
import billing.ProductBuilder;
import billing.ProductDetailsQuery;
import billing.ProductQuery;
import billing.PurchaseItemParams;
import billing.SubscriptionItem;
import billing.SubscriptionOffer;
import callbacks.ActivityRef;
import collect.ArrayBackedList;
import collect.FixedList;
import collect.ReadOnlyIterator;
import collect.ReadOnlyListIterator;
import compat.CompatActivity;
import compat.CompatDelegate;
import compat.DelegateConfig;
import consent.ConsentParams;
import data.UpdateParams;
import jobs.ConsentRequestTask;
import loaders.ConsentLoader;
import query.QueryBuilder;
import resources.ResourceUtils;
import app.settings.AppPreferences;
import text.TextJoiner;
import calendar.util.CalendarUtils;
import calendar.util.ConsentInfo;

public abstract class SubscriptionActivity extends CompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public abstract int getThemeMode();

    public abstract boolean isLockRequired();

    public abstract int getLayoutResId();

    public int themeId;
    public Typeface titleTypeface, regularTypeface, lightTypeface, boldTypeface, blackTypeface;
    public int accentColor, backgroundColor, playStoreType;
    public TextView toolbarTitle;
    public BillingConnection billingClient;
    public ToolbarMenuListener toolbarMenuListener;
    public ColorStateList disabledTextColors;
    public String monthlySku, yearlySku, monthlyToken, yearlyToken;
    public boolean unlimited, monthlyPurchased, yearlyPurchased;
    public boolean autoRenewing, monthlyAutoRenewing, yearlyAutoRenewing;
    public HashMap skuDetailsMap;
    public ArrayList skuList;

    public final void setupBillingClient() {

        playStoreType = AppPreferences.getInstance(this).prefs.getInt("PREF_PLAY_STORE_TYPE", 0);
        if (playStoreType == 0) {
            int type = 1;
            try {
                String curPackage = getPackageName();
                String installer = getPackageManager().getInstallerPackageName(curPackage);
                if (!TextUtils.isEmpty(installer)) {
                    if (installer.startsWith("com.amazon"))
                        type = 2;
                    else if (installer.equals("com.android.vending")) type = 1;
                    else if (installer.equals(curPackage)) type = 1;
                }
            } catch (Throwable t) {
                type = 1;
            }
            playStoreType = type;
            AppPreferences.getInstance(this).prefs.edit().putInt("PREF_PLAY_STORE_TYPE", playStoreType).apply();
        }

        skuList = new ArrayList<>();
        skuDetailsMap = new HashMap<>();
        monthlySku = getPackageName() + "." + getResources().getString(R.string.subscription_monthly);
        yearlySku = getPackageName() + "." + getResources().getString(R.string.subscription_yearly);
        skuList.add(monthlySku);
        skuList.add(yearlySku);

        unlimited = false;
        monthlyPurchased = false;
        yearlyPurchased = false;
        autoRenewing = false;
        monthlyAutoRenewing = false;
        yearlyAutoRenewing = false;
        monthlyToken = "";
        yearlyToken = "";

        endBillingConnection();

        PendingPurchaseOptions pendingPurchasesParams = new PendingPurchaseOptions(true);
        BillingResponseHandler purchasesUpdatedListener = new BillingResponseHandler(this);
        if (!pendingPurchasesParams.oneTimeProductsEnabled) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        BillingConnection connection = new BillingConnection(pendingPurchasesParams, this, purchasesUpdatedListener);
        billingClient = connection;

        final BillingResponseHandler billingClientStateListener = new BillingResponseHandler(this);

        BillingStatus listFenrir;
        if (connection.isReady()) {
            com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                    "Service connection is valid. No need to re-initialize.");
            connection.logEvent(BillingEvents.event(6));
            listFenrir = BillingResults.CONNECTED;
        } else {
            k2_2 event;
            if (connection.connectionState == 1) {
                com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                        "Client is already in the process of connecting to billing service.");
                listFenrir = BillingResults.CONNECTING;
                event = BillingEvents.failureEvent(37, 6, listFenrir);
            } else if (connection.connectionState != 3) {
                connection.connectionState = 1;
                com.google.android.gms.internal.play_billing.r_2.d("BillingClient", "Starting in-app billing setup.");
                connection.serviceConnection = new BillingServiceConnection(connection, billingClientStateListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = connection.context.getPackageManager().queryIntentServices(intent, 0);
                int reason = 1;
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String servicePackage = serviceInfo.packageName;
                        String serviceName = serviceInfo.name;
                        if ("com.android.vending".equals(servicePackage) && serviceName != null) {
                            ComponentName component = new ComponentName(servicePackage, serviceName);
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(component);
                            serviceIntent.putExtra("playBillingLibraryVersion", connection.libraryVersion);
                            if (connection.context.bindService(serviceIntent, connection.serviceConnection, 1)) {
                                com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                                        "Service was bonded successfully.");
                                return;
                            }
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                    "Connection to Billing service is blocked.");
                            reason = 39;
                        } else {
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                    "The device doesn't have valid Play Store.");
                            reason = 40;
                        }
                    }
                } else {
                    reason = 41;
                }
                connection.connectionState = 0;
                com.google.android.gms.internal.play_billing.r_2.d("BillingClient",
                        "Billing service unavailable on device.");
                listFenrir = BillingResults.BILLING_UNAVAILABLE;
                event = BillingEvents.failureEvent(reason, 6, listFenrir);
            } else {
                com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                listFenrir = BillingResults.SERVICE_DISCONNECTED;
                event = BillingEvents.failureEvent(38, 6, listFenrir);
            }
            connection.logFailure(event);
        }
        billingClientStateListener.handleSetupResult(listFenrir);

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

    public final void queryProductDetails() {
        if (billingClient.connectionState == 2) {
            ProductBuilder builder1 = new ProductBuilder(0);
            builder1.productId = (String) skuList.get(0);
            builder1.productType = "subs";
            ProductQuery param1 = builder1.build();
            ProductBuilder builder2 = new ProductBuilder(0);
            builder2.productId = (String) skuList.get(1);
            builder2.productType = "subs";
            ProductQuery param2 = builder2.build();

            ReadOnlyIterator emptyIterator = FixedList.EMPTY_ITERATOR;
            Object[] products = {param1, param2};
            for (int i = 0; i < 2; i++) {
                if (products[i] == null) {
                    throw new NullPointerException(TextJoiner.join("at index ", i));
                }
            }
            ArrayBackedList productList = FixedList.fromArray(2, products);

            QueryBuilder queryBuilder = new QueryBuilder();
            if (productList == null || productList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            HashSet productTypes = new HashSet<>();
            ReadOnlyListIterator iterator = productList.listIterator(0);
            while (iterator.hasNext()) {
                ProductQuery product = (ProductQuery) iterator.next();
                if (!"play_pass_subs".equals(product.productType)) {
                    productTypes.add(product.productType);
                }
            }
            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            queryBuilder.productList = com.google.android.gms.internal.play_billing.f_2.p(productList);
            ProductDetailsQuery queryProductDetailsParams = new ProductDetailsQuery(queryBuilder);

            BillingConnection connection = billingClient;
            BillingResponseHandler productDetailsListener = new BillingResponseHandler(this);
            BillingStatus result;
            ArrayList productDetailsList;
            if (!connection.isReady()) {
                result = BillingResults.SERVICE_DISCONNECTED;
                connection.logFailure(BillingEvents.failureEvent(2, 7, result));
                productDetailsList = new ArrayList<>();
            } else if (!connection.productDetailsSupported) {
                com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                        "Querying product details is not supported.");
                result = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED;
                connection.logFailure(BillingEvents.failureEvent(20, 7, result));
                productDetailsList = new ArrayList<>();
            } else {
                // the response is delivered to the listener once the async call has started
                if (connection.executeAsync(new BillingCall(connection, queryProductDetailsParams, productDetailsListener, 0),
                        30000L, new androidx.appcompat.widget.k_2(connection, productDetailsListener, 13),
                        connection.resultHandler()) != null) {
                    return;
                }
                result = connection.currentResult();
                connection.logFailure(BillingEvents.failureEvent(25, 7, result));
                productDetailsList = new ArrayList<>();
            }
            productDetailsListener.handleProductDetails(result, productDetailsList);

        } else {
            runOnUiThread(new ToastOrRefreshRunnable(this, 3));
        }
    }

    public final void loadConsentForm(boolean b) {

        final Context applicationContext = getApplicationContext();
        if (ToolbarMenuListener.instance == null)
            ToolbarMenuListener.instance = new ToolbarMenuListener(applicationContext);
        ToolbarMenuListener menuListener = ToolbarMenuListener.instance;
        this.toolbarMenuListener = menuListener;
        final ActivityRef pausableInputStream
                = new ActivityRef(1, this);

        final w1_2 debugSettings
                = new ParamsBuilder(this).buildDebugSettings();
        final ConsentParams consentRequestParameters = new ConsentParams();
        consentRequestParameters.debugSettings = debugSettings;

        final ConsentParams consentRequestParameters2 = new ConsentParams(consentRequestParameters);
        final ConsentInfo consentInfo = (ConsentInfo) menuListener.owner;
        final ConsentFormCallback consentFormCallback
                = new ConsentFormCallback(this, pausableInputStream, b);
        final ActivityRef errorRef = new ActivityRef(2, pausableInputStream);

        synchronized (consentInfo.lock) {
            consentInfo.requestInProgress = true;
        }
        consentInfo.requestParams = consentRequestParameters2;
        final ConsentLoader loader = consentInfo.loader;

        ((Executor) loader.executor).execute(new ConsentRequestTask(loader,
                this,
                consentRequestParameters2,
                consentFormCallback,
                errorRef,
                3,
                0));
        onConsentRequested();

    }

    public final void endBillingConnection() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.logEvent(BillingEvents.event(12));
                try {
                    if (billingClient.purchasesReceiver != null) {
                        billingClient.purchasesReceiver.destroy();
                    }
                    if (billingClient.serviceConnection != null) {
                        BillingServiceConnection serviceConnection = billingClient.serviceConnection;
                        synchronized (serviceConnection.lock) {
                            serviceConnection.listener = null;
                            serviceConnection.disconnected = true;
                        }
                    }
                    if (billingClient.serviceConnection != null && billingClient.service != null) {
                        com.google.android.gms.internal.play_billing.r_2.d("BillingClient", "Unbinding from service.");
                        billingClient.context.unbindService(billingClient.serviceConnection);
                        billingClient.serviceConnection = null;
                    }
                    billingClient.service = null;
                    ExecutorService executorService = billingClient.executorService;
                    if (executorService != null) {
                        executorService.shutdownNow();
                        billingClient.executorService = null;
                    }
                } catch (Exception e) {
                    com.google.android.gms.internal.play_billing.r_2.f("BillingClient",
                            "There was an exception while ending connection!", e);
                } finally {
                    billingClient.connectionState = 3;
                }
            }
            billingClient = null;
        }
    }

    public final void launchPurchaseFlow(final SubscriptionItem subscriptionItem) {

        if (billingClient.connectionState != 2) {
            runOnUiThread(new ToastOrRefreshRunnable(this, 1));
            return;
        }

        if (billingClient.subscriptionsStatus().responseCode != 0) {
            runOnUiThread(new ToastOrRefreshRunnable(this, 0));
            return;
        }

        String offerToken = ((SubscriptionOffer) subscriptionItem.offerDetails.get(0)).offerToken;
        v4_2 listFenrir = new v4_2((i2_2) null);
        listFenrir.z = subscriptionItem;
        if (subscriptionItem.getPrimaryOffer() != null) {
            String flowParams = subscriptionItem.getPrimaryOffer().offerToken;
            if (flowParams != null)
                listFenrir.A = flowParams;
        }
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        listFenrir.A = offerToken;
        PurchaseItemParams productParams = listFenrir.a();

        ReadOnlyIterator emptyIterator = FixedList.EMPTY_ITERATOR;
        Object[] params = {productParams};
        for (int i = 0; i < 1; i++) {
            if (params[i] == null) {
                throw new NullPointerException(TextJoiner.join("at index ", i));
            }
        }
        ArrayBackedList paramsList = FixedList.fromArray(1, params);

        FlowParamsBuilder flowParamsBuilder = new FlowParamsBuilder(0);
        flowParamsBuilder.productParamsList = new ArrayList<>(paramsList);
        FlowParams billingFlowParams = flowParamsBuilder.build();

        runOnUiThread(new ErrorToastRunnable(this, billingFlowParams, 0));
    }

    public final void launchPurchaseFlowWithId(final SubscriptionItem subscriptionItem, String productId) {

        if (billingClient.connectionState != 2) {
            runOnUiThread(new ToastOrRefreshRunnable(this, 4));
            return;
        }

        if (billingClient.subscriptionsStatus().responseCode != 0) {
            CalendarUtils.showToast(this, R.string.no_subscriptions);
            return;
        }

        ParamsBuilder newOfferToken = new ParamsBuilder();
        newOfferToken.oldPurchaseToken = productId;
        newOfferToken.replacementMode = 5;
        UpdateParams offerTokenParams = newOfferToken.buildUpdateParams();

        String offerToken = ((SubscriptionOffer) subscriptionItem.offerDetails.get(0)).offerToken;
        v4_2 listFenrir = new v4_2((i2_2) null);
        listFenrir.z = subscriptionItem;
        if (subscriptionItem.getPrimaryOffer() != null) {
            String flowParams = subscriptionItem.getPrimaryOffer().offerToken;
            if (flowParams != null)
                listFenrir.A = flowParams;
        }
        if (TextUtils.isEmpty(offerToken)) {
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        listFenrir.A = offerToken;
        PurchaseItemParams productParams = listFenrir.a();

        ReadOnlyIterator emptyIterator = FixedList.EMPTY_ITERATOR;
        Object[] params = {productParams};
        for (int i = 0; i < 1; i++) {
            if (params[i] == null) {
                throw new NullPointerException(TextJoiner.join("at index ", i));
            }
        }
        ArrayBackedList paramsList = FixedList.fromArray(1, params);

        FlowParamsBuilder flowParamsBuilder = new FlowParamsBuilder(0);
        flowParamsBuilder.productParamsList = new ArrayList<>(paramsList);
        ParamsBuilder updateParams = new ParamsBuilder();
        updateParams.oldPurchaseToken = (String) offerTokenParams.oldPurchaseToken;
        updateParams.replacementMode = offerTokenParams.replacementMode;
        updateParams.externalTransactionId = (String) offerTokenParams.externalTransactionId;
        flowParamsBuilder.updateParams = updateParams;
        FlowParams billingFlowParams = flowParamsBuilder.build();

        runOnUiThread(new ErrorToastRunnable(this, billingFlowParams, 1));

    }

    public final void dispatchOnBackPressed() {
        o().b();
    }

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
                boolean isPurchased = purchase.c.optInt("purchaseState", 1) != 4;

                if (isPurchased) {

                    if (purchase.a().get(0).equals(activity.monthlySku)) {
                        activity.unlimited = true;
                        activity.monthlyPurchased = true;
                        activity.monthlyToken = purchase.b();
                        if (purchase.c.optBoolean("autoRenewing", false)) {
                            activity.autoRenewing = true;
                            activity.monthlyAutoRenewing = true;
                        }

                    } else if (purchase.a().get(0).equals(activity.yearlySku)) {
                        activity.unlimited = true;
                        activity.yearlyPurchased = true;
                        activity.yearlyToken = purchase.b();
                        if (purchase.c.optBoolean("autoRenewing", false)) {
                            activity.autoRenewing = true;
                            activity.yearlyAutoRenewing = true;
                        }
                    }

                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        androidx.emoji2.text.u_2 consumeParams = new androidx.emoji2.text.u_2((Object) null);
                        consumeParams.y = purchaseToken;

                        final BillingConnection this_ = activity.billingClient;
                        BillingResponseHandler consumeResponseListener
                                = new BillingResponseHandler(activity);

                        if (!this_.isReady()) {
                            BillingStatus initialize = BillingResults.SERVICE_DISCONNECTED;
                            k2_2 event = BillingEvents.failureEvent(2, 3, initialize);
                            this_.logFailure(event);
                        } else if (TextUtils.isEmpty(consumeParams.y)) {
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Please provide a valid purchase token.");
                            BillingStatus initialize = BillingResults.EMPTY_PURCHASE_TOKEN;
                            k2_2 event = BillingEvents.failureEvent(26, 3, initialize);
                            this_.logFailure(event);
                        } else if (!this_.acknowledgeSupported) {
                            BillingStatus initialize = BillingResults.FEATURE_NOT_SUPPORTED;
                            k2_2 event = BillingEvents.failureEvent(27, 3, initialize);
                            this_.logFailure(event);
                        } else if (this_.executeAsync(new BillingCall(this_, consumeParams, consumeResponseListener, 3), 30000L, new androidx.appcompat.widget.k_2(this_, consumeResponseListener, 15), this_.resultHandler()) == null) {
                            BillingStatus initialize = this_.currentResult();
                            k2_2 event = BillingEvents.failureEvent(25, 3, initialize);
                            this_.logFailure(event);
                        }
                    }

                }
            }

        }

        AppPreferences.getInstance(activity).prefs.edit().putBoolean("PREF_IS_UNLIMITED", activity.unlimited).apply();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (!AppPreferences.getInstance(this).prefs.getBoolean("PREF_FIRST_RUN", true)) {
            themeId = AppPreferences.getInstance(this).prefs.getInt("PREF_THEME_ID_2", 0);

            TypedArray ar = getResources().obtainTypedArray(R.array.theme_style_array);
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

        g0_2 callback = new g0_2(this, true, 1);
        o().a(this, callback);

        DelegateConfig defaultConfig = CompatDelegate.defaultConfig;
        int vectorState = v3_2.a;
        setContentView(getLayoutResId());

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
        backgroundColor = ResourceUtils.getColor(context6, R.color.color_background_dark);
        Context context7 = getApplicationContext();
        disabledTextColors = ResourceUtils.getColorStateList(context7, R.color.text_input_outlined_disabled);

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
            boolean b = i > MyApp.stoppedActivityCount;
            if (!b) {
                MyApp.appCreated = false;
            }
        }
    }

}
