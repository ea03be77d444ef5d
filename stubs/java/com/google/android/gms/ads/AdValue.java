// Stand-in for Google Mobile Ads' AdValue (v20+ API), written from this project's callers. No ad is
// ever shown here, so none is reported by the stand-in itself; the public constructor lets a test
// build one for the revenue code.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * The value of one paid ad impression.
 */
public final class AdValue {

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, @NonNull String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** The value in millionths of the currency unit. */
    public long getValueMicros() {
        return valueMicros;
    }

    /** The ISO 4217 code of the value's currency. */
    @NonNull
    public String getCurrencyCode() {
        return currencyCode;
    }

    /** How precise the value is (an integer code). */
    public int getPrecisionType() {
        return precisionType;
    }
}
