// Stand-in for Google Mobile Ads' LoadAdError (v20+ API), written from this project's callers.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * The error that a load callback receives when no ad could be loaded.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, @NonNull String message) {
        super(code, message);
    }
}
