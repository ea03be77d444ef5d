// Part of the stand-in for Google Mobile Ads (v20+ API), written from this project's callers: not a
// class of the real API. There is no ad service here, so every static load(...) of the stand-in
// reports "no fill" to its callback through this class.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Answers every ad load with a failure, later and on the main looper, as a real load answers
 * asynchronously.
 */
public final class NoAdService {

    /**
     * How long a load takes to fail. It is not 0 because one caller (the rewarded ad of
     * AdvanceWorkoutsAdapter) loads again from its failure callback: with no delay that loop would
     * never let the main looper go idle.
     */
    public static final long LOAD_FAILURE_DELAY_MS = 100;

    /** Error code of a request that got no ad ("no fill"). */
    private static final int ERROR_CODE_NO_FILL = 3;

    private NoAdService() {
    }

    /**
     * Posts a {@link LoadAdError} with code 3 ("no fill") to the callback's onAdFailedToLoad.
     */
    public static void reportNoFill(@NonNull final AdLoadCallback<?> callback) {
        later(() -> callback.onAdFailedToLoad(noFill()));
    }

    /**
     * Posts a {@link LoadAdError} with code 3 ("no fill") to the native ad listener's
     * onAdFailedToLoad.
     */
    public static void reportNoFill(@NonNull final AdListener listener) {
        later(() -> listener.onAdFailedToLoad(noFill()));
    }

    private static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad service here");
    }

    private static void later(Runnable report) {
        new Handler(Looper.getMainLooper()).postDelayed(report, LOAD_FAILURE_DELAY_MS);
    }
}
