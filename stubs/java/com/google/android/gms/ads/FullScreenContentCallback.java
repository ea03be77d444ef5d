// Stand-in for Google Mobile Ads' FullScreenContentCallback (v20+ API), written from this project's
// callers. No ad shows here, so the stand-in never calls it.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Told when a full-screen ad shows, fails to show or is dismissed.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
