/*
 * Offers a choice between two workout plans and, for users without the "purchased" flag and
 * without "dialog_flag_custom" set in default shared preferences, loads an interstitial ad and a
 * native ad. onCreate reads those preference gates once into flag and nativeWorkoutPlan; the
 * interstitial loads only when "workout_plan_backpress" is "1" and is shown on toolbar navigation
 * or back press, just before the activity finishes. Tapping a plan saves the chosen module string
 * and starts the next screen with request code AdsResult, and when that screen returns the native
 * ad is rebuilt. clicksEnabled is a one-second tap guard shared by the plan taps and the toolbar.
 * onResume refreshes remote config and shows or hides the native ad container.
 */
package com.evnonex.plankworkout.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.challenge.main_module_classes.billinglifecycleevents.BillingClientLifecycle;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;
import com.evnonex.plankworkout.utils.FirebaseRemote;

import java.util.Timer;
import java.util.TimerTask;

public class FitnessActivity extends AppCompatActivity {
    /**
     * Set to true in onCreate; this class never sets it back to false.
     */
    public  static boolean isRunning;
    private ImageView normalPlanImage, advancedPlanImage;
    /**
     * Holds "normal" or "advanced" after a plan tap and is written to preferences under the key
     * "module" before the next screen starts.
     */
    public String module="";
    private CommonMethods commonMethods;
    private SharedPreferences msharedPreferences;
    private Context context;
    /**
     * False for one second after an accepted tap; a Timer thread sets it back to true.
     */
    private boolean clicksEnabled = true;
    /**
     * Null until a load succeeds and reset to null after dismissal or a failed show, so each
     * loaded ad is shown at most once.
     */
    private InterstitialAd interstitial;
    /**
     * Cached "purchased" preference, read once in onCreate, so a purchase made later is not
     * reflected here until the activity is created again.
     */
    private boolean flag;
    private BillingClientLifecycle billingClientLifecycle;
    private FirebaseRemote remoteConifg;
    private LinearLayout nativeAdContainer;
    private AdmobAds admobAds;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    public int AdsResult = 65;
    /**
     * "1" enables the native ad; a missing key also yields "1".
     */
    public String nativeWorkoutPlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        commonMethods = new CommonMethods(this);
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        billingClientLifecycle = ((AbsWomenApplication) getApplication()).getBillingClientLifecycle();
        // The billing client follows this activity's lifecycle events from here on.
        getLifecycle().addObserver(billingClientLifecycle);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        flag = msharedPreferences.getBoolean("purchased", false);

        setContentView(R.layout.activity_fitness);

        remoteConifg = new FirebaseRemote(this);

        nativeAdContainer = findViewById(R.id.fitnessnativeAdContainer);
        // A missing key defaults to "1", which enables the interstitial.
        String backpressRemote = msharedPreferences.getString("workout_plan_backpress", "1");//default yes

        nativeWorkoutPlan = msharedPreferences.getString("native_workoutplan", "1");

        // Both ad paths are skipped for purchased users or when dialog_flag_custom is true.
        if (!flag) {
            if (!msharedPreferences.getBoolean("dialog_flag_custom", false)) {
                if (backpressRemote.equals("1")){
                    setAdmodAds();
                }
                 if (nativeWorkoutPlan.equals("1")) {
                       displayNativeAd();
                }
            }
        }


        isRunning = true;

        normalPlanImage = findViewById(R.id.cv1);
        advancedPlanImage = findViewById(R.id.cv2);


        Toolbar mActionBarToolbar = findViewById(R.id.fitnesstoolbar);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as in onCreate; showInterstitialAd also checks the backpress
                // preference and that an ad has loaded, otherwise nothing is shown and the
                // activity still finishes.
                if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false)) {
                    showInterstitialAd();
                }

                // One-second tap guard: later taps are ignored until the timer sets clicksEnabled
                // back to true and ends.
                if (clicksEnabled) {

                    clicksEnabled = false;

                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clicksEnabled = true;
                            timer.cancel();
                        }
                    }, 1000);

                    // Reached only while the guard is open, so a second tap within one second does
                    // not call finish again.
                    finish();
                }
            }
        });

    }

    private void setAdmodAds() {
        // Loading is asynchronous; until onAdLoaded assigns interstitial, a back or toolbar tap
        // shows no ad.
        InterstitialAd.load(FitnessActivity.this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Application-wide flag that is true only while an interstitial is on
                        // screen.
                        AbsWomenApplication.inter_adOverlap = false;
                        interstitial = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                // Each paid impression is forwarded both to impression logging and
                                // to daily revenue tracking.
                                commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitial = null;
                                AbsWomenApplication.inter_adOverlap = false;

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                interstitial = null;
                                AbsWomenApplication.inter_adOverlap = false;

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = true;

                            }
                        });
                    }


                });
    }

    private void showInterstitialAd() {
        // Re-reads the preference when showing, rather than using the value read in onCreate.
        String backPressonHomescreen = msharedPreferences.getString("workout_plan_backpress", "1");//default yes
        if (backPressonHomescreen.equals("1")) {
            if (interstitial != null) {
                interstitial.show(FitnessActivity.this);
            }
        }
    }

    /**
     * Dispatches by view id; each plan case either breaks with intent set or returns when the
     * guard is closed, and any other id returns, so intent is always assigned at the save step
     * below.
     */
    public void clicked(View v) {

        Intent intent;
        switch (v.getId()) {

            case R.id.cv1:
                if (clicksEnabled) {

                    clicksEnabled = false;

                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clicksEnabled = true;
                            timer.cancel();
                        }
                    }, 1000);

                    // Example: tapping cv1 and then cv2 half a second later hits the return in the
                    // cv2 case, so only MainActivity starts.
                    module = "normal";
                    intent = new Intent(context, MainActivity.class);
                    break;
                }
                return;
            case R.id.cv2:
                if (clicksEnabled) {

                    clicksEnabled = false;

                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clicksEnabled = true;
                            timer.cancel();
                        }
                    }, 1000);

                    module = "advanced";
                    intent = new Intent(context, AdvanceExercises.class);
                    break;
                }
                return;

            default:
                return;
        }

        // Saved before the launch so the value is already stored when the next screen starts.
        commonMethods.saveString("module", module, context);
        startActivityForResult(intent, AdsResult);
    }

    public void displayNativeAd() {
        // Replaces the admobAds reference with a new object bound to the container, so any
        // previous object must be destroyed first, as onActivityResult does.
        admobAds = new AdmobAds(FitnessActivity.this, nativeAdContainer, Constants.ADMOB_AD_UNIT_SECONDSCREEN);
        admobAds.refreshAd();
    }

    @Override
    public void onDestroy() {
        if (admobAds != null) {
            // Releases the native ad before the activity is torn down.
            admobAds.destroyAdObject();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AdsResult) {
            Log.e("TAGONACT", AdsResult + " ");
            if (msharedPreferences != null && !msharedPreferences.getBoolean("dialog_flag_custom", false)) {

                // Destroys the old ad before displayNativeAd overwrites the reference.
                if (admobAds != null) {
                    admobAds.destroyAdObject();
                }
                displayNativeAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first; the interstitial is then shown if loaded,
        // followed by finish.
        super.onBackPressed();

        if (!flag) {
            if (!msharedPreferences.getBoolean("dialog_flag_custom", false)) {
                showInterstitialAd();
            }
        }

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remote config values are refreshed each time the screen becomes visible.
        remoteConifg.secondScreen_remoteConf();
        if (msharedPreferences != null) {
            // Shows the container only when not purchased, dialog_flag_custom is unset and
            // nativeWorkoutPlan, read in onCreate, is "1".
            if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && nativeWorkoutPlan.equals("1")) {
                nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }
        }

    }
}
