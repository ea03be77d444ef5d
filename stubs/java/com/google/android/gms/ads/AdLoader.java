// Stand-in for Google Mobile Ads' AdLoader (v20+ API), written from this project's callers: there is
// no ad service here, so loadAd always reports "no fill" to the listener and no native ad is made.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads for one ad unit.
 */
public final class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Asks for one ad; the listener is told on the main thread. Here it is always told
     * onAdFailedToLoad.
     */
    public void loadAd(@NonNull AdRequest adRequest) {
        NoAdService.reportNoFill(adListener);
    }

    /**
     * Builds an {@link AdLoader} for an ad unit.
     */
    public static final class Builder {

        private AdListener adListener = new AdListener() {
        };

        public Builder(@NonNull Context context, @NonNull String adUnitId) {
        }

        /** Here no native ad is ever loaded, so the listener is never told. */
        public Builder forNativeAd(@NonNull NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(@NonNull AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
