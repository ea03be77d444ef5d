// Stand-in for Google Mobile Ads' InterstitialAd (v20+ API), written from this project's callers:
// there is no ad service here, so load always reports "no fill" and no instance is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoAdService;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * A full-screen ad shown between screens.
 */
public abstract class InterstitialAd {

    /**
     * Loads an ad for the unit; the callback is told on the main thread. Here it is always told
     * onAdFailedToLoad.
     */
    public static void load(@NonNull Context context, @NonNull String adUnitId,
                            @NonNull AdRequest adRequest, @NonNull InterstitialAdLoadCallback loadCallback) {
        NoAdService.reportNoFill(loadCallback);
    }

    public abstract void setOnPaidEventListener(@Nullable OnPaidEventListener listener);

    public abstract void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback);

    public abstract void show(@NonNull Activity activity);
}
