/*
 * Small helpers for the default SharedPreferences, a Gson round trip of the Challenge list under
 * the manualListInJson key, Firebase Analytics event logging and a clock-based id string.
 * PLAN_NAME is the extra key both plan screens use to pass a plan name.
 */
package com.evnonex.challenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Library
{
    public void saveInt(String key, Integer value, Context context)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns an empty list when the key has never been written; otherwise the stored JSON array
     * is decoded and copied into a resizable ArrayList.
     */
    public ArrayList<Challenge> getManualListFromJson(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Challenge> arrayList;
        if (prefs.contains("manualListInJson")) {
            String json = prefs.getString("manualListInJson", null);
            Gson gson = new Gson();
            Challenge [] text = gson.fromJson(json, Challenge [].class);
            List<Challenge> categoryList = Arrays.asList(text);
             arrayList = new ArrayList<>(categoryList);
        }else{
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    public void saveManualListToJson(List<Challenge> listData,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(listData);
        editor.putString("manualListInJson", json);
        editor.apply();
    }

    public void saveBoolean(String key, boolean value, Context context)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void eventLogs(Context context,String event_name,String screen_name) {
        Bundle bundle = new Bundle();
        bundle.putString("open_homepage",screen_name);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The event name is the two arguments joined, so eventLogs(ctx, "open_", "home") logs
        // open_home with open_homepage set to home.
        mFirebaseAnalytics.logEvent(event_name+screen_name, bundle);
    }


    public static String PLAN_NAME = "planName";


    /**
     * Uses a 12-hour clock without an AM or PM marker, so 14:05:09 and 02:05:09 both give 020509.
     */
    public static String getIDByMobileDate() {
        return new SimpleDateFormat("hhmmss").format(Calendar.getInstance().getTime());

    }

}
