// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (v20+ API), written from this project's
// callers. No ad shows here, so the stand-in never calls it.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Told when the user has watched a rewarded ad long enough to earn its reward.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(@NonNull RewardItem rewardItem);
}
