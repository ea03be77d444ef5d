// Stand-in for Google Mobile Ads' AdRequest (v20+ API), written from this project's callers: there is
// no ad service here, so a request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request; the callers only build an empty one and pass it to a static load method.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}; the callers set nothing on it.
     */
    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
