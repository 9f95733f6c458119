/*
 * Shared base for the app's screens: it applies a theme index stored in preferences before the
 * superclass builds the activity, then inflates the subclass layout and loads fonts, disabled-box
 * colors and the toolbar title font. Subclasses choose the layout, whether the screen is lockable
 * and its activity type through three abstract methods. onStart sends the user to LockActivity
 * when a lockable screen starts while the app is marked not visible and locking is enabled, and
 * onStop clears that mark once the app is no longer visible. A billing part, started by
 * initBillingClient, connects to Google Play Billing, reads subscription purchases and product
 * details, launches purchase or upgrade flows, and keeps subscription state in protected fields
 * and preferences. Outcomes reach subclasses through empty hook methods that are run on the UI
 * thread.
 */
package com.soldevio.calendar;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.helper.VisibleLifecycleHandler;
import com.soldevio.calendar.settings.LockActivity;
import com.soldevio.calendar.settings.MainPreferences;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Values returned by getActivityType: MAIN gives the toolbar title the title font, INTERNAL
     * gives it the black font, and NONE skips the toolbar lookup entirely.
     */
    public static final int ACTIVITY_MAIN = 0;
    public static final int ACTIVITY_INTERNAL = 1;
    public static final int ACTIVITY_NONE = 2;
    /**
     * Null until initBillingClient runs, and replaced by a new client on every call to it; the
     * query and purchase methods dereference it without a null check, so they must not run before
     * initBillingClient.
     */
    private BillingClient billingClient;
    /**
     * Product details keyed by product id, filled by querySkuDetails and looked up by subclasses
     * to pass to subscribe or update; a fresh map is made on each initBillingClient.
     */
    protected Map<String, ProductDetails> productDetailsMap;
    /**
     * Holds exactly two ids in the order monthly then yearly; querySkuDetails reads indexes 0 and
     * 1 and uses its size as the minimum number of results.
     */
    private List<String> skuList;
    /**
     * This class only resets this token to an empty string; the tokens of actual purchases go into
     * purchaseToken1 and purchaseToken2.
     */
    protected String purchaseToken;
    /**
     * Token of the purchased monthly and yearly subscription respectively, an empty string when
     * there is none; suitable as the old token passed to update.
     */
    protected String purchaseToken1;
    protected String purchaseToken2;
    /**
     * Full product ids built as package name, a dot, then the resource string, and compared with
     * the first product of each purchase in processPurchases.
     */
    protected String skuSub1;
    protected String skuSub2;
    /**
     * Stays 0 on the first run, because initAttributes is skipped then.
     */
    protected int colorAccent;
    protected int colorBoxBackgroundDisabled;
    protected ColorStateList colorBoxStrokeDisabled;
    /**
     * Index into theme_style_array read from preferences; left at 0 on the first run.
     */
    protected int themeId;
    protected Typeface fontTitle;
    protected Typeface fontText;
    protected Typeface fontLight;
    protected Typeface fontBold;
    protected Typeface fontBlack;
    protected TextView toolBarTitle;
    /**
     * Recomputed from scratch by processPurchases; isAutoRenewEnabled is true when either
     * subscription renews, while the numbered flags track each product separately.
     */
    protected boolean isAutoRenewEnabled, isAutoRenewEnabled1, isAutoRenewEnabled2, isUnlimited, isSubscribed1, isSubscribed2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On the first run no stored theme is applied, so the activity keeps its default theme and
        // colorAccent stays 0.
        if (!MainPreferences.getInstance(this).getFirstRun()) {
            // setTheme runs before super.onCreate and setContentView so the chosen style is in
            // effect when the window and layout are created.
            initTheme();
            // Runs after initTheme so the accent color is read from the theme just applied.
            initAttributes();
        }
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The layout must be inflated before initToolBar looks up toolbar_title, and initFonts
        // must run before initToolBar because it sets the typefaces the toolbar uses.
        setContentView(getLayout());
        initFonts();
        initColors();
        initToolBar();
    }

    private void initTheme() {
        themeId = MainPreferences.getInstance(this).getThemeId();
        final TypedArray stylesArray = this.getResources().obtainTypedArray(R.array.theme_style_array);
        // The stored theme id is used as a position in the array; getResourceId returns the
        // default 0 if that entry holds no resource.
        int styleResource = stylesArray.getResourceId(themeId, 0);
        this.setTheme(styleResource);
        // The TypedArray is recycled once the id is read, as Android requires for obtained arrays.
        stylesArray.recycle();
    }

    private void initAttributes() {
//        Set color accent
        TypedValue typedValue = new TypedValue();
        // typedValue is freshly created, so its data field is 0 and is passed as the style
        // resource id, with colorAccent as the only requested attribute.
        TypedArray typedArray = this.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        // Falls back to 0 when the attribute does not resolve to a color.
        colorAccent = typedArray.getColor(0, 0);
        typedArray.recycle();
    }

    private void initFonts() {
//       Set default Typeface
        fontTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_title));
        fontText = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font));
        fontLight = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        fontBold = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_bold));
        fontBlack = Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_black));
    }

    private void initColors() {
//        Set color for OutlinedBoxes disabled
        colorBoxBackgroundDisabled = ContextCompat.getColor(getApplicationContext(), R.color.color_background_dark);
        colorBoxStrokeDisabled = ContextCompat.getColorStateList(getApplicationContext(), R.color.text_input_outlined_disabled);
    }

    private void initToolBar() {
//        Set toolbar title font by activity type
        if (getActivityType() != ACTIVITY_NONE) {
            toolBarTitle = findViewById(R.id.toolbar_title);
            if (getActivityType() == ACTIVITY_MAIN) {
                toolBarTitle.setTypeface(fontTitle);
            } else if (getActivityType() == ACTIVITY_INTERNAL) {
                toolBarTitle.setTypeface(fontBlack);
            }
        }
    }

    /**
     * Layout resource passed to setContentView in onCreate.
     */
    protected abstract int getLayout();

    /**
     * True for screens that must show LockActivity when the app returns from the background and
     * locking is enabled.
     */
    protected abstract boolean getLocked();

    /**
     * One of ACTIVITY_MAIN, ACTIVITY_INTERNAL or ACTIVITY_NONE, deciding which font, if any, the
     * toolbar title gets.
     */
    protected abstract int getActivityType();

    @Override
    protected void onStart() {
        super.onStart();
        // All three conditions are needed: the screen is lockable, MyApp.isApplicationVisible is
        // false, and the lock preference is on; this class only ever clears that flag, in onStop.
        if (getLocked() && !MyApp.isApplicationVisible && MainPreferences.getInstance(this).getLock()) {
            Intent i = new Intent(this, LockActivity.class);
            i.putExtra("category", 4);
            i.putExtra("flag", 4);
            startActivity(i);
            // Finishing this screen after starting LockActivity removes it from the back stack, so
            // pressing back on the lock screen does not reveal it.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getLocked()) {
            // The flag is cleared only when VisibleLifecycleHandler reports the application not
            // visible, so the next onStart of a lockable screen brings up LockActivity.
            if (!VisibleLifecycleHandler.isApplicationVisible()) {
                MyApp.isApplicationVisible = false;
            }
        }
    }

    /**
     * Sets up billing from scratch: clears the subscription state, builds a client whose listener
     * receives purchase results, and connects; on a successful connection queryPurchases runs
     * automatically, after which querySkuDetails, subscribe and update can be used.
     */
    public void initBillingClient() {
        skuList = new ArrayList<>();
        productDetailsMap = new HashMap<>();
        skuSub1 = getPackageName() + "." + getResources().getString(R.string.subscription_monthly);
        skuSub2 = getPackageName() + "." + getResources().getString(R.string.subscription_yearly);
        skuList.add(skuSub1);
        skuList.add(skuSub2);
        // State is cleared first so values from an earlier session are not reported while the new
        // connection and query are still pending.
        isUnlimited = false;
        isSubscribed1 = false;
        isSubscribed2 = false;
        isAutoRenewEnabled = false;
        isAutoRenewEnabled1 = false;
        isAutoRenewEnabled2 = false;
        purchaseToken = "";
        purchaseToken1 = "";
        purchaseToken2 = "";
        // Ends and drops any previous client before building a new one, so repeated calls do not
        // leave an older connection open.
        resetBillingClient();
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
                        // On OK the purchases are processed on the listener's thread before the
                        // success hook is posted, so the flags are already updated when the hook
                        // runs; any other code, including a user cancellation, goes to
                        // onPurchaseFailed with that code.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            processPurchases(list);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseSucceeded();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseFailed(billingResult.getResponseCode());
                                }
                            });
                        }
                    }
                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConnectionFailed();
                    }
                });
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Both a CONNECTED state and an OK result are required before purchases are
                // queried; either failing reports onConnectionFailed.
                if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryPurchases();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onConnectionFailed();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onConnectionFailed();
                        }
                    });
                }
            }
        });
    }

    /**
     * endConnection is called only when the client is ready, but the reference is dropped either
     * way; afterwards the billing methods need initBillingClient again.
     */
    public void resetBillingClient() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
            billingClient = null;
        }
    }

    /**
     * Reads owned subscriptions, only of type SUBS, and feeds them to processPurchases before
     * onQueryPurchasesSucceeded is posted, so subclasses see current flags and tokens in the hook.
     */
    public void queryPurchases() {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                processPurchases(list);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onQueryPurchasesSucceeded();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onConnectionFailed();
                                    }
                                });
                            }
                        }
                    });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnectionFailed();
                }
            });
        }
    }

    /**
     * Requests details for both ids; success needs at least as many results as skuList holds, so
     * if the store returns only the monthly product, 1 is less than 2 and the failure hook runs
     * even though the response code is OK.
     */
    public void querySkuDetails() {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            ImmutableList productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuList.get(0))
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuList.get(1))
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // A null or short list is reported with the current response code, which
                        // is OK in this branch.
                        if (list == null || list.size() < skuList.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onQuerySkuDetailsFailed(billingResult.getResponseCode());
                                }
                            });
                        } else {
                            for (ProductDetails productDetails : list) {
                                // Entries are added without clearing the map, so a repeated query
                                // replaces entries with the same product id.
                                productDetailsMap.put(productDetails.getProductId(), productDetails);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onQuerySkuDetailsSucceeded();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onQuerySkuDetailsFailed(billingResult.getResponseCode());
                            }
                        });
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnectionFailed();
                }
            });
        }
    }

    /**
     * Switches an existing subscription, identified by purchaseToken, to the given product;
     * IMMEDIATE_AND_CHARGE_FULL_PRICE makes the change at once and charges the full price of the
     * new plan. The result arrives through the client's PurchasesUpdatedListener, not through this
     * method.
     */
    public void update(ProductDetails productDetails, String purchaseToken) {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                BillingFlowParams.SubscriptionUpdateParams updateParams =
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(purchaseToken)
                                .setReplaceProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE)
                                .build();
                // Uses the first subscription offer, so productDetails must carry at least one
                // offer, otherwise get(0) throws.
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(updateParams)
                        .build();
                // The billing flow is launched on the UI thread; a non-OK launch result only shows
                // an error message and calls no hook.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingClient.launchBillingFlow(BaseActivity.this, billingFlowParams).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            CalcLab.showMessage(R.string.wrong_error, BaseActivity.this);
                        }
                    }
                });
            } else {
                CalcLab.showMessage(R.string.no_subscriptions, this);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnectionFailed();
                }
            });
        }
    }

    /**
     * Starts a new subscription purchase with the first offer of the product and no replacement
     * parameters; like update, the outcome arrives through onPurchaseSucceeded or
     * onPurchaseFailed.
     */
    public void subscribe(ProductDetails productDetails) {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingClient.launchBillingFlow(BaseActivity.this, billingFlowParams).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            CalcLab.showMessage(R.string.wrong_error, BaseActivity.this);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CalcLab.showMessage(R.string.no_subscriptions, BaseActivity.this);
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConnectionFailed();
                }
            });
        }
    }

    /**
     * Rebuilds all subscription state from the given list. For example, one PURCHASED,
     * auto-renewing yearly purchase sets isUnlimited, isSubscribed2, isAutoRenewEnabled and
     * isAutoRenewEnabled2 and stores its token in purchaseToken2, while every monthly field stays
     * false or empty. A null list leaves everything cleared.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        isUnlimited = false;
        isSubscribed1 = false;
        isSubscribed2 = false;
        isAutoRenewEnabled = false;
        isAutoRenewEnabled1 = false;
        isAutoRenewEnabled2 = false;
        purchaseToken = "";
        purchaseToken1 = "";
        purchaseToken2 = "";
        if (purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                // Pending and other non-purchased states are skipped, so they neither grant access
                // nor get acknowledged.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Only the first product of each purchase is compared with the two ids.
                    if (purchase.getProducts().get(0).equals(skuSub1)) {
                        isUnlimited = true;
                        isSubscribed1 = true;
                        purchaseToken1 = purchase.getPurchaseToken();
                        if (purchase.isAutoRenewing()) {
                            isAutoRenewEnabled = true;
                            isAutoRenewEnabled1 = true;
                        }
                    } else if (purchase.getProducts().get(0).equals(skuSub2)) {
                        isUnlimited = true;
                        isSubscribed2 = true;
                        purchaseToken2 = purchase.getPurchaseToken();
                        if (purchase.isAutoRenewing()) {
                            isAutoRenewEnabled = true;
                            isAutoRenewEnabled2 = true;
                        }
                    }
                    // Any purchased but unacknowledged purchase is acknowledged, whether or not it
                    // matched one of the two ids, because Play refunds purchases that stay
                    // unacknowledged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                }
                            }
                        });
                    }
                }
            }
        }
        // The result is stored on every call, including with a null list, where false is written.
        MainPreferences.getInstance(this).setIsUnlimited(isUnlimited);
    }

    /**
     * Hooks with empty default bodies for subclasses to override; this class always posts them to
     * the UI thread. The failure hooks receive the Play Billing response code.
     */
    void onQuerySkuDetailsFailed(int responseCode) {
    }

    void onConnectionFailed() {
    }

    void onQuerySkuDetailsSucceeded() {
    }

    void onPurchaseFailed(int responseCode) {
    }

    void onPurchaseSucceeded() {
    }

    void onQueryPurchasesSucceeded() {
    }
}
