/*
 * Shows a list of four premium workout categories and handles leaving the screen, an optional
 * interstitial ad and Play Billing purchase results. onCreate reads the "purchased" and
 * "dialog_flag_custom" preferences, may preload an interstitial, makes sure the in-app table
 * exists and has rows, builds the list entries from paired string-array and drawable resources,
 * and binds them to a vertical RecyclerView. Toolbar navigation and back presses either finish at
 * once or go through showInterstitialAd, whose ad callbacks finish the activity when the ad closes
 * or fails to show. Row clicks arrive through updateordelete, which records the row position that
 * purchase handling and onResume later pass to findCatgPosition.
 */
package com.evnonex.plankworkout.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evnonex.challenge.beanclass.AdvanceWorkoutData;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.challenge.main_module_classes.billinglifecycleevents.BillingClientLifecycle;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.adapters.AdvanceWorkoutsAdapter;
import com.evnonex.plankworkout.database.DatabaseHelper;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class AdvanceExercises extends AppCompatActivity implements
        AdvanceWorkoutsAdapter.RecyclerViewAdapterInterface, PurchasesUpdatedListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private Toolbar mToolbar;
    private AdvanceWorkoutsAdapter advanceWorkoutsAdapter;
    private ArrayList<AdvanceWorkoutData> arrayList;
    public String module;
    private DatabaseOperations databaseOperations;
    private SharedPreferences preferences;
    private CommonMethods commonMethods;
    /**
     * Row index last passed to updateordelete; onResume and onPurchasesUpdated hand it to
     * findCatgPosition, and it stays 0 until a row is clicked.
     */
    private int position;
    private Context context;
    private BillingClientLifecycle billingClientLifecycle;
    private BillingClient billingClient;
    private List skuList = new ArrayList<>();
    private String sku = "com.evnonex.plankworkout.premium";
    private SkuDetails mSkuDetails ;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Copy of the "purchased" preference taken once in onCreate; navigation and back handling read
     * this copy, so a purchase recorded while the screen is open does not change it until the
     * activity is created again.
     */
    private boolean flag = false;
    /**
     * Holds a loaded interstitial and is reset to null after it is dismissed, fails to show or
     * fails to load; showInterstitialAd finishes directly whenever it is null.
     */
    private InterstitialAd interstitial;
    private  int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;
        commonMethods = new CommonMethods(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.activity_advance_exercises);

        // The billing lifecycle object belongs to the application, and create() is called on it on
        // every onCreate of this screen.
        billingClientLifecycle= ((AbsWomenApplication)getApplication()).getBillingClientLifecycle();
        billingClientLifecycle.create();

        flag = preferences.getBoolean("purchased",false);

        // Defaults to "1", so the ad path is on unless the preference holds some other string.
        String backPressSetting = preferences.getString("advancedworkout_screen_backpress","1");

        // An ad is preloaded only when the user has not purchased, "dialog_flag_custom" is false
        // and the setting is "1"; the same conditions decide in onNavigationClick and
        // showInterstitialAd whether an ad is shown on exit.
        if(!flag){
            if(!preferences.getBoolean("dialog_flag_custom",false)){
                if(backPressSetting.equals("1")){
                    setAdmodAds();
                }
            }
        }

        // Defaults to "normal"; it is passed to the adapter and compared with "advanced" in
        // onResume.
        module = preferences.getString("module","normal");
        databaseOperations = new DatabaseOperations(this);
        // Captured before the table is created, so on a first run it stays false and the premium
        // toast below is skipped even though the table now exists.
        boolean tableExists = databaseOperations.tableExists(DatabaseHelper.INAPP_TABLE);

        if (!tableExists) {
            databaseOperations.createInappTable();
        }

        // Seeding runs whenever the row count is 0, which covers both a newly created table and an
        // existing empty one.
        int rows = databaseOperations.CheckDBEmptyInapp();

        if (rows == 0) {
            databaseOperations.insertExcALLDayDataInapp();
        }

        if(tableExists){
            if(flag){
                Toast.makeText(context,getResources().getString(R.string.premium_user),Toast.LENGTH_SHORT).show();
            }
        }

        arrayList = new ArrayList<>();

        mToolbar = findViewById(R.id.advancedtoolbar);
        mToolbar.setNavigationOnClickListener(view -> {
            onNavigationClick(view);
        });

        // Must run after arrayList is created and before the adapter is built; the adapter
        // receives this same list instance, so clearing it in onBackPressed empties the adapter's
        // data too.
        prepareAdapterData();

        recyclerView = findViewById(R.id.list_advance_exercise);
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        advanceWorkoutsAdapter = new AdvanceWorkoutsAdapter(context, arrayList, module, this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(advanceWorkoutsAdapter);

    }

    /**
     * A minimum fetch interval of 0 lets every call go to the server instead of a cached result,
     * and the XML defaults apply when nothing has been fetched. The completion callback saves both
     * values whether or not the fetch succeeded, so after a failed fetch the active or default
     * values are what gets stored.
     */
    private void accessRemoteConfigVal(){

        mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings=new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        Task<Boolean> fetchAndActivate=mFirebaseRemoteConfig.fetchAndActivate();
        fetchAndActivate.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                Log.e("TAG","onComplete");

                if(task.isSuccessful()){

                    boolean updated = task.getResult();

                }
                Log.e("TAG","remote val after fetch: "+ mFirebaseRemoteConfig.getString("vipmode"));
                Log.e("TAG","sub val after fetch: "+ mFirebaseRemoteConfig.getString("subscriptionmode"));

                // Remote values are copied into preferences under "VIPMODE" and "SUBSCRIPTIONMODE"
                // through CommonMethods.
                commonMethods.saveString("VIPMODE",mFirebaseRemoteConfig.getString("vipmode"),context);
                commonMethods.saveString("SUBSCRIPTIONMODE",mFirebaseRemoteConfig.getString("subscriptionmode"),context);

            }
        });

    }

    /**
     * The two arrays are parallel: index i pairs a string-array resource with its banner drawable,
     * e.g. i = 1 pairs losebellyfat with the lose-belly banner. The inclusive bound 3 yields
     * exactly four entries, so adding a category means extending both arrays and the bound.
     */
    private void prepareAdapterData() {

        int[] arrayData = {R.array.absworkout,
                R.array.losebellyfat,
                R.array.fullbodyworkout,
                R.array.challengearray};

        int[] drawData = {R.drawable.plank_abs_banner_premium,
                R.drawable.plank_losebelly_premium,
                R.drawable.plank_fullbodt_premium,
                R.drawable.plank_challenge_banner_premium};

        for (int i = 0; i <= 3; i++) {

            AdvanceWorkoutData data = new AdvanceWorkoutData(getResources()
                    .getStringArray(arrayData[i]),
                    drawData[i]);

            arrayList.add(data);
        }
    }

    /**
     * Loading is asynchronous and nothing is shown here; if the user leaves before the load
     * completes, interstitial is still null and the activity simply finishes.
     */
    private void setAdmodAds() {

        InterstitialAd.load(AdvanceExercises.this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        interstitial = interstitialAd;
                        // Each paid impression is reported through two CommonMethods calls using
                        // the same ad unit id.
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        // The static inter_adOverlap flag is true only while this full-screen ad
                        // is on screen. Both dismissal and failure to show finish the activity,
                        // because the ad is shown as part of leaving the screen.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AbsWomenApplication.inter_adOverlap = false;
                                interstitial = null;
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = true;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = false;
                                interstitial = null;
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        // After a load failure interstitial stays null, so later navigation
                        // finishes without an ad.
                        AbsWomenApplication.inter_adOverlap = false;
                        interstitial = null;
                    }
                });

    }

    /**
     * Re-reads the back-press setting at exit time, so a value that changed after loading is still
     * honoured; with "1" and a loaded ad, finishing is left to the ad's dismiss or show-failure
     * callback.
     */
    private void showInterstitialAd() {

        String backPressSetting = preferences.getString("advancedworkout_screen_backpress","1");

        if(backPressSetting.equals("1")){
            if(interstitial!=null){
                interstitial.show(AdvanceExercises.this);
            }else {
                finish();
            }
        }else{
            finish();
        }

    }

    /**
     * The listener only reads the response code and debug message into locals.
     */
    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();

            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    @Override
    public void updateordelete(int pos) {
        this.position = pos;

        if (preferences.getBoolean("purchased", false)) {

            if (isConnectedToInternet()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetails).build();
                billingClient.launchBillingFlow(this, flowParams);
            } else {
                Toast.makeText(this, R.string.checkinternettoast, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true at the first network reported CONNECTED; a null manager, a null array or any
     * exception gives false.
     */
    public boolean isConnectedToInternet(){
        try{
            ConnectivityManager manager=(ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if(manager!=null){
                NetworkInfo[] networkInfo=manager.getAllNetworkInfo();
                if(networkInfo!=null){
                    for(NetworkInfo info:networkInfo){
                        if(info.getState()== NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }
        }catch(Exception e){ }
        return false;
    }

    /**
     * Purchased users and users with "dialog_flag_custom" set leave at once; everyone else goes
     * through showInterstitialAd.
     */
    private void onNavigationClick(View view) {

        if(flag){
            finish();
        }else if(preferences.getBoolean("dialog_flag_custom",false)){
            finish();
        }else{
            showInterstitialAd();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the same branch as toolbar navigation.
        super.onBackPressed();

        if(flag){
            finish();
        }else if(preferences.getBoolean("dialog_flag_custom",false)){
            finish();
        }else{
            showInterstitialAd();
        }

        // Clearing the shared list empties the data the adapter was built with.
        if (arrayList != null) {
            arrayList.clear();
        }
    }

    @Override
    public void onPause() {
        // adWatchedFully is reset on both pause and resume.
        Constants.adWatchedFully = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.e("TAG","advexc resume");
        Log.e("TAG","advexc subscription done: "+preferences.getBoolean("dialog_flag_custom",false));
        Log.e("TAG","advexc purchaseonResume done: "+preferences.getBoolean("purchaseonResume",false));

        // When "purchaseonResume" is set and the module is "advanced", findCatgPosition runs with
        // the last clicked row and the flag is cleared so it runs once; in other modules the flag
        // stays set.
        if (preferences.getBoolean("purchaseonResume", false)) {
            if (module.equalsIgnoreCase("advanced")) {
                commonMethods.findCatgPosition(position);

                commonMethods.saveBoolean("purchaseonResume", false, context);
            }

        }

        // Remote config is fetched on every resume, not only at creation.
        accessRemoteConfigVal();

        Constants.adWatchedFully = false;
        super.onResume();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            for (final Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                commonMethods.saveBoolean("purchased", true, context);
                commonMethods.saveBoolean("dialog_flag", true, context);

                acknowledgePurchase(purchase.getPurchaseToken());
                Toast.makeText(AdvanceExercises.this, "Purchase done. you are now a premium member.", Toast.LENGTH_SHORT).show();
                commonMethods.findCatgPosition(position);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(AdvanceExercises.this, "Cancel", Toast.LENGTH_LONG).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(AdvanceExercises.this, "Welcome Back!!!", Toast.LENGTH_SHORT).show();

            commonMethods.saveBoolean("purchased", true, context);
            commonMethods.saveBoolean("dialog_flag", true, context);
            commonMethods.findCatgPosition(position);

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            Toast.makeText(AdvanceExercises.this, R.string.checkinternettoast, Toast.LENGTH_LONG).show();
        }
    }
}
