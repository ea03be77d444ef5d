// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (v20+ API), written from this project's
// callers.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Told whether an {@link InterstitialAd} load gave an ad.
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
