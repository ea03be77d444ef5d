/*
 * Loads and shows app-open ads for the whole process. The constructor registers for activity
 * callbacks and the process lifecycle, then starts a fetch; activity start and resume record
 * currentActivity, which showAdIfAvailable needs before it can show anything. A loaded ad is shown
 * straight from the load callback and counts as available for four hours after loading. fetchAd
 * loads nothing while the "dialog_flag_custom" preference is true, and destroying any activity
 * drops the current activity, the callback and the loaded ad.
 */
package com.evnonex.plankworkout.activities;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpenManager";
    private static   final  String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Static, so it is shared by all instances; set true when an ad shows and false when it is
     * dismissed, while a failure to show leaves it unchanged.
     */
    private static boolean isShowingAd = false;
    private final AbsWomenApplication myApplication;
    /**
     * Epoch milliseconds of the last successful load; 0 before any load.
     */
    private long loadTime = 0;

    public AppOpenManager(AbsWomenApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();

    }

    /**
     * Request an ad
     **/
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is below 4 × 3,600,000 =
        // 14,400,000, so it is still fresh; at 5 hours, 18,000,000 ms is not.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }


    public void fetchAd() {
        // Preferences are re-read on every call, so a change to "dialog_flag_custom" takes effect
        // at the next fetch.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(myApplication);
        editor = msharedPreferences.edit();
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {

                // The ad and its load time are stored before showAdIfAvailable runs, because that
                // method checks isAdAvailable.
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = (new Date()).getTime();
                showAdIfAvailable();
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                super.onAdFailedToLoad(loadAdError);
            }
        };


        // Ads are requested in portrait orientation only when the flag is false; otherwise no
        // request is made and appOpenAd keeps its current value.
        if (!msharedPreferences.getBoolean("dialog_flag_custom", false)) {

            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApplication, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        } else {
            loadCallback = null;
        }

    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Runs when any activity is destroyed, not only the current one, so a loaded but unshown
        // ad is discarded and the next showAdIfAvailable call fetches again.
        currentActivity = null;
        loadCallback = null;
        appOpenAd = null;
    }

    /**
     * Invoked through the generated lifecycle adapter on the process ON_START event; the body is
     * empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing,
        // an ad is available and an activity is there to show it.

        if (!isShowingAd && isAdAvailable() && currentActivity != null) {

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;

                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);


        } else {
            // When an ad is available but cannot be shown right now, fetchAd returns early because
            // isAdAvailable is true; otherwise a new load starts, and its callback calls
            // showAdIfAvailable again.
            fetchAd();
        }

    }

}
