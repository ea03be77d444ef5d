package com.evnonex.plankworkout.activities;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the place of a native ad in a screen's container. No ad service answers here (the ads API
 * in the build reports every load as failed and has no native-ad loader), so no ad is ever shown:
 * the container is emptied and hidden, which is what a failed load leaves.
 */
public class AdmobAds {

    private final LinearLayout container;

    public AdmobAds(Context context, LinearLayout container, String adUnitId) {
        this.container = container;
    }

    /**
     * Requests a native ad. With no ad to show, the container stays empty and GONE.
     */
    public void refreshAd() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the ad: the container is emptied.
     */
    public void destroyAdObject() {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
