/*
 * Shrinks ViewPager pages linearly as they move from the center, from full size at position 0 down
 * to 80 percent at one page width to either side.
 */
package com.evnonex.plankworkout.utils;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.80f;
    public static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Clamping keeps pages farther than one width away at the minimum scale instead of
        // shrinking past it.
        if (position < -1) {    // [-Infinity,-1)
            // This page is way off-screen to the left.
            position = -1;
        }
        if (position > 1) { // (1,+Infinity]
            // This page is way off-screen to the right.
            position = 1;
        }
        // Both branches give 1 minus the distance from center. Example: position 0.5 gives 0.5,
        // then 0.8 + 0.2 × 0.5 = 0.9; position -1 gives 0.8; position 0 gives 1.0.
        float scaleFactor = 0;
        if (position < 0) {
            // [-1,0]
            scaleFactor = position * 1 + 1;
        } else {
            // (0,1]
            scaleFactor = 1 - position;
        }
        scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (scaleFactor);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Only below KitKat is the parent asked to lay out again after the scale change.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            page.getParent().requestLayout();
        }

    }
}
