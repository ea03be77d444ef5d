package com.evnonex.plankworkout.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnonex.plankworkout.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Requests a native ad for a screen's container. A failed load leaves the container empty and
 * hidden, which is all that happens where no ad service answers.
 */
public class AdmobAds {

    private final Context context;
    private final LinearLayout container;
    private final String adUnitId;
    private NativeAd nativeAd;

    public AdmobAds(Context context, LinearLayout container, String adUnitId) {
        this.context = context;
        this.container = container;
        this.adUnitId = adUnitId;
    }

    /**
     * Requests a native ad; a loaded ad shows in the container, with its headline, and is held
     * until destroyAdObject.
     */
    public void refreshAd() {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(ad -> {
                    destroyAdObject();
                    nativeAd = ad;
                    if (container != null) {
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_native, container, false);
                        TextView headline = adView.findViewById(R.id.ad_headline);
                        headline.setText(ad.getHeadline());
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(ad);
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (container != null) {
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Releases the ad, if one was loaded, and empties the container.
     */
    public void destroyAdObject() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (container != null) {
            container.removeAllViews();
        }
    }
}
