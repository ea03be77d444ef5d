// Stand-in for Google Mobile Ads' NativeAd (v20+ API), written from this project's callers: there is
// no ad service here, so no instance is ever made.
package com.google.android.gms.ads.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An ad whose parts the app lays out itself.
 */
public abstract class NativeAd {

    /** The ad's main text. */
    @Nullable
    public abstract String getHeadline();

    /** Releases the ad. */
    public abstract void destroy();

    /**
     * Told when a native ad has loaded.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }
}
