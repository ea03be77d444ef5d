// Stand-in for Google Mobile Ads' AppOpenAd (v20+ API), written from this project's callers: there is
// no ad service here, so load always reports "no fill" and no instance is ever made.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoAdService;

/**
 * A full-screen ad shown when the app comes to the foreground.
 */
public abstract class AppOpenAd {

    /** Orientation argument of {@link #load}: the ad is for portrait screens. */
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /**
     * Loads an ad for the unit; the callback is told on the main thread. Here it is always told
     * onAdFailedToLoad.
     */
    public static void load(@NonNull Context context, @NonNull String adUnitId,
                            @NonNull AdRequest adRequest, int orientation,
                            @NonNull AppOpenAdLoadCallback loadCallback) {
        NoAdService.reportNoFill(loadCallback);
    }

    public abstract void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback);

    public abstract void show(@NonNull Activity activity);

    /**
     * Told whether an {@link AppOpenAd} load gave an ad.
     */
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
