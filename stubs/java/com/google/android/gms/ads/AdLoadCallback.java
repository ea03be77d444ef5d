// Stand-in for Google Mobile Ads' AdLoadCallback (v20+ API), written from this project's callers: the
// base of the interstitial, rewarded and app-open load callbacks, which the callers subclass and
// whose super methods they call.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Told, on the main thread, whether a load gave an ad. Here no load ever does.
 *
 * @param <AdT> the kind of ad that the load asked for
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(@NonNull AdT ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
