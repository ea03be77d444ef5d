// Stand-in for Google Mobile Ads' RewardItem (v20+ API), written from this project's callers, which
// only receive it and read none of its members.
package com.google.android.gms.ads.rewarded;

/**
 * The reward that a rewarded ad gives.
 */
public interface RewardItem {
}
