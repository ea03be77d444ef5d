/*
 * Connects to the billing library, fetches subscription SKU details and existing subscription
 * purchases, and publishes them through the LiveData fields while keeping the "dialog_flag_custom"
 * flag up to date through Library. One shared instance comes from getInstance. create must run
 * first, on ON_CREATE through the lifecycle adapter, because it builds library, preferences and
 * billingClient and starts the connection. When setup reports OK, querySkuDetails and
 * queryPurchases run. The SKU response fills the three BillingFlowParams fields that buy chooses
 * between. Purchase results arrive in onPurchasesUpdated, which acknowledges purchased items.
 */
package com.evnonex.challenge.main_module_classes.billinglifecycleevents;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evnonex.challenge.Library;
import com.evnonex.plankworkout.billinglifecycleevents.SingleLiveEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to billing events and launches the subscription billing flow.
 * This class is a [LifecycleObserver] so it can respond to lifecycle events.
 *
 * On ON_CREATE it creates the [BillingClient] and starts the connection. When the billing
 * library is ready to use, it queries SKU details and existing subscriptions.
 *
 * This class exposes a [LiveData] with the [SkuDetails] of the known SKUs.
 *
 * Additionally, it exposes a [LiveData] for existing [Purchase]s,
 * and reports when these purchases have been updated.
 */

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener,
        SkuDetailsResponseListener {
    /**
     * Shared instance created lazily by getInstance; volatile so that the double-checked lock
     * there never hands out a half-constructed object.
     */
    public static volatile BillingClientLifecycle INSTANCE;

    private Application app;
    /**
     * Each stays null until onSkuDetailsResponse finds the matching SKU at its expected list
     * position; while the chosen one is null, buy shows a toast instead of launching.
     */
    public BillingFlowParams monthlyFlowParams, yearlyFlowParams, weeklyFlowParams;
    /**
     * The three SKU ids are the only products requested in querySkuDetails and the only ones
     * compared against in onSkuDetailsResponse.
     */
    private String TAG = "CollagemakerSub",
            sku_month = "com.evnonex.plankworkout.monthly",
            sku_year = "com.evnonex.plankworkout.yearly",
            sku_week = "com.evnonex.plankworkout.weekly",
            getExc_type;
    private Library library;
    private int catPosition;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public BillingClient billingClient;

    /**
     * Last response code from an acknowledgement callback; it is written on the billing callback,
     * not by the caller of acknowledgePurchase.
     */
    public int responseCode;
    
    @SuppressWarnings("WeakerAccess")
    public Activity activity;

    /**
     * SkuDetails for all known SKUs.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<Map<String, SkuDetails>>();

    /**
     * Current subscription purchases.
     */
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<List<Purchase>>();

    /**
     * SingleLiveEvent used to represent status while purchasing the product from receiving UI events.
     */
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<List<Purchase>>();

    /**
     * Only stores the application; nothing else is usable until create has run.
     */
    public BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from both creating an instance. Once INSTANCE exists, the app
     * argument of later calls is ignored.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    @SuppressWarnings("WeakerAccess")
    public void setSelectedCatID(int id) {
        catPosition = id;
    }

    /**
     * Publishes the purchases and updates the subscription flag.
     * @param purchases to be processed
     */
    private void processPurchases(List<Purchase> purchases) {
        // isUnchangedPurchaseList returns false for every input, so every call reaches the posts
        // below.
        if (isUnchangedPurchaseList(purchases)) {
            return;
        }

        // postValue hands the value to the main thread, so this can run from billing callbacks;
        // the single event is meant for one-off UI reactions, while purchases keeps the latest
        // list.
        purchaseUpdateEvent.postValue(purchases);

        this.purchases.postValue(purchases);

        // A null list, as queryPurchases can pass, is still posted to both fields, but the flag is
        // left as it was.
        if (purchases != null) {
            logAcknowledgementStatus(purchases);
        }
    }

    /**
     * Used to make sure processPurchases isn't called repeatedly with the same data.
     */

    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        //TODO: Optimize to avoid updates with identical data.
        return false;
    }

    /**
     * Counts the purchases that are acknowledged or purchased and saves whether there is any.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {

        // A purchase counts if it is acknowledged or in the PURCHASED state. For example,
        // [PENDING, PURCHASED] gives 1, so the flag is saved as true; an empty list gives 0 and
        // false.
        int acknowledgedCounter = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged() || purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                acknowledgedCounter++;
            }
        }
        if (acknowledgedCounter == 0){
            library.saveBoolean("dialog_flag_custom", false, app);
        }else{
            library.saveBoolean("dialog_flag_custom", true, app);
        }

    }

    /**
     * Picks the plan from the "sub_clicked" preference: 0 means monthly, 1 means yearly, and any
     * other value means weekly (for example 2 or -1). create must have run, since preferences and
     * billingClient are set there. The purchase outcome arrives later in onPurchasesUpdated, not
     * here.
     */
    public void buy(Activity act) {
        activity = act;
        BillingFlowParams billingFlowParams = null;

        if (preferences.getInt("sub_clicked", 0) == 0) {
            if (monthlyFlowParams != null) {
                billingFlowParams = monthlyFlowParams;
                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                billingResult.getResponseCode();
            } else {
                // Reached when onSkuDetailsResponse has produced no params for this plan, for
                // example before the query returns or after it failed.
                String message = "Please check the internet connection.";
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        } else if (preferences.getInt("sub_clicked", 0) == 1) {
            if (yearlyFlowParams != null) {
                billingFlowParams = yearlyFlowParams;
                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                billingResult.getResponseCode();
            } else {
                String message = "Please check the internet connection.";
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (weeklyFlowParams != null) {
                billingFlowParams = weeklyFlowParams;
                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                billingResult.getResponseCode();
            }else{
                String message = "Please check the internet connection.";
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only purchases that are PURCHASED and not yet acknowledged are sent; pending or already
     * acknowledged ones return without any call.
     */
    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull final BillingResult responseCode) {
                    final BillingResult billingResult = responseCode;
                    int billingResponseCode = billingResult.getResponseCode();
                    // Qualified with the outer instance because the callback parameter named
                    // responseCode hides the field.
                    BillingClientLifecycle.this.responseCode = billingResponseCode;
                    billingResult.getDebugMessage();
                    // The flag is set to true whatever code the acknowledgement returns.
                    library.saveBoolean("dialog_flag_custom", true, app);
                }
            });
        }
    }

    /**
     * Order matters: library and preferences must exist before billing callbacks or buy use them,
     * and billingClient must be built before the connection starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        //Initialize Library Space
        library = new Library();
        //Initialize Shared Preference Space
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        getExc_type =  preferences.getString("module", "normal");

        // This instance is registered as the purchase listener (onPurchasesUpdated) and, below, as
        // the connection listener; enablePendingPurchases is required by the billing library for
        // build to succeed.
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        editor = PreferenceManager.getDefaultSharedPreferences(app).edit();

        // The outcome of the connection arrives in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // The queries run only after a successful setup; any other code leaves the flow params and
        // purchases unset, so buy shows its toast.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryPurchases();
        }
    }

    /**
     * Handles the result of a purchase.
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                // Only PURCHASED entries set both flags and are acknowledged; pending entries are
                // skipped here.
                case BillingClient.BillingResponseCode.OK:
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                                continue;
                            }
                            library.saveBoolean("purchaseonResume", true, app);
                            library.saveBoolean("dialog_flag_custom", true, app);
                            acknowledgePurchase(purchase);
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    String disconnectedMessage = "Service Disconnected. Please check the internet connection.";
                    Toast.makeText(app, disconnectedMessage, Toast.LENGTH_SHORT).show();
                    break;
                // The user already holds the product, so the flag is set without acknowledging
                // anything; codes not listed here, such as a user cancel, are ignored.
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    library.saveBoolean("dialog_flag_custom", true, app);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    String devError = "onPurchasesUpdated: " +
                            "Developer error means that Google Play does not recognize the configuration. " +
                            "If you are just getting started, make sure you have configured the application correctly " +
                            "in the Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys.";
                    Log.e("TAG", devError);
                    break;
            }
        }
    }

    /**
     * Receives the status of the SKU details query and, if it is ok, updates [skusWithSkuDetails]
     * and the billing flow parameters of each SKU.
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Only OK is handled; other codes leave the earlier flow params and map unchanged.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // An OK result with no details still posts an empty map, so observers get a value.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    skusWithSkuDetails.postValue(Collections.<String, SkuDetails>emptyMap());
                } else {
                    // Each flow param is built only when the SKU at a fixed index matches: index 0
                    // must be the monthly id, 2 the yearly and 1 the weekly. The full map is
                    // rebuilt and posted in each matching branch, so up to three identical posts
                    // occur.
                    if (skuDetailsList.get(0).getSku().equals(sku_month)) {
                        monthlyFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                        Map<String, SkuDetails> newSkusDetailList = new HashMap<String, SkuDetails>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                        }
                        skusWithSkuDetails.postValue(newSkusDetailList);
                    }
                    if (skuDetailsList.get(2).getSku().equals(sku_year)) {
                        yearlyFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(2))
                                .build();
                        Map<String, SkuDetails> newSkusDetailList = new HashMap<String, SkuDetails>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                        }
                        skusWithSkuDetails.postValue(newSkusDetailList);
                    }
                    if (skuDetailsList.get(1).getSku().equals(sku_week)) {
                        weeklyFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(1))
                                .build();
                        Map<String, SkuDetails> newSkusDetailList = new HashMap<String, SkuDetails>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                        }
                        skusWithSkuDetails.postValue(newSkusDetailList);
                    }
                }
                break;
        }
    }

    /**
     * Query Google Play Billing for existing subscription purchases and process them.
     */
    public void queryPurchases() {
        billingClient.isReady();
        // Uses the synchronous query for subscriptions; its list goes through processPurchases.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        // A null result or list is forwarded as null, which posts null to both purchase fields.
        if (result == null || result.getPurchasesList() == null) {
            processPurchases(null);
        } else {
            processPurchases(result.getPurchasesList());
        }
    }

    /**
     * Query Google Play Billing for in app purchases/subscription Details
     */
    public void querySkuDetails() {
        // Requests month, year and week in that order. The reply is handled in
        // onSkuDetailsResponse, because this instance is passed as the listener.
        List<String> skuList = new ArrayList<>();
        skuList.add(sku_month);
        skuList.add(sku_year);
        skuList.add(sku_week);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(skuList).build();
        billingClient.querySkuDetailsAsync(params, this);
    }
}
