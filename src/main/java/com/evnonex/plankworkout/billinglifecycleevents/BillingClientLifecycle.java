/*
 * Keeps one shared Play Billing connection for the app's monthly and yearly subscriptions, and
 * turns its results into preference flags, LiveData updates and workout unlocking. A lifecycle
 * owner drives it: ON_CREATE builds the client and starts the connection, a successful setup
 * triggers the product-details query and the owned-subscription query, and ON_DESTROY ends the
 * connection. Product details fill subMonthParams and subYearParams, which buy later passes to the
 * billing flow, and purchase results come back through onPurchasesUpdated into handlePurchase. In
 * the "advanced" module, a purchase seeds the in-app table and opens the screen for the category
 * stored by setSelectedCatID, using the Activity last passed to buy.
 */
package com.evnonex.plankworkout.billinglifecycleevents;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.challenge.PlanActivity;
import com.evnonex.plankworkout.activities.DayActivity;
import com.evnonex.plankworkout.database.DatabaseHelper;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.utils.CommonMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {

    //Billing Client Implementation

    public String TAG = "CollagemakerSub";

    public Application app;
    public CommonMethods commonMethods;
    public SharedPreferences preferences;
    public BillingClient billingClient;
    public DatabaseOperations databaseOperations;
    public String getExc_type;
    /**
     * Subscription product IDs sent in querySkuDetails; onSkuDetailsResponse compares the returned
     * details against these exact strings to decide which BillingFlowParams to build.
     */
    public String sku_month = "com.evnonex.plankworkout.monthly";
    public String sku_year = "com.evnonex.plankworkout.yearly";
    public SharedPreferences.Editor editor;

    /**
     * Holds the response code from the most recent acknowledgement callback; it starts at 0 and is
     * read by handlePurchase.
     */
    public int acknowledgeResult = 0;
    /**
     * Category index set through setSelectedCatID; handlePurchase maps 0 to 3 to a workout plan,
     * and the ITEM_ALREADY_OWNED branch passes it to findCatgPosition.
     */
    public int catPosition;

    /**
     * Product details keyed by SKU ID, or an empty map when the query returns none.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /**
     * Single-delivery copy of each purchase list: SingleLiveEvent forwards a value only once after
     * each set, so one observer reacts once per query instead of again after re-subscribing.
     */
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<List<Purchase>>();
    public static volatile BillingClientLifecycle INSTANCE;
    /**
     * Stores only the Application; the billing client, preferences and helpers are built in
     * create, which must run through an ON_CREATE event before any query, buy or billing callback
     * uses them.
     */
    public BillingClientLifecycle(Application app) {
        this.app = app;
    }

    public Activity activity;
    public BillingFlowParams subMonthParams;
    public BillingFlowParams subYearParams;

    public void setSelectedCatID(int catID) {
        this.catPosition = catID;
    }

    /**
     * Double-checked locking on the volatile INSTANCE creates at most one object across threads;
     * the Application from the first call is the one kept, and later arguments are ignored.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        Log.d("CollagemakerSub", "getInstance");
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.e("TAG", "ON_CREATE");
        commonMethods = new CommonMethods(app);
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The "module" preference is read once here, defaulting to "normal"; purchase handling
        // only unlocks workouts when this cached value equals "advanced", ignoring case, so later
        // preference changes are not seen until create runs again.
        getExc_type = preferences.getString("module", "normal");
        databaseOperations = new DatabaseOperations(app);
        // Pending purchases are enabled, so purchases can arrive in a state other than PURCHASED;
        // handlePurchase does nothing for those.
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        editor = PreferenceManager.getDefaultSharedPreferences(app).edit();

        // The connection is asynchronous; its outcome arrives in onBillingSetupFinished on this
        // object.
        if (!billingClient.isReady()) {
            Log.e("TAG", "BillingClient: Start connection...");
            billingClient.startConnection(this);
            Log.e("TAG", "BillingClient: Start connection...");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.e("TAG", "onDestroy billing...");
        // The null check covers an ON_DESTROY without a prior ON_CREATE, and also the direct call
        // from handlePurchase.
        if (billingClient != null) {
            billingClient.endConnection();
            Log.e("TAG", "BillingClient: end connection...");
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs; a new connection is started only when create runs again.
        Log.e("TAG", "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.e("TAG", "onBillingSetupFinished");
        int responseCode = billingResult.getResponseCode();
        // Product details and owned subscriptions are queried only after a successful setup; any
        // other setup code leaves both unqueried.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.e("TAG", "onPurchasesUpdated");
        if (billingResult == null) {
            Log.d(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();

        switch (responseCode) {
            // For every returned purchase, including pending ones, both preference flags are set
            // to true before handlePurchase checks the state.
            case BillingClient.BillingResponseCode.OK:
                if (list != null) {
                    for (Purchase purchase : list) {
                        Log.e("TAG", "purchase done 1");

                        commonMethods.saveBoolean("purchaseonResume", true, app);
                        commonMethods.saveBoolean("dialog_flag_custom", true, app);
                        handlePurchase(purchase);
                    }
                } else {
                    Log.e("TAG", "onPurchasesUpdated: null purchase list");
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.e("TAG", "USER_CANCELED");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("TAG", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;

            // An already owned subscription still sets the dialog flag, and in the advanced module
            // it seeds the in-app table and hands the stored category to findCatgPosition instead
            // of opening a screen.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.e("TAG", "ITEM_ALREADY_OWNED");
                commonMethods.saveBoolean("dialog_flag_custom", true, app);
                if (getExc_type.equalsIgnoreCase("advanced")) {
                    insertInappData();
                    commonMethods.findCatgPosition(catPosition);
                }

                break;

            // Response codes not listed here fall out of the switch with no action.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Log.e("TAG", "Service Disconnected.");
                Toast.makeText(app, "Service Disconnected. Please check the internet connection.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
        if (billingResult == null)
            Log.e(TAG, "onSkuDetailsResponse: null BillingResult");
        else {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    // The lookup depends on list order: the first entry must be the monthly SKU
                    // and the second the yearly one. For example, with [monthly, yearly] both
                    // params are built and the two-entry map is posted twice; with only [yearly],
                    // neither check matches and nothing is posted.
                    if (list != null && list.isEmpty() == false) {

                        if (list.get(0).getSku().equals(sku_month)) {
                            subMonthParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(list.get(0))
                                    .build();
                            // Each branch rebuilds the map from the whole list, so either post
                            // carries every returned product.
                            Map<String, SkuDetails> newSkusDetailList = new HashMap<String, SkuDetails>();
                            for (SkuDetails skuDetails : list) {
                                newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                            }
                            skusWithSkuDetails.postValue(newSkusDetailList);
                            Log.e("TAG", "onSkuDetailsResponse: count " + newSkusDetailList.size());
                        }
                        if (list.size() > 1 && list.get(1).getSku().equals(sku_year)) {
                            subYearParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(list.get(1))
                                    .build();
                            Map<String, SkuDetails> newSkusDetailList = new HashMap<String, SkuDetails>();
                            for (SkuDetails skuDetails : list) {
                                newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                            }
                            skusWithSkuDetails.postValue(newSkusDetailList);
                            Log.e("TAG", "onSkuDetailsResponse: count " + newSkusDetailList.size());

                        }


                    } else {
                        // A null or empty list posts an empty map, so observers see that no
                        // products are available.
                        skusWithSkuDetails.postValue(Collections.emptyMap());
                    }
                    Log.e("TAG", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.e("TAG", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                // These response codes are not expected.
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            }
        }
    }

    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }
        Log.e("TAG", "queryPurchases: SUBS");
        // The synchronous subscription query reads the purchases the client already knows about; a
        // null result or a null list is passed on as null so observers still receive an update.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result == null) {
            Log.i(TAG, "queryPurchases: null purchase result");
            processPurchases(null);
        } else {
            if (result.getPurchasesList() == null) {
                Log.i(TAG, "queryPurchases: null purchase list");
                processPurchases(null);
            } else {
                processPurchases(result.getPurchasesList());
            }
        }
    }

    public void querySkuDetails() {
        Log.e("TAG", "querySkuDetails");
        List<String> skus = new ArrayList<>();
        skus.add(sku_month);
        skus.add(sku_year);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skus)
                .build();
        Log.e("TAG", "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params, this);
    }

    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        // TODO: Optimize to avoid updates with identical data.
        return false;
    }

    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
            Log.d(TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }

        if (isUnchangedPurchaseList(purchasesList)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed");
            return;
        }
        // postValue hands both values to the main thread, where SingleLiveEvent's setValue marks
        // the event pending before notifying.
        purchaseUpdateEvent.postValue(purchasesList);
        purchases.postValue(purchasesList);
        if (purchasesList != null) {
            // The acknowledgement count is skipped for a null list, so dialog_flag_custom keeps
            // its previous value in that case.
            logAcknowledgementStatus(purchasesList);
        }
    }

    public void handlePurchase(Purchase purchase) {
        Log.e("TAG", "handlePurchase");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement result arrives later through this listener, which records
                // its code in acknowledgeResult and sets the dialog flag whatever that code is.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(
                                    @NonNull BillingResult billingResult) {
                                int responseCode = billingResult.getResponseCode();
                                acknowledgeResult = responseCode;
                                String debugMessage = billingResult.getDebugMessage();
                                Log.e("TAG", "acknowledgePurchase " + responseCode + " " + debugMessage);
                                Log.e("TAG", "purchase done ");
                                commonMethods.saveBoolean("dialog_flag_custom", true, app);

                            }
                        });
            }
            // Because the listener above runs later, this check reads the value left by an earlier
            // acknowledgement callback, or the initial 0.
            if (acknowledgeResult != -1) {
                Log.e("TAG", "purchased handle purchase");

                if (getExc_type.equalsIgnoreCase("advanced")) {
                    insertInappData();
                    commonMethods.saveBoolean("dialog_flag_custom", true, app);
                    String projectInfoPrefix = null;
                    int cat_total_day = 0;
                    // Category index to plan: 0 gives 1 and "Plank For Abs", 1 gives 2, 2 gives 3,
                    // 3 gives 4 and "Plank Challenge"; any other index leaves 0 and a null prefix.
                    // For example, index 2 logs "PurchasedPlank Fullbodyworkout_workout_event" and
                    // opens DayActivity.
                    switch (catPosition) {

                        case 0:
                            cat_total_day = 1;
                            projectInfoPrefix = "Plank For Abs";
                            break;
                        case 1:
                            cat_total_day = 2;
                            projectInfoPrefix = "Plank For LosebellyFat";
                            break;
                        case 2:
                            cat_total_day = 3;
                            projectInfoPrefix = "Plank Fullbodyworkout";
                            break;
                        case 3:
                            cat_total_day = 4;
                            projectInfoPrefix = "Plank Challenge";
                            break;

                    }


                    Bundle bundle = new Bundle();
                    bundle.putString("open_time", projectInfoPrefix);
                    // The activity field is the one stored by the last buy call, so this branch
                    // needs buy to have run in this process.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent("Purchased" + projectInfoPrefix + "_workout_event", bundle);

                    Intent intent;

                    // Plan 4 opens PlanActivity directly; the other plans record the in-app data
                    // through inappData and open DayActivity. NEW_TASK lets the start work even
                    // when the stored activity is no longer in front.
                    if (cat_total_day != 4) {
                        intent = new Intent(activity, DayActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        commonMethods.inappData("advanced", cat_total_day, getExc_type, projectInfoPrefix, activity);
                    } else {
                        intent = new Intent(activity, PlanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                }

            }
            // Ends the billing connection after any purchase in the PURCHASED state has been
            // handled, whichever branch ran above.
            onDestroy();
        }
    }

    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            // A purchase counts as acknowledged if either flag holds or its state is 1. For
            // example, [acknowledged, unacknowledged pending] gives ack_yes 1 and ack_no 1, so the
            // dialog flag becomes true; an empty list gives 0 and sets it false.
            if (purchase.isAcknowledged() || (purchase.getPurchaseState() == 1)) {
                Log.e("TAG", "purchase.isAcknowledged(): " + purchase.isAcknowledged());
                Log.e("TAG", "purchase.getPurchaseState(): " + purchase.getPurchaseState());
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        if (ack_yes == 0) {
            commonMethods.saveBoolean("dialog_flag_custom", false, app);
        } else {
            commonMethods.saveBoolean("dialog_flag_custom", true, app);
        }
        Log.e("TAG", "ack_yes dialog_flag_custom: " + ack_yes);

        Log.e("TAG", "logAcknowledgementStatus: acknowledged=" +
                ack_yes + " unacknowledged=" + ack_no);
    }

    /**
     * Keeps the caller's Activity for handlePurchase, then chooses the plan from the "sub_clicked"
     * preference: 0 or unset launches the monthly flow, any other value the yearly one. Both
     * params come from onSkuDetailsResponse, so the details query must have completed first.
     */
    public void buy(Activity activity) {
        this.activity = activity;
        Log.e("TAG", "buy");
        if (preferences.getInt("sub_clicked", 0) == 0) {
            billingClient.launchBillingFlow(this.activity, subMonthParams);
        } else {
            billingClient.launchBillingFlow(this.activity, subYearParams);
        }
    }

    private void insertInappData() {
        // The table is created on first use, then seeded only when CheckDBEmptyInapp returns 0, so
        // repeated purchase or already-owned events do not seed it twice.
        if (!databaseOperations.tableExists(DatabaseHelper.INAPP_TABLE)) {
            databaseOperations.createInappTable();
        }

        int count = databaseOperations.CheckDBEmptyInapp();
        if (count == 0) {
            databaseOperations.insertExcALLDayDataInapp();
        }
    }
}
