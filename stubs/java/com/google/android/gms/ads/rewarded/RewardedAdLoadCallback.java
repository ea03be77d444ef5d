// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (v20+ API), written from this project's callers.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Told whether a {@link RewardedAd} load gave an ad.
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
