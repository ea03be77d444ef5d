/*
 * Rest-day screen of the 30-day plan: onCreate reads the default preferences to decide whether to
 * load a native ad and an interstitial. A back press, from the toolbar arrow or the system, either
 * shows the loaded interstitial or closes the screen. When an ad is shown, its dismissal finishes
 * the screen, not the back press, and the shared overlap flag stays raised while the ad is on
 * screen.
 */
package com.evnonex.plankworkout.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.utils.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Shown for the rest days 4, 8, ..., 28 of the 30-day plan. Its native ad and its back-press
 * interstitial follow the native_restday and inter_rest_day switches, like the other screens'.
 */
public class RestDayActivity extends AppCompatActivity {

    /**
     * Null until a load succeeds, and again after a failed load, so onBackPressed then simply
     * finishes.
     */
    private InterstitialAd interstitial;
    /**
     * Set only when the native ad was requested; onDestroy checks it for null.
     */
    private AdmobAds admobAdsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restday);
        Toolbar toolbar = findViewById(R.id.restdaytoolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        SharedPreferences msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads run only for users who bought nothing, as on the other screens.
        boolean showAds = !msharedPreferences.getBoolean("purchased", false)
                && !msharedPreferences.getBoolean("dialog_flag_custom", false);
        // A missing switch reads as "1", so the native ad is on until the setting holds another
        // value.
        if (showAds && msharedPreferences.getString("native_restday", "1").equals("1")) {
            admobAdsObject = new AdmobAds(this, findViewById(R.id.restdaynativeAdContainer), Constants.ADMOB_EXE_IN_DETAIL_AD_ID);
            admobAdsObject.refreshAd();
        }
        if (showAds && msharedPreferences.getString("inter_rest_day", "1").equals("1")) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        // The load is asynchronous; a back press before it completes finds the field null and
        // closes the screen without an ad.
        InterstitialAd.load(this, Constants.INTERSTITIAL_AT_DAY_EXE_COMPLETE, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitial = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Raised so the app-open ad stays away while this interstitial covers the
                        // screen.
                        AbsWomenApplication.inter_adOverlap = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AbsWomenApplication.inter_adOverlap = false;
                        // The back press that showed the ad ends here, so the user leaves the
                        // screen once the ad is gone.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Shows the interstitial when one is loaded (the screen closes when it is dismissed), else
     * closes at once.
     */
    @Override
    public void onBackPressed() {
        if (interstitial != null) {
            interstitial.show(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (admobAdsObject != null) {
            // Releases the native ad and empties its container before the activity goes.
            admobAdsObject.destroyAdObject();
        }
        super.onDestroy();
    }
}
