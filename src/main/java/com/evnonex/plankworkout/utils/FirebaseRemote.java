/*
 * Copies Firebase Remote Config string values into the default SharedPreferences so other code can
 * read them synchronously. The constructor initializes the Firebase app, opens the preferences and
 * creates a single Editor that both fetch methods share. Each fetch method sets a zero minimum
 * fetch interval, registers the bundled XML defaults and calls fetchAndActivate. In a completion
 * listener tied to the activity, it then reads a fixed list of keys, stages them on the shared
 * editor and applies once. The two methods cover different keys, but both write the four
 * crosspromotion_* keys.
 */
package com.evnonex.plankworkout.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.evnonex.plankworkout.R;

public class FirebaseRemote {


    /**
     * Scopes the completion listeners, so it must stay the same activity that started the fetch.
     */
    private Activity activity;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences msharedPreferences;
    /**
     * One Editor for the object's lifetime; puts from both listeners accumulate on it until an
     * apply.
     */
    private SharedPreferences.Editor editor;

    /**
     * Static accessors used from the anonymous listeners to reach this instance's config and
     * editor.
     */
    public static FirebaseRemoteConfig getRemoteConfig(FirebaseRemote firebaseRemote) {
        return firebaseRemote.mFirebaseRemoteConfig;
    }

    public static SharedPreferences.Editor getEditor(FirebaseRemote firebaseRemote) {
        return firebaseRemote.editor;
    }

    /**
     * initializeApp runs before FirebaseRemoteConfig.getInstance, because getInstance uses the
     * default Firebase app.
     */
    public FirebaseRemote(Activity activity) {
        this.activity = activity;
        FirebaseApp.initializeApp(activity);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = msharedPreferences.edit();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void fetchRemoteConfig_loadingad() {

        // A zero interval makes every call ask the server instead of reusing a cached fetch.
        FirebaseRemoteConfigSettings configSettings = new
                FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();


        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults supply values for keys the server does not send.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // A listener added with an Activity is removed when that activity stops, so if it stops
        // before the fetch ends, nothing is copied to preferences.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // The task result only says whether new values were activated. Values are
                        // read either way, so on failure the previously active values or the XML
                        // defaults are copied.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        // Each read returns the active value; for example, if the server omits
                        // "loadingad", its XML default is stored under the same key.
                        String loadingad = getRemoteConfig(FirebaseRemote.this).getString("loadingad");
                        String native_home = getRemoteConfig(FirebaseRemote.this).getString("native_home");
                        String nativelanguage = getRemoteConfig(FirebaseRemote.this).getString("nativelanguage");
                        String resumead = getRemoteConfig(FirebaseRemote.this).getString("resumead");
                        String inter_splash = getRemoteConfig(FirebaseRemote.this).getString("inter_splash");
                        String home_cross_promotion = getRemoteConfig(FirebaseRemote.this).getString("home_cross_promotion");
                        String exitpage_cross_promotion = getRemoteConfig(FirebaseRemote.this).getString("exitpage_cross_promotion");
                        String skippage_cross_promotion = getRemoteConfig(FirebaseRemote.this).getString("skippage_cross_promotion");
                        String completion_cross_promotion = getRemoteConfig(FirebaseRemote.this).getString("completion_cross_promotion");

                        String crosspromotion_home = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_home");
                        String crosspromotion_exit = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_exit");
                        String crosspromotion_skip_page = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_skip_page");
                        String crosspromotion_day_completion = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_day_completion");


                        // Every put goes to the same shared Editor, so the whole set is written
                        // together by the single apply below.
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("loadingad", loadingad);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("native_home", native_home);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("nativelanguage", nativelanguage);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("resumead", resumead);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_splash", inter_splash);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("home_cross_promotion", home_cross_promotion);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("exitpage_cross_promotion", exitpage_cross_promotion);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("skippage_cross_promotion", skippage_cross_promotion);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("completion_cross_promotion", completion_cross_promotion);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_home", crosspromotion_home);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_exit", crosspromotion_exit);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_skip_page", crosspromotion_skip_page);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_day_completion", crosspromotion_day_completion);

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        FirebaseRemote.getEditor(FirebaseRemote.this).apply();
                        // Logged at error level so these two values show up in logcat.
                        Log.e("TAG", "crosspromotion_home: " + crosspromotion_home);
                        Log.e("TAG", "crosspromotion_exit: " + crosspromotion_exit);
                    }
                });
    }

    /**
     * Follows the same fetch, read and store sequence as fetchRemoteConfig_loadingad, but for the
     * ad keys of later screens.
     */
    public void secondScreen_remoteConf() {
        FirebaseRemoteConfigSettings configSettings = new
                FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                        String native_restday = getRemoteConfig(FirebaseRemote.this).getString("native_restday");
                        String inter_rest_day = getRemoteConfig(FirebaseRemote.this).getString("inter_rest_day");
                        String native_exercise_details = getRemoteConfig(FirebaseRemote.this).getString("native_exercise_details");
                        String inter_exercise_details_backpress = getRemoteConfig(FirebaseRemote.this).getString("inter_exercise_details_backpress");
                        String native_skippage = getRemoteConfig(FirebaseRemote.this).getString("native_skippage");
                        String inter_day_completion = getRemoteConfig(FirebaseRemote.this).getString("inter_day_completion");
                        String inter_mainexerdialog_yesbtn = getRemoteConfig(FirebaseRemote.this).getString("inter_mainexerdialog_yesbtn");
                        String native_day_completion = getRemoteConfig(FirebaseRemote.this).getString("native_day_completion");
                        String inter_start_button_daypage = getRemoteConfig(FirebaseRemote.this).getString("inter_start_button_daypage");
                        String inter_30dayslist_backpress = getRemoteConfig(FirebaseRemote.this).getString("inter_30dayslist_backpress");
                        String workout_plan_backpress = getRemoteConfig(FirebaseRemote.this).getString("workout_plan_backpress");
                        String advancedworkout_screen_backpress = getRemoteConfig(FirebaseRemote.this).getString("advancedworkout_screen_backpress");
                        String native_workoutplan = getRemoteConfig(FirebaseRemote.this).getString("native_workoutplan");


                        // The same four keys are also written by fetchRemoteConfig_loadingad; both
                        // read the same active config, and the listener that runs last decides
                        // what is stored.
                        String crosspromotion_home = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_home");
                        String crosspromotion_exit = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_exit");
                        String crosspromotion_skip_page = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_skip_page");
                        String crosspromotion_day_completion = getRemoteConfig(FirebaseRemote.this).getString("crosspromotion_day_completion");


                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("native_restday", native_restday);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_rest_day", inter_rest_day);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("native_exercise_details", native_exercise_details);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_exercise_details_backpress", inter_exercise_details_backpress);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("native_skippage", native_skippage);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_day_completion", inter_day_completion);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_mainexerdialog_yesbtn", inter_mainexerdialog_yesbtn);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("native_day_completion", native_day_completion);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_start_button_daypage", inter_start_button_daypage);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("inter_30dayslist_backpress", inter_30dayslist_backpress);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("workout_plan_backpress", workout_plan_backpress);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("advancedworkout_screen_backpress", advancedworkout_screen_backpress);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("native_workoutplan", native_workoutplan);

                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_home", crosspromotion_home);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_exit", crosspromotion_exit);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_skip_page", crosspromotion_skip_page);
                        FirebaseRemote.getEditor(FirebaseRemote.this).putString("crosspromotion_day_completion", crosspromotion_day_completion);
                        // Commits the thirteen ad keys and four crosspromotion keys in one apply.
                        FirebaseRemote.getEditor(FirebaseRemote.this).apply();
                    }
                });
    }

}
