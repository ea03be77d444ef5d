/*
 * Shows one workout day's exercise list and opens the exercise screen, sometimes after an
 * interstitial ad. onCreate reads the chosen day, module and purchase state from the default
 * SharedPreferences, builds four lookup maps keyed by exercise name and may start loading an ad.
 * onResume rebuilds the WorkoutData list from the day's string-array resource and per-exercise
 * cycle counts stored as JSON in the database, then binds it to the RecyclerView. Tapping the
 * start button saves the day and progress to preferences. It then either shows the loaded ad,
 * whose dismiss or show-failure callback starts MainExcerciseActivity, or starts that screen
 * directly, and every path finishes this activity.
 */
package com.evnonex.plankworkout.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.adapters.IndividualDayAdapter;
import com.evnonex.plankworkout.adapters.WorkoutData;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick below handles the start button, which onCreate
 * registers with this activity as its listener.
 */
public class DayActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Built in onClick before any ad is shown, because the ad's dismiss and failure callbacks
     * start whatever getMainExcerciseIntent returns.
     */
    private Intent intentMainExcerciseActivity;
    private CommonMethods commonMethodsObj;
    private SharedPreferences msharedPreferences;
    private HashMap<String, Integer> hashMapExcAnimResIds;
    private HashMap<String, Integer> hashMapExcDescription;
    private HashMap<String, Integer> hashMapExcDescriptioninapp;
    private HashMap<String, Integer> hashMapExcAnimResIdsinapp;
    /**
     * Read from the "day" preference. For the in-app module onCreate replaces it with "Day " plus
     * inappday_num. It is the key for the database cycle and progress lookups and is saved as
     * "dayInMainExc".
     */
    private String day;
    private float progress;
    /**
     * "normal" selects the 30-day tables and maps. Any other value selects the in-app tables, the
     * in-app maps and the in-app cycle lookup.
     */
    private String module;
    private String inAppWorkoutNames;
    private DatabaseOperations databaseOperations;
    private Button startExercise;
    private IndividualDayAdapter  dayAdapter;
    private ArrayList<WorkoutData> workoutDataList ;
    /**
     * Indexed by inappday_num - 1, so the stored number is 1-based: 1 picks absworkout and 3 picks
     * fullbodyworkout.
     */
    private int[] inapp_days = new int[]{R.array.absworkout,R.array.losebellyfat,R.array.fullbodyworkout};
    /**
     * Indexed directly by day_num, so the stored number is 0-based: 0 picks day1 and 29 picks
     * day30. Any value outside 0..29 throws when the list is built.
     */
    private int[] allDays = new int[]{
            R.array.day1, R.array.day2, R.array.day3, R.array.day4,R.array.day5,
            R.array.day6,R.array.day7, R.array.day8, R.array.day9,R.array.day10,
            R.array.day11, R.array.day12, R.array.day13, R.array.day14,R.array.day15,
            R.array.day16,R.array.day17, R.array.day18, R.array.day19,R.array.day20,
            R.array.day21, R.array.day22, R.array.day23, R.array.day24,R.array.day25,
            R.array.day26,R.array.day27, R.array.day28, R.array.day29,R.array.day30};
    public Context activityContext;
    /**
     * Stays -1 only until onCreate reads "day_num", whose default there is 0.
     */
    private int day_num=-1;
    private int inappday_num=-1;
    /**
     * True when the "purchased" preference is set. It then stops both the ad load in onCreate and
     * the ad show in onClick.
     */
    private boolean flag = false;
    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show.
     * While it is null, onClick starts the exercise screen directly.
     */
    private InterstitialAd interstitial;
    private InterstitialAd getInterstitial(){
        return interstitial;
    }
    /**
     * Returns its argument as well as storing it, but every call here ignores the result.
     */
    private InterstitialAd setInterstitial(InterstitialAd interstitial){
        this.interstitial = interstitial;
        return interstitial;
    }
    private CommonMethods getCommonMethods(){
        return commonMethodsObj;
    }

    private Intent getMainExcerciseIntent() {
        return intentMainExcerciseActivity;
    }

    /**
     * Maps each in-app exercise name to the typed array of its animation frames. It holds the same
     * 17 names as initExcAnimResIds plus twenty more. Keys must match the string-array entries
     * exactly: a name with no entry makes get return null, the unboxing in obtainTypedArray then
     * throws, and onResume catches it without binding a list.
     */
    private void mapAnimResIdsinapp() {
        hashMapExcAnimResIdsinapp = new HashMap<>();
        hashMapExcAnimResIdsinapp.put("Full plank",R.array.full_plank);
        hashMapExcAnimResIdsinapp.put("Elbow plank",R.array.elbow_plank);
        hashMapExcAnimResIdsinapp.put("Reverse plank",R.array.reverse_plank);
        hashMapExcAnimResIdsinapp.put("Raised left leg",R.array.raised_left_leg);
        hashMapExcAnimResIdsinapp.put("Raised right leg",R.array.raised_right_leg);
        hashMapExcAnimResIdsinapp.put("Side left",R.array.side_left);
        hashMapExcAnimResIdsinapp.put("Side right",R.array.side_right);
        hashMapExcAnimResIdsinapp.put("Kickback of left hand",R.array.kickback_of_left_hand);
        hashMapExcAnimResIdsinapp.put("Kickback of right hand",R.array.kickback_of_right_hand);
        hashMapExcAnimResIdsinapp.put("Raised left hand",R.array.raised_left_hand);
        hashMapExcAnimResIdsinapp.put("Raised right hand",R.array.raised_right_hand);
        hashMapExcAnimResIdsinapp.put("Left hip dips",R.array.left_hip_dips);
        hashMapExcAnimResIdsinapp.put("Right hip dips",R.array.right_hip_dips);
        hashMapExcAnimResIdsinapp.put("Lefthand right leg raised",R.array.lefthand_right_leg_raised);
        hashMapExcAnimResIdsinapp.put("Righthand left leg raised",R.array.righthand_left_leg_raised);
        hashMapExcAnimResIdsinapp.put("Reverse left leg",R.array.reverse_left_leg);
        hashMapExcAnimResIdsinapp.put("Reverse right leg",R.array.reverse_right_leg);
        hashMapExcAnimResIdsinapp.put("Plank shoulder touch",R.array.plank_shouldertouch);
        hashMapExcAnimResIdsinapp.put("Side elbow plank left",R.array.side_elbow_plank_left);
        hashMapExcAnimResIdsinapp.put("Side elbow plank right",R.array.side_elbow_plank_right);
        hashMapExcAnimResIdsinapp.put("Hip dips",R.array.hip_dips);
        hashMapExcAnimResIdsinapp.put("Plank leg lift",R.array.plank_leglift);
        hashMapExcAnimResIdsinapp.put("Advanced birddog left",R.array.advanced_birddog_left);
        hashMapExcAnimResIdsinapp.put("Advanced birddog right",R.array.advanced_birddog_right);
        hashMapExcAnimResIdsinapp.put("Standard plank",R.array.standard_plank);
        hashMapExcAnimResIdsinapp.put("Forearm plank",R.array.forearm_plank);
        hashMapExcAnimResIdsinapp.put("Traditional plank",R.array.traditional_plank);
        hashMapExcAnimResIdsinapp.put("Dolphin plank",R.array.dolphin_plank);
        hashMapExcAnimResIdsinapp.put("Inchworms",R.array.inchworms);
        hashMapExcAnimResIdsinapp.put("Side plank leglift left",R.array.side_plankleglift_left);
        hashMapExcAnimResIdsinapp.put("Side plank leglift right",R.array.side_plankleglift_right);
        hashMapExcAnimResIdsinapp.put("Plank jack",R.array.plank_jack);
        hashMapExcAnimResIdsinapp.put("Star forearm plank left",R.array.star_forearm_plank_left);
        hashMapExcAnimResIdsinapp.put("Star forearm plank right",R.array.star_forearm_plank_right);
        hashMapExcAnimResIdsinapp.put("Staticknee forearm plank left",R.array.staticknee_forearm_plank_left);
        hashMapExcAnimResIdsinapp.put("Staticknee forearm plank right",R.array.staticknee_forearm_plank_right);
        hashMapExcAnimResIdsinapp.put("Plank oblique crunch",R.array.plank_obliquecrunch);


    }
    private RecyclerView recyclerAllDaysList;
    private AdRequest adRequest;
    /**
     * Starts an asynchronous interstitial load whose outcome arrives only through the callback
     * below. onCreate calls it only when not purchased, "dialog_flag_custom" is false and
     * interStartButton is "1".
     */
    private void setAdmodAds() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clears the shared overlap flag on the application class, and the null
                        // interstitial makes a later tap navigate without an ad.
                        AbsWomenApplication.inter_adOverlap = false;
                        Log.e("TAG", loadAdError.getMessage());
                        setInterstitial(null);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        setInterstitial(interstitialAd);
                        Log.e("TAG", "day onAdLoaded");

                        // Each paid impression passes the reported AdValue to CommonMethods twice:
                        // once with the ad unit for impression reporting and once for the daily
                        // revenue total.
                        getInterstitial().setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                getCommonMethods().Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/0000000000");
                                getCommonMethods().Daily_Ads_Revenue(adValue);
                            }
                        });


                        getInterstitial().setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A static flag shared through AbsWomenApplication; it stays true
                                // only while the ad covers the screen.
                                AbsWomenApplication.inter_adOverlap = true;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A show failure still continues to the exercise screen, so the
                                // tap that triggered the ad is not lost.
                                AbsWomenApplication.inter_adOverlap = false;
                                setInterstitial(null);
                                startActivity(getMainExcerciseIntent());
                                finish();
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal is the point where the navigation that onClick put off
                                // actually happens; the activity then finishes, the same as the
                                // direct path.
                                AbsWomenApplication.inter_adOverlap = false;

                                setInterstitial(null);
                                startActivity(getMainExcerciseIntent());
                                finish();
                                Log.d("TAG", "The ad was dismissed.");
                            }
                        });


                    }
                });
    }

    /**
     * Description strings for the 17 normal-module exercises, using the same keys as
     * initExcAnimResIds. A missing name would pass a null description id to WorkoutData.
     */
    public void initExcDescriptions() {
        hashMapExcDescription = new HashMap<>();
        hashMapExcDescription.put("Full plank", R.string.desc_full_plank);
        hashMapExcDescription.put("Elbow plank", R.string.desc_elbow_plank);
        hashMapExcDescription.put("Reverse plank", R.string.desc_reverse_plank);
        hashMapExcDescription.put("Raised left leg", R.string.desc_raised_left_leg);
        hashMapExcDescription.put("Raised right leg", R.string.desc_raised_right_leg);
        hashMapExcDescription.put("Side left", R.string.desc_side_left);
        hashMapExcDescription.put("Side right", R.string.desc_side_right);
        hashMapExcDescription.put("Kickback of left hand", R.string.desc_kickback_of_left_hand);
        hashMapExcDescription.put("Kickback of right hand", R.string.desc_kickback_of_right_hand);
        hashMapExcDescription.put("Raised left hand", R.string.desc_raised_left_hand);
        hashMapExcDescription.put("Raised right hand", R.string.desc_raised_right_hand);
        hashMapExcDescription.put("Left hip dips", R.string.desc_left_hip_dips);
        hashMapExcDescription.put("Right hip dips", R.string.desc_right_hip_dips);
        hashMapExcDescription.put("Lefthand right leg raised", R.string.desc_lefthand_right_leg_raised);
        hashMapExcDescription.put("Righthand left leg raised", R.string.desc_righthand_left_leg_raised);
        hashMapExcDescription.put("Reverse left leg", R.string.desc_reverse_left_leg);
        hashMapExcDescription.put("Reverse right leg", R.string.desc_reverse_right_leg);
    }

    /**
     * Description strings for all 37 in-app names; the first 17 share their string resources with
     * the normal map.
     */
    public void initInappExcDescriptions()
    {
        hashMapExcDescriptioninapp=new HashMap<>();
        hashMapExcDescriptioninapp.put("Full plank", R.string.desc_full_plank);
        hashMapExcDescriptioninapp.put("Elbow plank", R.string.desc_elbow_plank);
        hashMapExcDescriptioninapp.put("Reverse plank", R.string.desc_reverse_plank);
        hashMapExcDescriptioninapp.put("Raised left leg", R.string.desc_raised_left_leg);
        hashMapExcDescriptioninapp.put("Raised right leg", R.string.desc_raised_right_leg);
        hashMapExcDescriptioninapp.put("Side left", R.string.desc_side_left);
        hashMapExcDescriptioninapp.put("Side right", R.string.desc_side_right);
        hashMapExcDescriptioninapp.put("Kickback of left hand", R.string.desc_kickback_of_left_hand);
        hashMapExcDescriptioninapp.put("Kickback of right hand", R.string.desc_kickback_of_right_hand);
        hashMapExcDescriptioninapp.put("Raised left hand", R.string.desc_raised_left_hand);
        hashMapExcDescriptioninapp.put("Raised right hand", R.string.desc_raised_right_hand);
        hashMapExcDescriptioninapp.put("Left hip dips", R.string.desc_left_hip_dips);
        hashMapExcDescriptioninapp.put("Right hip dips", R.string.desc_right_hip_dips);
        hashMapExcDescriptioninapp.put("Lefthand right leg raised", R.string.desc_lefthand_right_leg_raised);
        hashMapExcDescriptioninapp.put("Righthand left leg raised", R.string.desc_righthand_left_leg_raised);
        hashMapExcDescriptioninapp.put("Reverse left leg", R.string.desc_reverse_left_leg);
        hashMapExcDescriptioninapp.put("Reverse right leg", R.string.desc_reverse_right_leg);
        hashMapExcDescriptioninapp.put("Plank shoulder touch", R.string.desc_plank_shouldertouch);
        hashMapExcDescriptioninapp.put("Side elbow plank left", R.string.desc_side_elbow_plank_left);
        hashMapExcDescriptioninapp.put("Side elbow plank right", R.string.desc_side_elbow_plank_right);
        hashMapExcDescriptioninapp.put("Hip dips", R.string.desc_hip_dips);
        hashMapExcDescriptioninapp.put("Plank leg lift", R.string.desc_plank_leglift);
        hashMapExcDescriptioninapp.put("Advanced birddog left", R.string.desc_advanced_birddog_left);
        hashMapExcDescriptioninapp.put("Advanced birddog right", R.string.desc_advanced_birddog_right);
        hashMapExcDescriptioninapp.put("Standard plank", R.string.desc_standard_plank);
        hashMapExcDescriptioninapp.put("Forearm plank", R.string.desc_forearm_plank);
        hashMapExcDescriptioninapp.put("Traditional plank", R.string.desc_traditional_plank);
        hashMapExcDescriptioninapp.put("Dolphin plank", R.string.desc_dolphin_plank);
        hashMapExcDescriptioninapp.put("Inchworms", R.string.desc_inchworms);
        hashMapExcDescriptioninapp.put("Side plank leglift left", R.string.desc_side_plankleglift_left);
        hashMapExcDescriptioninapp.put("Side plank leglift right", R.string.desc_side_plankleglift_right);
        hashMapExcDescriptioninapp.put("Plank jack", R.string.desc_plank_jack);
        hashMapExcDescriptioninapp.put("Star forearm plank left", R.string.desc_star_forearm_plank_left);
        hashMapExcDescriptioninapp.put("Star forearm plank right", R.string.desc_star_forearm_plank_right);
        hashMapExcDescriptioninapp.put("Staticknee forearm plank left", R.string.desc_staticknee_forearm_plank_left);
        hashMapExcDescriptioninapp.put("Staticknee forearm plank right", R.string.desc_staticknee_forearm_plank_right);
        hashMapExcDescriptioninapp.put("Plank oblique crunch", R.string.desc_plank_obliquecrunch);

    }

    /**
     * Frame arrays for the 17 exercise names that the normal 30-day arrays may contain.
     */
    public void initExcAnimResIds() {
        hashMapExcAnimResIds = new HashMap<>();
        hashMapExcAnimResIds.put("Full plank", R.array.full_plank);
        hashMapExcAnimResIds.put("Elbow plank", R.array.elbow_plank);
        hashMapExcAnimResIds.put("Reverse plank", R.array.reverse_plank);
        hashMapExcAnimResIds.put("Raised left leg", R.array.raised_left_leg);
        hashMapExcAnimResIds.put("Raised right leg", R.array.raised_right_leg);
        hashMapExcAnimResIds.put("Side left", R.array.side_left);
        hashMapExcAnimResIds.put("Side right", R.array.side_right);
        hashMapExcAnimResIds.put("Kickback of left hand", R.array.kickback_of_left_hand);
        hashMapExcAnimResIds.put("Kickback of right hand", R.array.kickback_of_right_hand);
        hashMapExcAnimResIds.put("Raised left hand", R.array.raised_left_hand);
        hashMapExcAnimResIds.put("Raised right hand", R.array.raised_right_hand);
        hashMapExcAnimResIds.put("Left hip dips", R.array.left_hip_dips);
        hashMapExcAnimResIds.put("Right hip dips", R.array.right_hip_dips);
        hashMapExcAnimResIds.put("Lefthand right leg raised", R.array.lefthand_right_leg_raised);
        hashMapExcAnimResIds.put("Righthand left leg raised", R.array.righthand_left_leg_raised);
        hashMapExcAnimResIds.put("Reverse left leg", R.array.reverse_left_leg);
        hashMapExcAnimResIds.put("Reverse right leg", R.array.reverse_right_leg);
    }

    /**
     * For each name in the day's string array, it collects the animation frame ids, the
     * description id and a cycle count, which becomes one WorkoutData at that index. The count is
     * read from a JSON object whose keys are the positions as strings. For example, stored text
     * {"0":20,"1":30} with three exercises gives cycles 20, 30 and 0, because key "2" is missing,
     * getInt throws, and the value stays 0.
     */
    public ArrayList<WorkoutData> buildNormalWorkoutList() {
        ArrayList<WorkoutData> workoutDataList = new ArrayList<>();
        String[] dayExcSet = getResources().getStringArray(allDays[day_num]);
        // Looked up by the day string. A null result or text that does not parse leaves jsonObject
        // null, so every exercise gets 0 cycles.
        String dayExcCycles = databaseOperations.getDayExcCycles(day);
        Log.e("TAG", "Day exc cycles: " + dayExcCycles);
        JSONObject jsonObject = null;
        // Sized to the day's exercise count, so a position the stored object lacks, or a day with
        // no valid stored object, keeps 0 cycles.
        int[] jsonValues = new int[dayExcSet.length];
        try {
            if (dayExcCycles != null) {
                jsonObject = new JSONObject(dayExcCycles);
            }
            if (jsonObject != null) {
                jsonValues = new int[dayExcSet.length];
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < dayExcSet.length; i++) {
            // Each TypedArray is recycled at the end of its own iteration, after its ids have been
            // copied into a plain int array.
            TypedArray imageResIds = getResources().obtainTypedArray(hashMapExcAnimResIds.get(dayExcSet[i]));
            int animResourceLength = imageResIds.length();
            int[] imageResIdsList = new int[animResourceLength];
            WorkoutData workoutData = new WorkoutData();
            for (int j = 0; j < animResourceLength; j++) {
                // An entry that is not a resource reference is stored as -1.
                imageResIdsList[j] = imageResIds.getResourceId(j, -1);
            }
            workoutData.setExcName(dayExcSet[i]);
            workoutData.setExcDescResId(hashMapExcDescription.get(dayExcSet[i]));
            if (jsonObject != null) {
                try {
                    // Uses the exercise's position, not its name, as the JSON key, so reordering
                    // the string array would move stored counts onto other exercises.
                    jsonValues[i] = jsonObject.getInt(String.valueOf(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            workoutData.setExcCycles(jsonValues[i]);
            workoutData.setPosition(i);
            workoutData.setImageIdList(imageResIdsList);
            workoutDataList.add(workoutData);
            // Recycled only after the ids were copied; reading it after this call is not allowed.
            imageResIds.recycle();
        }
        return workoutDataList;
    }

    /**
     * Builds the in-app list the same way as the normal one, but it uses the 1-based inapp_days
     * index, the in-app cycle lookup and both in-app maps, and its parse step catches any
     * Exception.
     */
    public ArrayList<WorkoutData> buildInappWorkoutList() {
        ArrayList<WorkoutData> workoutDataList = new ArrayList<>();
        // With the default inappday_num of 0 this index is -1 and throws; onResume catches it and
        // binds no list.
        String[] dayExcSet = getResources().getStringArray(inapp_days[inappday_num - 1]);
        // Keyed by the day string that onCreate rewrote to "Day N" for this module.
        String dayExcCycles = databaseOperations.getDayExcCyclesInapp(day);
        JSONObject jsonObject = null;
        int[] jsonValues = new int[dayExcSet.length];
        try {
            if (dayExcCycles != null) {
                jsonObject = new JSONObject(dayExcCycles);
            }
            if (jsonObject != null) {
                jsonValues = new int[dayExcSet.length];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < dayExcSet.length; i++) {
            TypedArray imageResIds = getResources().obtainTypedArray(hashMapExcAnimResIdsinapp.get(dayExcSet[i]));
            int animResourceLength = imageResIds.length();
            int[] imageResIdsList = new int[animResourceLength];
            WorkoutData workoutData = new WorkoutData();
            for (int j = 0; j < animResourceLength; j++) {
                imageResIdsList[j] = imageResIds.getResourceId(j, -1);
            }
            workoutData.setExcName(dayExcSet[i]);
            workoutData.setExcDescResId(hashMapExcDescriptioninapp.get(dayExcSet[i]));
            if (jsonObject != null) {
                try {
                    jsonValues[i] = jsonObject.getInt(String.valueOf(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            workoutData.setExcCycles(jsonValues[i]);
            workoutData.setPosition(i);
            workoutData.setImageIdList(imageResIdsList);
            workoutDataList.add(workoutData);
            imageResIds.recycle();
        }
        return workoutDataList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (workoutDataList != null)
            workoutDataList.clear();
        if (hashMapExcAnimResIds != null)
            hashMapExcAnimResIds = null;
        if (hashMapExcDescription != null)
            hashMapExcDescription = null;
        if (hashMapExcDescriptioninapp != null)
            hashMapExcDescriptioninapp = null;
        if (hashMapExcAnimResIdsinapp != null) {
            hashMapExcAnimResIdsinapp = null;
        }


    }

    /**
     * Only the start button (buttonTwo) is handled; any other view id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonTwo:
                // Reloads the day's progress from the database so the saved value is current, not
                // the one read at creation.
                progress = databaseOperations.getExcDayProgress(day);
                Gson gson = new Gson();
                String json_list_data = gson.toJson(workoutDataList);
                SharedPreferences.Editor editor = msharedPreferences.edit();
                editor.putString("dayInMainExc", day);
                editor.putFloat("progress", progress);
                editor.apply();

                // Logs an analytics event only when Gson produced null or empty text. The event
                // name joins the data and the day with its whitespace removed: for a null result
                // and day "Day 3" it is "DatanulldayDay3", and for empty text it is "DatadayDay3".
                if (json_list_data == null || json_list_data.isEmpty()) {

                    String dayNoSpaces = day.replaceAll("\\s", "");
                    String eventName = "Data" + json_list_data + "day" + dayNoSpaces;

                    Bundle bundle = new Bundle();
                    bundle.putString("workoutlistdataday", json_list_data);
                    FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle);
                    Log.e("TAG", "Data" + json_list_data + "day" + day);

                }
                // Must exist before show is called, because the ad callbacks start this intent
                // once the ad closes.
                intentMainExcerciseActivity = new Intent(DayActivity.this, MainExcerciseActivity.class);
                // Repeats the three conditions that onCreate used to decide whether to load an ad.
                // If the load has not finished or has failed, navigation happens at once.
                if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && interStartButton.equals("1")) {
                    if (getInterstitial() != null) {
                        // No navigation happens here; the full-screen callback starts the exercise
                        // screen and finishes this activity after the ad closes.
                        getInterstitial().show(this);
                    } else {
                        startActivity(getMainExcerciseIntent());
                        finish();
                    }
                }else {
                    startActivity(getMainExcerciseIntent());
                    finish();
                }
                break;
        }
    }

    /**
     * Read from the "inter_start_button_daypage" preference with default "1"; only the exact
     * string "1" enables the interstitial.
     */
    public String interStartButton;
    /**
     * The preferences must be read before the ad decision, and the four maps must be built before
     * onResume, which uses them to build the list.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features are set before setContentView, since a title feature cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.day_layout);
        activityContext = this;
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        flag = msharedPreferences.getBoolean("purchased", false);
        commonMethodsObj= new CommonMethods(activityContext);
        interStartButton = msharedPreferences.getString("inter_start_button_daypage", "1");

        if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && interStartButton.equals("1")) {
            setAdmodAds();
        }

        recyclerAllDaysList = findViewById(R.id.recyclerAllDaysList);
        startExercise = findViewById(R.id.buttonTwo);
        initExcAnimResIds();
        mapAnimResIdsinapp();
        initExcDescriptions();
        initInappExcDescriptions();
        // Defaults: empty day, day_num 0, progress 0, module "normal", inappday_num 0 and empty
        // name.
        day = msharedPreferences.getString("day", "");
        day_num = msharedPreferences.getInt("day_num",0);
        progress = msharedPreferences.getFloat("progress", 0);
        module = msharedPreferences.getString("module", "normal");
        inappday_num = msharedPreferences.getInt("inappday_num", 0);
        inAppWorkoutNames = msharedPreferences.getString("name", "");
        databaseOperations = new DatabaseOperations(this);
        Toolbar mToolbar = findViewById(R.id.daytoolbar);
        TextView mtitle = mToolbar.findViewById(R.id.mtoolbar_titles);


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // For the in-app module the title shows the workout name and day becomes, for example,
        // "Day 2" when inappday_num is 2. Database lookups and the saved "dayInMainExc" then use
        // that form.
        try {
            if (module.equals("normal")) {
                mtitle.setText(day);
            } else {
                mtitle.setText(inAppWorkoutNames);
                day = "Day " + inappday_num;
            }
        } catch (Resources.NotFoundException | NullPointerException e) {
            e.printStackTrace();
        }

        startExercise.setOnClickListener(this);
    }

    /**
     * Detaches the adapter from the RecyclerView before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        recyclerAllDaysList.setAdapter(null);
        super.onDestroy();
    }

    /**
     * The toolbar home item closes the screen the same way as the navigation icon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Rebuilds the list and a new adapter on every resume, so cycle counts changed on other
     * screens show up on return. Any exception, such as a bad day index or an unmapped name, is
     * caught and leaves the RecyclerView as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "module name: " + module);
        try {
            if (module.equals("normal")) {
                workoutDataList = buildNormalWorkoutList();
            } else {
                workoutDataList = buildInappWorkoutList();
            }
            dayAdapter = new IndividualDayAdapter(this,day,workoutDataList,module);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerAllDaysList.setLayoutManager(layoutManager);
            recyclerAllDaysList.setAdapter(dayAdapter);

            // Called right after the new adapter is attached.
            dayAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
