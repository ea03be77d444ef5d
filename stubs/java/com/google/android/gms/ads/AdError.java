// Stand-in for Google Mobile Ads' AdError (v20+ API), written from this project's callers.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * An error code with its message, as reported to the load and full-screen callbacks.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
