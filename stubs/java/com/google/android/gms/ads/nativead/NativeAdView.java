// Stand-in for Google Mobile Ads' NativeAdView (v20+ API), written from this project's callers: there
// is no ad service here, so there is nothing to register the ad's views with.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view that holds a native ad's parts; the real one reports the ad's impressions and clicks.
 */
public final class NativeAdView extends FrameLayout {

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names the view that shows the ad's headline. */
    public void setHeadlineView(@Nullable View view) {
    }

    /** Registers the ad with this view. */
    public void setNativeAd(@NonNull NativeAd nativeAd) {
    }
}
