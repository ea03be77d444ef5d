package com.evnonex.rateapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * The rating prompt. It keeps one flag in its own preferences: once the user rates or declines,
 * the prompt is done for good; "Later" leaves it to be asked again on a later visit.
 */
public class RateThisApp {

    private static final String PREF_NAME = "rate_this_app";
    private static final String KEY_DONE = "rate_prompt_done";

    private final SharedPreferences preferences;

    public RateThisApp(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once the user has rated or declined, so the caller shows showRateDialog only while
     * this is false.
     */
    public boolean showRateUsDialog() {
        return preferences.getBoolean(KEY_DONE, false);
    }

    /**
     * "Rate now" opens the app's store page (the Play Store app, or its web page where no store
     * app is installed); "No, thanks" declines; "Later" only closes the dialog.
     */
    public void showRateDialog(final Activity activity, final String packageName, String appName) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    markDone();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", (dialog, which) -> markDone())
                .show();
    }

    private void markDone() {
        preferences.edit().putBoolean(KEY_DONE, true).apply();
    }
}
