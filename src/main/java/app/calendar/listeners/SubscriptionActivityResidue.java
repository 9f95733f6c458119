/*
 * Library internals that the first commit inlined into SubscriptionActivity (Play Billing, UMP consent,
 * AppCompat/Activity), moved here unchanged. SubscriptionActivity now makes the public library calls in their
 * place. This file is kept out of the build (pom.xml excludes).
 */
package app.calendar.listeners;

/*

final class SubscriptionActivityResidue {

    // imports of the inlined appcompat/activity internals (first commit, SubscriptionActivity.java line 17)
import androidx.appcompat.widget.v3_2;
import androidx.fragment.app.g0_2;

    // imports of the inlined ads/measurement/billing internals (first commit, SubscriptionActivity.java line 24)
import com.google.android.gms.internal.ads.w1_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.play_billing.k2_2;

    // java.util imports used only by the inlined internals (first commit, SubscriptionActivity.java line 29)
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;


    // imports of the inlined billing / consent / appcompat internals (first commit, SubscriptionActivity.java line 36)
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

    // import of an inlined billing internal (first commit, SubscriptionActivity.java line 67)
import text.TextJoiner;

    // import of the inlined consent internals (first commit, SubscriptionActivity.java line 69)
import calendar.util.ConsentInfo;

    // setupBillingClient: BillingClient.Builder internals (first commit, SubscriptionActivity.java line 137)
        PendingPurchaseOptions pendingPurchasesParams = new PendingPurchaseOptions(true);

    // setupBillingClient: BillingClient.Builder internals (first commit, SubscriptionActivity.java line 139)
        if (!pendingPurchasesParams.oneTimeProductsEnabled) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        BillingConnection connection = new BillingConnection(pendingPurchasesParams, this, purchasesUpdatedListener);
        billingClient = connection;


    // setupBillingClient: BillingClient.startConnection internals (first commit, SubscriptionActivity.java line 147)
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

    // queryProductDetails: QueryProductDetailsParams builder internals (first commit, SubscriptionActivity.java line 232)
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

    // queryProductDetails: BillingClient internals (first commit, SubscriptionActivity.java line 267)

            BillingConnection connection = billingClient;

    // queryProductDetails: BillingClient.queryProductDetailsAsync internals (first commit, SubscriptionActivity.java line 270)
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
                        30000L, new androidx.appcompat.widget.DelayedTask(connection, productDetailsListener, 13),
                        connection.resultHandler()) != null) {
                    return;
                }
                result = connection.currentResult();
                connection.logFailure(BillingEvents.failureEvent(25, 7, result));
                productDetailsList = new ArrayList<>();
            }
            productDetailsListener.handleProductDetails(result, productDetailsList);

    // loadConsentForm: consent-done holder of the inlined consent internals (first commit, SubscriptionActivity.java line 306)
        final ActivityRef pausableInputStream
                = new ActivityRef(1, this);

    // loadConsentForm: ConsentRequestParameters builder internals (first commit, SubscriptionActivity.java line 309)
        final w1_2 debugSettings
                = new ParamsBuilder(this).buildDebugSettings();
        final ConsentParams consentRequestParameters = new ConsentParams();
        consentRequestParameters.debugSettings = debugSettings;


    // loadConsentForm: ConsentRequestParameters, ConsentInfo internals and the consent failure holder (first commit, SubscriptionActivity.java lines 315-319)
        final ConsentParams consentRequestParameters2 = new ConsentParams(consentRequestParameters);
        final ConsentInfo consentInfo = (ConsentInfo) menuListener.owner;
                = new ConsentFormCallback(this, pausableInputStream, b);
        final ActivityRef errorRef = new ActivityRef(2, pausableInputStream);

    // loadConsentForm: ConsentInformation.requestConsentInfoUpdate internals (first commit, SubscriptionActivity.java line 320)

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

    // endBillingConnection: BillingClient.endConnection internals (first commit, SubscriptionActivity.java line 339)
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
            }

    // launchPurchaseFlow: BillingFlowParams builder internals (first commit, SubscriptionActivity.java line 387)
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

    // launchPurchaseFlowWithId: BillingFlowParams builder internals (first commit, SubscriptionActivity.java line 429)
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

    // dispatchOnBackPressed: OnBackPressedDispatcher internals (first commit, SubscriptionActivity.java line 471)
        o().b();

    // applyPurchases: AcknowledgePurchaseParams builder internals (first commit, SubscriptionActivity.java line 515)
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        androidx.emoji2.text.u_2 consumeParams = new androidx.emoji2.text.u_2((Object) null);
                        consumeParams.y = purchaseToken;

    // applyPurchases: BillingClient.acknowledgePurchase internals (first commit, SubscriptionActivity.java line 525)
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
                        } else if (this_.executeAsync(new BillingCall(this_, consumeParams, consumeResponseListener, 3), 30000L, new androidx.appcompat.widget.DelayedTask(this_, consumeResponseListener, 15), this_.resultHandler()) == null) {
                            BillingStatus initialize = this_.currentResult();
                            k2_2 event = BillingEvents.failureEvent(25, 3, initialize);
                            this_.logFailure(event);
                        }

    // onCreate: OnBackPressedCallback internals (first commit, SubscriptionActivity.java line 574)
        g0_2 callback = new g0_2(this, true, 1);
        o().a(this, callback);

    // onCreate: AppCompatDelegate internals (first commit, SubscriptionActivity.java line 577)
        DelegateConfig defaultConfig = CompatDelegate.defaultConfig;
        int vectorState = v3_2.a;

}
*/
