// Stand-in for Google Mobile Ads' OnPaidEventListener (v20+ API), written from this project's callers.
// No ad shows here, so the stand-in never calls it.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Told the value of each paid impression of an ad.
 */
public interface OnPaidEventListener {

    void onPaidEvent(@NonNull AdValue adValue);
}
