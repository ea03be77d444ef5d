package com.evnonex.challenge;

import android.content.Context;

import com.evnonex.plankworkout.utils.CommonMethods;

/**
 * Helpers of the challenge screens. The broadcast action differs from the 30-day plan's
 * (com.evnonex.plankworkout.utils.AppUtils), so MainActivity never takes a challenge's progress
 * for a day's.
 */
public class AppUtils {

    public static String WORKOUT_BROADCAST_FILTER = "com.evnonex.challenge.WORKOUT_PROGRESS";
    public static String KEY_PROGRESS = "challengeProgress";

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Opens the link with ACTION_VIEW, as CommonMethods.actionView does: only when a network is
     * connected, otherwise a toast asks to check the connection.
     */
    public void actionView(String link) {
        new CommonMethods(context).actionView(link);
    }
}
