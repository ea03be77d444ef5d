// Stand-in for Google Mobile Ads' AdListener (v20+ API), written from this project's callers: the
// listener of a native ad load, which AdmobAds subclasses.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Told, on the main thread, of the events of an ad that an {@link AdLoader} asked for. Here every
 * load fails.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
