/*
 * Runs one day's plank workout: a ten-second ready countdown, then each exercise as a frame
 * animation timed by a CountDownTimer, a rest countdown between exercises, and finally
 * CompletionExcActivity. onCreate loads the exercise list from string-array resources and database
 * cycle counts, recovers the current index from stored progress or a stored counter, and builds
 * one top progress bar per exercise. The timers hand over through onFinish: ready to exercise,
 * exercise to rest or completion, rest to exercise. Skip buttons cancel a timer and call its
 * onFinish directly. Listeners share the activity's fields through static accessors, and progress
 * goes to the database and a broadcast.
 */
package com.evnonex.plankworkout.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonex.challenge.FirstScreenCrossPromoAdapter;
import com.evnonex.challenge.crosspromotion.AppsList;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.adapters.WorkoutData;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.listners.RecyclerItemClickListener;
import com.evnonex.plankworkout.utils.AppUtils;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the description toggle, the music toggle and the rest-settings button through
 * onClick. Every other button gets its own listener in onCreate.
 */
public class MainExcerciseActivity extends AppCompatActivity implements View.OnClickListener {
    public float pace;
    /**
     * Length of the current exercise in milliseconds as counted by the progress bars: (frames ×
     * cycles + 1) × 1000, or (cycles + 1) × 1000 for a single frame. The bars' max is this value
     * over 1000 minus one, so 41000 ms gives 40 steps.
     */
    public long exerciseDuration;
    private TextView count;
    private ProgressBar progressbar, timerprogress;
    private FAImageView animation_exDetail, animImageFull;
    private TextView tvProgressMax, tvProgress, timerTop, countRestTimer;
    private TextView excName;
    private ImageView pauseMainExcersise, playPause, skip_exc, previous_exc, desc_on_off, restframe_timer, pauseRestTime, resumRestTime;
    private ImageView music_on_off, help;

    private RecyclerView recyclerView;
    private NestedScrollView scrollView;

    private Context context;
    /**
     * excCouner is the index of the current exercise in workoutDataList and also the view id of
     * its top progress bar. It goes up in the exercise timer's onFinish and down in
     * onPreviousExercise.
     */
    private int excCouner, mainExcCounter = 1;
    private String day;
    /**
     * restDuration is the full rest countdown in ms, the setting in seconds times 1000 plus 2000,
     * so 25 s gives 27000. The 25000 start value lasts only until it is recomputed. startTime is
     * the wall-clock start used to split elapsed time when the exercise is paused.
     */
    public long restDuration = 25 * 1000, startTime;
    /**
     * prefs is the default SharedPreferences, holding the purchase flag, ad switches, module, day
     * and toggles. mPreferences, set in onCreate, is a separate timer file holding resttime and
     * settheFrameDuration.
     */
    public SharedPreferences prefs;
    private SharedPreferences mPreferences;
    private Button skip;
    private TextView excDescInReadyToGo, excNameInReadyToGo, nextExerciseName, nextExerciseCycles, skipRestTime;
    private CountDownTimer excersiseTimer;
    private RelativeLayout main_exc_layout, readytogo_layout;
    private LinearLayout restScreen, layoutprogress, nativeAdContainer;
    private CountDownTimer restTimer;
    public Toolbar restToolbar;
    private ProgressBar restTimerprogress, topProgressBar;

    private NumberPicker countdownNumberPicker;
    private String name, module, events_lg;
    private ArrayList<WorkoutData> workoutDataList;
    private CountDownTimer readyToGoTimer;
    private FAImageView nextExerciseAnimation;
    private DatabaseOperations databaseOperations;
    /**
     * progress is the day's completion in percent as held in memory, saved by onStop and by the
     * exercise timer. prog is the float progress read from preferences, used only to derive the
     * normal module's starting exercise index.
     */
    private double progress, prog;
    private AdmobAds admobAdsObject = null;
    /**
     * Parity counter for the ready-screen play/pause button. Even means the countdown runs and the
     * next tap pauses it. Odd means it is paused and the next tap resumes it.
     */
    private int pauseCounter = 0;
    /**
     * Shared tap guard for skip, previous, pause, resume and help. A tap clears it and a
     * java.util.Timer sets it back after 1000 to 2000 ms, so one guarded tap also blocks the other
     * guarded buttons for that time.
     */
    private boolean clicksEnabled = true;

    /**
     * Name-to-resource maps for in-app workouts. The first seventeen keys and values match the
     * normal maps, and twenty more exercises follow.
     */
    private HashMap<String, Integer> hashMapExcAnimResIdsinapp;
    private HashMap<String, Integer> hashMapExcDescriptioninapp;


    public boolean paused = false;
    /**
     * remainingTime is millisUntilFinished from the last exercise tick, and resumeMainExcersise
     * derives the restarted timer's length from it. animationDuration is the length passed to the
     * next exercise timer.
     */
    public long remainingTime, animationDuration;
    /**
     * Elapsed minutes and seconds since startTime. They are computed only in pauseMainExcersise
     * and are sent to the completion screen.
     */
    private long minutesMain, secondsMain;
    /**
     * flag is the stored purchased value, checked before every ad shown or loaded here. musicFun
     * caches MUSIC_ON_OFF, where true means the music is off.
     */
    private boolean flag, musicFun;

    /**
     * String-array resources listing the exercise names of each in-app workout, indexed by
     * inappday_num minus one.
     */
    private int[] inapp_days = {R.array.absworkout, R.array.losebellyfat, R.array.fullbodyworkout};
    /**
     * Thirty day string-arrays of exercise names for the normal module, indexed from 0 by day_num.
     */
    private int allDays[] = {R.array.day1, R.array.day2, R.array.day3, R.array.day4, R.array.day5, R.array.day6,
            R.array.day7, R.array.day8, R.array.day9, R.array.day10, R.array.day11, R.array.day12, R.array.day13,
            R.array.day14, R.array.day15, R.array.day16, R.array.day17, R.array.day18, R.array.day19, R.array.day20,
            R.array.day21, R.array.day22, R.array.day23, R.array.day24, R.array.day25, R.array.day26, R.array.day27,
            R.array.day28, R.array.day29, R.array.day30};

    /**
     * Both come from preferences in onCreate and only select the array in the loaders. day_num is
     * zero-based and inappday_num is one-based.
     */
    private int day_num = -1;
    private int inappday_num = -1;
    /**
     * Guard for the rest-settings button. It is cleared 1000 ms later on the main thread through
     * View.postDelayed.
     */
    private boolean IsClicked = false;
    private boolean isFABExpened = false;
    /**
     * Milliseconds per animation frame and per exercise-timer tick, 1000 to 10000 on the settings
     * picker. getFrameduration reloads it from the timer preferences before each exercise.
     */
    private int settheFrameDuration = 1000;
    /**
     * defaultFrameDurationSec holds 1000 ms, the tick forced for single-frame exercises.
     * rest_time_shared_pref is the rest setting in seconds, 5 to 60 on the picker.
     */
    private int defaultFrameDurationSec = 1000, rest_time_shared_pref;
    public AbsWomenApplication AppInstance;
    /**
     * millisUntilFinished from the latest tick of whichever of the ready or rest countdowns ran
     * last. The ready screen's play button restarts the countdown from this value.
     */
    private long lastTickMillis;

    public CommonMethods commonMethods;
    public MediaPlayer mediaPlayer1;

    /**
     * Set by resumeMainExcersise so that setImageAnimationInterval keeps the shortened
     * animationDuration instead of recomputing the full length. It is cleared there on first use.
     */
    public boolean resumedFromPause = false;
    /**
     * True while a rest timer ticks. The exercise timer's onFinish starts a new rest only when
     * this is false, so a running rest timer is not doubled.
     */
    public boolean restRunning;
    /**
     * exerciseFinishing and restFinishing guard the skip buttons. Set on the first skip, they stop
     * a second tap from calling onFinish again until the next timer's first tick clears them.
     */
    public boolean exerciseFinishing;
    public boolean restFinishing;
    /**
     * Cached DESC_ON_OFF. When true, cycle numbers are not spoken.
     */
    public boolean descOn;
    /**
     * Cycle value last handed to speakAfterCycleCompletion. A repeat of the same value calls
     * playEarCorn instead of speaking.
     */
    public int lastSpokenCycle;
    /**
     * progressTick counts exercise-timer ticks from 1 and drives both progress bars. cycleCount is
     * the next cycle number to show. Both are set back to 1 before each exercise starts.
     */
    public int progressTick = 1;
    public int cycleCount = 1;
    public Boolean restSpoken;
    /**
     * The chained initializer also sets restSpoken to FALSE, so both are non-null before the
     * timers unbox them. Each keeps its countdown's closing word to one utterance per run.
     */
    public Boolean readySpoken = restSpoken = Boolean.FALSE;

    /**
     * Normal-module maps from exercise name to frame-array and description resources.
     * loadNormalWorkouts looks up each of the day's names in both.
     */
    private HashMap<String, Integer> hashMapExcAnimResIds;

    private HashMap<String, Integer> hashMapExcDescription;
    /**
     * Interstitials filled by the load callbacks and set back to null once dismissed or after a
     * failed show. Null means no ad is ready, and the show paths then skip it.
     */
    public InterstitialAd completionAd, backPressAd;


    /**
     * The static accessors below take the activity as an argument. The anonymous listeners and
     * timers read and write the private fields through them. Setters return the value passed, so a
     * call can sit inside an expression.
     */
    public static TextView getTvProgressMax(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.tvProgressMax;
    }

    public static TextView getTvProgress(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.tvProgress;
    }

    public static TextView getCountText(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.count;
    }

    public static ProgressBar getTimerProgress(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.timerprogress;
    }

    public static ProgressBar getProgressBar(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.progressbar;
    }

    public static ImageView getPlayPause(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.playPause;
    }

    public static TextView getTimerTop(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.timerTop;
    }

    public static TextView getCountRestTimer(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.countRestTimer;
    }

    public static LinearLayout getRestScreen(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.restScreen;
    }

    public static RelativeLayout getMainExcLayout(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.main_exc_layout;
    }

    public static RelativeLayout getReadyToGoLayout(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.readytogo_layout;
    }

    public static ImageView getPauseMainExcButton(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.pauseMainExcersise;
    }

    public static ImageView getPauseRestButton(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.pauseRestTime;
    }

    public static ImageView getResumeMainExcButton(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.resumeMainExcersise;
    }

    private ImageView resumeMainExcersise;


    public static ImageView getResumeRestButton(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.resumRestTime;
    }

    public static ProgressBar getRestTimerProgress(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.restTimerprogress;
    }

    public static CountDownTimer getExcersiseTimer(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.excersiseTimer;
    }

    public static CountDownTimer getRestTimer(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.restTimer;
    }

    public static FAImageView getAnimImageFull(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.animImageFull;
    }

    public static CountDownTimer getReadyToGoTimer(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.readyToGoTimer;
    }

    public static ProgressBar getTopProgressBar(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.topProgressBar;
    }

    public static HashMap getExcDescriptions(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.hashMapExcDescription;
    }

    public static HashMap getExcAnimResIds(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.hashMapExcAnimResIds;
    }

    public static ArrayList getWorkoutDataList(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.workoutDataList;
    }

    public static String getModule(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.module;
    }

    public static String getDay(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.day;
    }

    public static DatabaseOperations getDatabaseOperations(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.databaseOperations;
    }

    public static double getProgress(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.progress;
    }

    /**
     * Returns the new value. This lets the completion path store 100 in the database and keep it
     * in the field with one expression.
     */
    public static double setProgress(MainExcerciseActivity mainExcerciseActivity, double progress) {
        mainExcerciseActivity.progress = progress;
        return progress;
    }

    public static HashMap getExcAnimResIdsInapp(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.hashMapExcAnimResIdsinapp;
    }

    public static HashMap getExcDescriptionsInapp(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.hashMapExcDescriptioninapp;
    }

    public static int getExcCounter(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.excCouner;
    }

    public static long getMinutesMain(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.minutesMain;
    }

    public static long getSecondsMain(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.secondsMain;
    }

    public static boolean isPurchased(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.flag;
    }

    public static SharedPreferences getTimerPrefs(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.mPreferences;
    }

    public static long getRestTickMs(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.lastTickMillis;
    }

    /**
     * Called from both the ready and the rest countdown ticks, so the value follows whichever ran
     * last.
     */
    public static long setRestTickMs(MainExcerciseActivity mainExcerciseActivity, long tickMillis) {
        mainExcerciseActivity.lastTickMillis = tickMillis;
        return tickMillis;
    }

    public static int getFrameDuration(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.settheFrameDuration;
    }

    public static int setFrameDuration(MainExcerciseActivity mainExcerciseActivity, int frameDuration) {
        mainExcerciseActivity.settheFrameDuration = frameDuration;
        return frameDuration;
    }

    public static HashMap setExcAnimResIds(MainExcerciseActivity mainExcerciseActivity, HashMap hashMap) {
        mainExcerciseActivity.hashMapExcAnimResIds = hashMap;
        return hashMap;
    }

    public static HashMap setExcDescriptions(MainExcerciseActivity mainExcerciseActivity, HashMap hashMap) {
        mainExcerciseActivity.hashMapExcDescription = hashMap;
        return hashMap;
    }

    public static HashMap setExcAnimResIdsInapp(MainExcerciseActivity mainExcerciseActivity, HashMap hashMap) {
        mainExcerciseActivity.hashMapExcAnimResIdsinapp = hashMap;
        return hashMap;
    }

    public static HashMap setExcDescriptionsInapp(MainExcerciseActivity mainExcerciseActivity, HashMap hashMap) {
        mainExcerciseActivity.hashMapExcDescriptioninapp = hashMap;
        return hashMap;
    }

    public static int setMainExcCounter(MainExcerciseActivity mainExcerciseActivity, int counter) {
        mainExcerciseActivity.mainExcCounter = counter;
        return counter;
    }

    public static String setEventsLg(MainExcerciseActivity mainExcerciseActivity, String eventsLg) {
        mainExcerciseActivity.events_lg = eventsLg;
        return eventsLg;
    }

    /**
     * Post-increment: returns the index before the step. The caller ignores it and reads the new
     * index through getExcCounter.
     */
    public static int incrementExcCounter(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.excCouner++;
    }

    public static String getExcName(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.name;
    }

    public static String setExcName(MainExcerciseActivity mainExcerciseActivity, String name) {
        mainExcerciseActivity.name = name;
        return name;
    }

    public static TextView getExcNameView(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.excName;
    }

    public static boolean setClicksEnabled(MainExcerciseActivity mainExcerciseActivity, boolean enabled) {
        mainExcerciseActivity.clicksEnabled = enabled;
        return enabled;
    }

    public static boolean isClicksEnabled(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.clicksEnabled;
    }

    public static String getEventsLg(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.events_lg;
    }

    public static int getRestTimeSetting(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.rest_time_shared_pref;
    }

    /**
     * Returns the value before the increment. Only the parity matters to the play button.
     */
    public static int incrementPauseCounter(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.pauseCounter++;
    }

    public static int getPauseCounter(MainExcerciseActivity mainExcerciseActivity) {
        return mainExcerciseActivity.pauseCounter;
    }

    public static boolean setIsClicked(MainExcerciseActivity mainExcerciseActivity, boolean clicked) {
        mainExcerciseActivity.IsClicked = clicked;
        return clicked;
    }

    /**
     * Thin static bridges to private methods, so listener code can call them through the activity
     * argument.
     */
    public static void callPauseRestTimeScreen(MainExcerciseActivity mainExcerciseActivity) {
        mainExcerciseActivity.pauserestTimeScreen();
    }

    public static void callResumeRestTimeScreen(MainExcerciseActivity mainExcerciseActivity) {
        mainExcerciseActivity.resumerestTimeScreen();
    }

    public static void callShowExcInfo(MainExcerciseActivity mainExcerciseActivity) {
        mainExcerciseActivity.excinfo();
    }

    public static void callStartMainAnimation(MainExcerciseActivity mainExcerciseActivity) {
        mainExcerciseActivity.startMainExerciseAnimation();
    }

    public static void callPauseMainExercise(MainExcerciseActivity mainExcerciseActivity) {
        mainExcerciseActivity.pauseMainExcersise();
    }

    public static void callResumeMainExercise(MainExcerciseActivity mainExcerciseActivity) {
        mainExcerciseActivity.resumeMainExcersise();
    }

    public static void speakCycle(MainExcerciseActivity mainExcerciseActivity, int cycle) {
        mainExcerciseActivity.speakAfterCycleCompletion(cycle);
    }

    /**
     * Reads this app's own versionCode from the package manager. If the package lookup fails, the
     * stack trace is printed and the earlier value stays, which is 0 at first.
     */
    private void checkAppVersion() {
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void getScreenHeightWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true on the first CONNECTED
     * one. No manager, no networks or any exception gives false.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] infoAvailableNetworks = cm.getAllNetworkInfo();

                if (infoAvailableNetworks != null) {
                    for (NetworkInfo network : infoAvailableNetworks) {
                        if (network.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Drops every entry whose package equals this app's package name, compared ignoring case, so
     * the cross-promotion grid does not list the running app.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAppPackage().equalsIgnoreCase(this.context.getPackageName())) {
                // The post-decrement steps back after a removal so the element that shifted into
                // slot i is checked next. For [this, this, other], both copies are removed.
                list.remove(i--);
            }
        }
    }

    /**
     * Compared against 21 to decide whether the rest and frame pickers get bounds and whether
     * onCreate recomputes the rest duration.
     */
    public int versionCode = 0;

    /**
     * Reads the frame duration from the timer preferences, default 1000 ms, caches it in
     * settheFrameDuration and returns it.
     */
    private int getFrameduration() {
        int frameVal = mPreferences.getInt("settheFrameDuration", 1000);
        settheFrameDuration = frameVal;
        return frameVal;
    }

    /**
     * Slides the music and description toggles up by the standard_55 and standard_105 dimensions,
     * the description toggle further. collapseFABMenu returns both to zero.
     */
    private void expendFABMenu() {
        music_on_off.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        desc_on_off.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
    }

    private void collapseFABMenu() {
        music_on_off.animate().translationY(0);
        desc_on_off.animate().translationY(0);
    }

    /**
     * Opens the link with an ACTION_VIEW intent only while a network is connected, and otherwise
     * shows a toast. A failing startActivity, such as when no app handles the URI, is printed and
     * ignored.
     */
    private void actionView(String apkLink) {
        if (isConnectedToInternet()) {
            try {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(apkLink));
                startActivity(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the Play Store details URL from the package of the entry at the tapped position.
     */
    private void openAppStoreLink(List<AppsList> list, View view, int i) {
        actionView("https://play.google.com/store/apps/details?id=" + list.get(i).getAppPackage());
    }

    /**
     * Shows a native ad in nativeAdContainer when connected and when native_skippage is "1", the
     * default. Callers check the purchase flag and dialog_flag_custom first.
     */
    public void displayNativeAd() {
        String native_skippage = prefs.getString("native_skippage", "1");
        this.nativeAdContainer = findViewById(R.id.nativeAdContainer);
        if (isConnectedToInternet() && native_skippage.equals("1")) {
            // Any earlier ad object is destroyed before the new one replaces it, since this runs
            // again after each rest.
            if (this.admobAdsObject != null) {
                this.admobAdsObject.destroyAdObject();
            }
            AdmobAds admobAds = new AdmobAds(this.context, this.nativeAdContainer, Constants.ADMOB_SINGLE_EXE_COMPLETED_AD_ID);
            this.admobAdsObject = admobAds;
            admobAds.refreshAd();
        }
    }

    /**
     * Confirmation dialog for leaving the workout. Back presses, including the ready toolbar's
     * navigation button, always come here.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this.context, R.style.Theme_Dialog);
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.exc_exit_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The back-press interstitial is shown only to non-purchased users who have no
                    // dialog_flag_custom in the default preferences and whose
                    // inter_mainexerdialog_yesbtn is "1". A null ad means none loaded, and the
                    // activity still finishes.
                    if (!MainExcerciseActivity.isPurchased(MainExcerciseActivity.this)
                            && !MainExcerciseActivity.this.prefs.getBoolean("dialog_flag_custom", false)
                            && MainExcerciseActivity.this.prefs.getString("inter_mainexerdialog_yesbtn", "1").equals("1")) {
                        InterstitialAd backPressInterstitial = MainExcerciseActivity.this.backPressAd;
                        if (backPressInterstitial != null) {
                            backPressInterstitial.show(MainExcerciseActivity.this);
                        }
                    }
                    // finish only schedules the activity's teardown, so the cleanup below still
                    // runs in this click. The timers are cancelled so their callbacks do not fire
                    // on the closing screen.
                    MainExcerciseActivity.this.finish();
                    dialog.dismiss();
                    if (MainExcerciseActivity.getReadyToGoTimer(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.getReadyToGoTimer(MainExcerciseActivity.this).cancel();
                    }
                    if (MainExcerciseActivity.getExcersiseTimer(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.getExcersiseTimer(MainExcerciseActivity.this).cancel();
                    }
                    if (MainExcerciseActivity.getRestTimer(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.getRestTimer(MainExcerciseActivity.this).cancel();
                    }
                    // Clears the workout list and drops the four name maps. onPause also cancels
                    // the timers as the activity leaves.
                    if (MainExcerciseActivity.getWorkoutDataList(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.getWorkoutDataList(MainExcerciseActivity.this).clear();
                    }
                    if (MainExcerciseActivity.getExcAnimResIds(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.setExcAnimResIds(MainExcerciseActivity.this, null);
                    }
                    if (MainExcerciseActivity.getExcDescriptions(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.setExcDescriptions(MainExcerciseActivity.this, null);
                    }
                    if (MainExcerciseActivity.getExcDescriptionsInapp(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.setExcDescriptionsInapp(MainExcerciseActivity.this, null);
                    }
                    if (MainExcerciseActivity.getExcAnimResIdsInapp(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.setExcAnimResIdsInapp(MainExcerciseActivity.this, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // No just closes the dialog and leaves the timers as they were.
        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Settings dialog for the rest length in seconds and the frame duration in ms. Picker changes
     * only update fields. Calculate saves them to the timer preferences and restarts the rest
     * countdown, while the close button restarts it without saving. onClick pauses the rest
     * countdown before opening it.
     */
    public void showSettingsDialog() {
        final Dialog dialog = new Dialog(this.context, R.style.AppTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setFlags(1024, 1024);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_customdialog_cycles);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.countdownNumberPicker = dialog.findViewById(R.id.countdownNumberPicker);
        // Loads both settings fresh from the timer preferences so the pickers start at the saved
        // values.
        this.rest_time_shared_pref = this.mPreferences.getInt("resttime", 25);
        NumberPicker numberPicker = dialog.findViewById(R.id.countdownNumberPickerframe);
        this.settheFrameDuration = this.mPreferences.getInt("settheFrameDuration", 1000);
        this.countdownNumberPicker.setValue(this.rest_time_shared_pref);

        // Closing without saving is undone by rereads: resumerestTimeScreen rereads resttime and
        // startMainExerciseAnimation rereads the frame duration, so unsaved picker values do not
        // take effect.
        dialog.findViewById(R.id.closerestdialog1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                MainExcerciseActivity.callResumeRestTimeScreen(MainExcerciseActivity.this);
            }
        });
        checkAppVersion();
        // Bounds are set only when versionCode is at least 21: rest 5 to 60 s, frame 1000 to 10000
        // ms. Values are set again after the bounds so they are not clipped by the earlier
        // defaults.
        if (this.versionCode >= 21) {
            this.countdownNumberPicker.setMin(5);
            this.countdownNumberPicker.setMax(60);
            numberPicker.setMax(10000);
            numberPicker.setMin(1000);
            this.countdownNumberPicker.setValue(this.rest_time_shared_pref);
            numberPicker.setValue(this.settheFrameDuration);
            // A stored rest below 5 is raised to 5 in the preferences, while the field keeps the
            // old value until it is reread.
            if (this.rest_time_shared_pref < 5) {
                Log.e("TAG", "rest_time_shared_pref is < 5");
                SharedPreferences.Editor edit = this.mPreferences.edit();
                edit.putInt("resttime", 5);
                edit.apply();
            }
        }
        // Rest-picker changes go to onRestTimeValueChanged, which logs an event and keeps the
        // value in rest_time_shared_pref.
        this.countdownNumberPicker.setValueChangedListener((value, action) -> onRestTimeValueChanged(value, action));

        // Each frame-picker change logs an event and stores the value in settheFrameDuration. A
        // toast marks the 10000 ms maximum.
        numberPicker.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                MainExcerciseActivity.setEventsLg(MainExcerciseActivity.this, "frame_ms");
                MainExcerciseActivity mainExcerciseActivity = MainExcerciseActivity.this;
                mainExcerciseActivity.commonMethods.eventLogs(mainExcerciseActivity.getApplicationContext(), "exercise_", MainExcerciseActivity.getEventsLg(MainExcerciseActivity.this));
                MainExcerciseActivity.setFrameDuration(MainExcerciseActivity.this, value);
                if (value == 10000) {
                    Toast.makeText(MainExcerciseActivity.this.getApplicationContext(), "Reached max Value", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.findViewById(R.id.calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainExcerciseActivity mainExcerciseActivity = MainExcerciseActivity.this;
                // Rest length is the setting plus 2000 ms, so 30 s gives 32000 ms. Both values are
                // written with apply before the rest countdown restarts at full length.
                mainExcerciseActivity.restDuration = MainExcerciseActivity.getRestTimeSetting(mainExcerciseActivity) * 1000 + 2000;
                SharedPreferences.Editor edit = MainExcerciseActivity.getTimerPrefs(MainExcerciseActivity.this).edit();
                edit.putInt("resttime", MainExcerciseActivity.getRestTimeSetting(MainExcerciseActivity.this));
                edit.putInt("settheFrameDuration", MainExcerciseActivity.getFrameDuration(MainExcerciseActivity.this));
                edit.apply();
                dialog.dismiss();
                MainExcerciseActivity.callResumeRestTimeScreen(MainExcerciseActivity.this);
            }
        });
        dialog.show();
    }


    /**
     * Toggles spoken cycle counts. DESC_ON_OFF true means counts are muted: a tap then shows
     * desc_on and saves false. Otherwise the tap shows desc_off, stops any speech in progress and
     * saves true.
     */
    private void descFunctionality() {
        boolean z = false;
        this.descOn = this.prefs.getBoolean("DESC_ON_OFF", false);
        if (this.descOn) {
            this.desc_on_off.setImageResource(R.drawable.desc_on);
            if (this.AppInstance != null) {
                this.AppInstance.isSpeaking();
            }
            this.commonMethods.saveBoolean("DESC_ON_OFF", false, this.context);
            return;
        }
        this.desc_on_off.setImageResource(R.drawable.desc_off);
        if (this.AppInstance != null && this.AppInstance.isSpeaking()) {
            this.AppInstance.stop();
        }
        // descOn is false on this path, so z becomes true and the mute is saved.
        if (!this.descOn) {
            z = true;
        }
        this.commonMethods.saveBoolean("DESC_ON_OFF", z, this.context);
    }

    /**
     * Toggles background music. MUSIC_ON_OFF true means the music is off: a tap then logs
     * music_on, restarts the raw track and saves false. Otherwise the tap logs music_off, stops
     * playback and saves true.
     */
    private void musicFunctionality() {
        this.musicFun = this.prefs.getBoolean("MUSIC_ON_OFF", false);
        if (this.musicFun) {
            this.events_lg = "music_on";
            this.commonMethods.eventLogs(getApplicationContext(), "exercise_", this.events_lg);
            this.music_on_off.setImageResource(R.drawable.music_on);
            // A stopped MediaPlayer must be reset, given its source and prepared again before
            // start, so the track is reloaded from the raw resource rather than resumed.
            if (this.mediaPlayer1 != null && !this.mediaPlayer1.isPlaying()) {
                this.mediaPlayer1.reset();
                try {
                    this.mediaPlayer1.setDataSource(this.context, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.compressed));
                    this.mediaPlayer1.prepare();
                    this.mediaPlayer1.setLooping(true);
                    this.mediaPlayer1.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.commonMethods.saveBoolean("MUSIC_ON_OFF", false, this.context);
            return;
        }
        this.events_lg = "music_off";
        this.commonMethods.eventLogs(getApplicationContext(), "exercise_", this.events_lg);
        this.music_on_off.setImageResource(R.drawable.music_off);
        if (this.mediaPlayer1 != null && this.mediaPlayer1.isPlaying()) {
            this.mediaPlayer1.stop();
        }
        this.commonMethods.saveBoolean("MUSIC_ON_OFF", true, this.context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.desc_on_off) {
            descFunctionality();
        } else if (id == R.id.music_on_off) {
            musicFunctionality();
        } else if (id == R.id.restframe_timer) {
            // IsClicked blocks repeat taps for 1000 ms. The rest countdown is paused before the
            // settings dialog opens, so the dialog's buttons can restart it.
            if (!this.IsClicked) {
                this.IsClicked = true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainExcerciseActivity.setIsClicked(MainExcerciseActivity.this, false);
                    }
                }, 1000);

                pauserestTimeScreen();
                showSettingsDialog();
            }
        }
    }

    /**
     * Builds the in-app name-to-frame-array map. Each exercise name in an in-app day's array needs
     * an entry here.
     */
    private void mapAnimResIdsinapp() {
        this.hashMapExcAnimResIdsinapp = new HashMap<>();
        this.hashMapExcAnimResIdsinapp.put("Full plank", R.array.full_plank);
        this.hashMapExcAnimResIdsinapp.put("Elbow plank", R.array.elbow_plank);
        this.hashMapExcAnimResIdsinapp.put("Reverse plank", R.array.reverse_plank);
        this.hashMapExcAnimResIdsinapp.put("Raised left leg", R.array.raised_left_leg);
        this.hashMapExcAnimResIdsinapp.put("Raised right leg", R.array.raised_right_leg);
        this.hashMapExcAnimResIdsinapp.put("Side left", R.array.side_left);
        this.hashMapExcAnimResIdsinapp.put("Side right", R.array.side_right);
        this.hashMapExcAnimResIdsinapp.put("Kickback of left hand", R.array.kickback_of_left_hand);
        this.hashMapExcAnimResIdsinapp.put("Kickback of right hand", R.array.kickback_of_right_hand);
        this.hashMapExcAnimResIdsinapp.put("Raised left hand", R.array.raised_left_hand);
        this.hashMapExcAnimResIdsinapp.put("Raised right hand", R.array.raised_right_hand);
        this.hashMapExcAnimResIdsinapp.put("Left hip dips", R.array.left_hip_dips);
        this.hashMapExcAnimResIdsinapp.put("Right hip dips", R.array.right_hip_dips);
        this.hashMapExcAnimResIdsinapp.put("Lefthand right leg raised", R.array.lefthand_right_leg_raised);
        this.hashMapExcAnimResIdsinapp.put("Righthand left leg raised", R.array.righthand_left_leg_raised);
        this.hashMapExcAnimResIdsinapp.put("Reverse left leg", R.array.reverse_left_leg);
        this.hashMapExcAnimResIdsinapp.put("Reverse right leg", R.array.reverse_right_leg);
        this.hashMapExcAnimResIdsinapp.put("Plank shoulder touch", R.array.plank_shouldertouch);
        this.hashMapExcAnimResIdsinapp.put("Side elbow plank left", R.array.side_elbow_plank_left);
        this.hashMapExcAnimResIdsinapp.put("Side elbow plank right", R.array.side_elbow_plank_right);
        this.hashMapExcAnimResIdsinapp.put("Hip dips", R.array.hip_dips);
        this.hashMapExcAnimResIdsinapp.put("Plank leg lift", R.array.plank_leglift);
        this.hashMapExcAnimResIdsinapp.put("Advanced birddog left", R.array.advanced_birddog_left);
        this.hashMapExcAnimResIdsinapp.put("Advanced birddog right", R.array.advanced_birddog_right);
        this.hashMapExcAnimResIdsinapp.put("Standard plank", R.array.standard_plank);
        this.hashMapExcAnimResIdsinapp.put("Forearm plank", R.array.forearm_plank);
        this.hashMapExcAnimResIdsinapp.put("Traditional plank", R.array.traditional_plank);
        this.hashMapExcAnimResIdsinapp.put("Dolphin plank", R.array.dolphin_plank);
        this.hashMapExcAnimResIdsinapp.put("Inchworms", R.array.inchworms);
        this.hashMapExcAnimResIdsinapp.put("Side plank leglift left", R.array.side_plankleglift_left);
        this.hashMapExcAnimResIdsinapp.put("Side plank leglift right", R.array.side_plankleglift_right);
        this.hashMapExcAnimResIdsinapp.put("Plank jack", R.array.plank_jack);
        this.hashMapExcAnimResIdsinapp.put("Star forearm plank left", R.array.star_forearm_plank_left);
        this.hashMapExcAnimResIdsinapp.put("Star forearm plank right", R.array.star_forearm_plank_right);
        this.hashMapExcAnimResIdsinapp.put("Staticknee forearm plank left", R.array.staticknee_forearm_plank_left);
        this.hashMapExcAnimResIdsinapp.put("Staticknee forearm plank right", R.array.staticknee_forearm_plank_right);
        this.hashMapExcAnimResIdsinapp.put("Plank oblique crunch", R.array.plank_obliquecrunch);
    }

    /**
     * Builds the screen in this order: preferences and ads, timer preferences and database, module
     * and day, media player, name maps, workout list, starting index, views, rest duration, stored
     * progress, cross-promotion, preview, listeners, the ready countdown and the top bars. The
     * maps must exist before the loaders read them, and workoutDataList must exist before the
     * index, preview and bars.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().addFlags(128);
        setContentView(R.layout.mainexcercise_layout);
        this.context = this;
        this.commonMethods = new CommonMethods(this);
        checkAppVersion();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A purchased user gets no native ad and no interstitial loads.
        this.flag = this.prefs.getBoolean("purchased", false);
        if (!this.flag && !this.prefs.getBoolean("dialog_flag_custom", false) && isConnectedToInternet()) {
            displayNativeAd();
        }
        // Each interstitial is loaded only when its preference string is "1", the default, and the
        // user is neither purchased nor flagged with dialog_flag_custom. The same checks are
        // repeated where the ad is shown.
        String interDayCompletion = this.prefs.getString("inter_day_completion", "1");
        String interExitDialog = this.prefs.getString("inter_mainexerdialog_yesbtn", "1");
        if (!this.flag && !this.prefs.getBoolean("dialog_flag_custom", false)) {
            if (interDayCompletion.equals("1")) {
                setAdmodAds();
            }
            if (interExitDialog.equals("1")) {
                setAdmodAdsBackPress();
            }
        }
        // Timer settings live in their own preferences file, named by a string resource.
        // requireNonNull throws a NullPointerException rather than continue without it.
        SharedPreferences timerPreferences = getSharedPreferences(getResources().getString(R.string.timer_fref_file_name), 0);
        Objects.requireNonNull(timerPreferences);
        this.mPreferences = timerPreferences;
        this.databaseOperations = new DatabaseOperations(this);
        // Any module other than "normal" takes the in-app paths for loading, progress and
        // counters.
        this.module = this.prefs.getString("module", "normal");
        this.day_num = this.prefs.getInt("day_num", 0);
        this.inappday_num = this.prefs.getInt("inappday_num", 0);
        // day is the key for this day's rows in DatabaseOperations. prog is used only to derive
        // the normal module's starting index.
        this.day = this.prefs.getString("dayInMainExc", null);
        this.prog = this.prefs.getFloat("progress", 0.0f);
        this.AppInstance = AbsWomenApplication.getInstance();
        // MediaPlayer.create returns an already prepared player, so playback can start directly.
        // Later restarts reset and prepare it again.
        if (this.mediaPlayer1 == null) {
            this.mediaPlayer1 = MediaPlayer.create(this, R.raw.compressed);
            this.mediaPlayer1.setLooping(true);
        }
        ((Toolbar) findViewById(R.id.readytoolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainExcerciseActivity.this.onBackPressed();
            }
        });
        mapExcAnimResIds();
        mapAnimResIdsinapp();
        mapExcDescriptions();
        mapExcDescriptionsInapp();
        try {
            // The loaders need the maps above and either day_num or inappday_num. An exception
            // here is only printed.
            this.workoutDataList = this.module.equals("normal") ? loadNormalWorkouts() : loadInappWorkouts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The normal starting index is the stored percent divided by the integer share per
        // exercise. prog 40.0 with 5 exercises gives 40 / 20 = 2, the third exercise. In-app days
        // read their counter from the database instead.
        this.excCouner = this.module.equals("normal") ? (int) this.prog / (100 / this.workoutDataList.size())
                : this.databaseOperations.getDayExcCounterInapp(this.day);
        this.progressbar = findViewById(R.id.progress_one);
        this.animImageFull = findViewById(R.id.animImageFull);
        this.tvProgress = findViewById(R.id.tv_progress);
        this.tvProgressMax = findViewById(R.id.tv_progress_max);
        this.timerTop = findViewById(R.id.timerTop);
        this.restScreen = findViewById(R.id.restScreen);
        this.main_exc_layout = findViewById(R.id.main_exc_layout);
        this.excName = findViewById(R.id.excName);
        this.help = findViewById(R.id.help);
        this.restframe_timer = findViewById(R.id.restframe_timer);
        this.restframe_timer.setOnClickListener(this);
        this.pauseMainExcersise = findViewById(R.id.pauseMainExcersise);
        this.resumeMainExcersise = findViewById(R.id.resumeMainExcersise);
        this.music_on_off = findViewById(R.id.music_on_off);
        this.desc_on_off = findViewById(R.id.desc_on_off);
        this.desc_on_off.setOnClickListener(this);
        this.music_on_off.setOnClickListener(this);
        // Restores the description icon: a stored mute shows desc_off.
        this.descOn = this.prefs.getBoolean("DESC_ON_OFF", false);
        if (this.descOn) {
            this.desc_on_off.setImageResource(R.drawable.desc_off);
        }
        this.skip = findViewById(R.id.skip);
        this.skipRestTime = findViewById(R.id.skipRestTime);
        this.timerprogress = findViewById(R.id.timer);
        this.count = findViewById(R.id.counting);
        this.playPause = findViewById(R.id.floatingPlay);
        this.excDescInReadyToGo = findViewById(R.id.excDescInReadyToGo);
        this.excNameInReadyToGo = findViewById(R.id.excNameInReadyToGo);
        this.skip_exc = findViewById(R.id.skip_exc);
        this.previous_exc = findViewById(R.id.previous_exc);
        this.scrollView = findViewById(R.id.scrollViewRest);
        this.pauseRestTime = findViewById(R.id.pauseRestTime);
        this.resumRestTime = findViewById(R.id.resumeRestTime);
        this.restTimerprogress = findViewById(R.id.rest_timer);
        this.countRestTimer = findViewById(R.id.rest_counting);
        this.nextExerciseName = findViewById(R.id.nextExerciseName);
        this.nextExerciseCycles = findViewById(R.id.nextExerciseCycles);
        this.nextExerciseAnimation = findViewById(R.id.nextExercisAnimation);
        this.scrollView.smoothScrollTo(0, 0);
        this.restToolbar = findViewById(R.id.toolbarrest);
        // The rest setting is read once into both the local and the field.
        int restTime = this.rest_time_shared_pref = this.mPreferences.getInt("resttime", 25);
        // On versionCode 21 and up, the rest length is the setting plus 2000 ms, with settings
        // under 5 s treated as 5, giving 7000 ms. Below 21, the 25000 ms start value stays.
        if (this.versionCode >= 21) {
            long restMillis;
            if (restTime < 5) {
                Log.e("TAG", "main oncreate below 5");
                restMillis = 7000L;
            } else {
                Log.e("TAG", "main oncreate greater 5");
                restMillis = this.rest_time_shared_pref * 1000 + 2000;
            }
            this.restDuration = restMillis;
        }
        this.layoutprogress = findViewById(R.id.hLayoutprogress);
        this.recyclerView = findViewById(R.id.recycler_view_crosspromtion);
        // Day progress in percent from the database table that matches the module.
        this.progress = this.module.equals("normal") ? this.databaseOperations.getExcDayProgress(this.day)
                : this.databaseOperations.getExcDayProgressInapp(this.day);
        // The cross-promotion list is a JSON array kept in the "user" preferences under
        // json_string and parsed with Gson.
        SharedPreferences userPreferences = getSharedPreferences("user", 0);
        Gson gson = new Gson();
        String crossPromoJson = "";
        String storedJson = userPreferences.getString("json_string", "");
        // Cross-promotion shows only when crosspromotion_skip_page is not "0" and a JSON list is
        // stored. With the default "0", the toolbar and list are hidden.
        String crossPromoSkipPage = this.prefs.getString("crosspromotion_skip_page", "0");
        if (!crossPromoSkipPage.equals("0")) {
            crossPromoJson = storedJson;
        }
        if (crossPromoJson.isEmpty()) {
            this.restToolbar.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            // The anonymous TypeToken subclass keeps the generic List<AppsList> type despite
            // erasure, so Gson builds AppsList elements.
            Type type = new TypeToken<List<AppsList>>() {
            }.getType();
            this.restToolbar.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.VISIBLE);
            List<AppsList> appsList = gson.fromJson(crossPromoJson, type);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 3);
            // Drops this app's own entry before the adapter sees the list.
            ReomveExistingAppsListPkgName(appsList);
            FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(this, appsList);
            this.recyclerView.setAdapter(adapter);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            // A tap opens the store page of the tapped entry through openAppStoreLink, which needs
            // a connection.
            this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> openAppStoreLink(appsList, view, position)));
        }
        ViewParent parent = this.scrollView.getParent();
        parent.requestChildFocus(this.scrollView, this.scrollView);
        this.readytogo_layout = findViewById(R.id.readytogo_layout);
        // Initial max. setMaxProgressTopNBottom replaces it before each exercise.
        this.progressbar.setMax(10);
        // The ready-screen preview loops the current exercise's frames at a fixed 1000 ms,
        // whatever the frame setting.
        this.animImageFull.setInterval(1000);
        this.animImageFull.setLoop(true);
        this.animImageFull.reset();
        try {
            for (int img : this.workoutDataList.get(this.excCouner).getImageIdList()) {
                this.animImageFull.addImageFrame(img);
            }
        } catch (IndexOutOfBoundsException e) {
            // a stored counter past the end falls back to the last exercise
            this.excCouner = this.workoutDataList.size() - 1;
            for (int img : this.workoutDataList.get(this.excCouner).getImageIdList()) {
                this.animImageFull.addImageFrame(img);
            }
        }
        this.animImageFull.startAnimation();
        // Skipping rest stops speech, cancels the rest timer and runs its onFinish at once, which
        // starts the next exercise.
        this.skipRestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainExcerciseActivity.setEventsLg(MainExcerciseActivity.this, "restday_skip_button");
                MainExcerciseActivity mainExcerciseActivity = MainExcerciseActivity.this;
                mainExcerciseActivity.commonMethods.eventLogs(mainExcerciseActivity.getApplicationContext(), "exercise_", MainExcerciseActivity.getEventsLg(MainExcerciseActivity.this));
                try {
                    if (MainExcerciseActivity.this.AppInstance.isSpeaking()) {
                        MainExcerciseActivity.this.AppInstance.stop();
                    }
                    MainExcerciseActivity activity = MainExcerciseActivity.this;
                    // restFinishing keeps a second tap from starting the next exercise twice. The
                    // next rest timer's first tick clears it.
                    if (!activity.restFinishing) {
                        activity.restFinishing = true;
                        MainExcerciseActivity.getRestTimer(activity).cancel();
                        MainExcerciseActivity.getRestTimer(MainExcerciseActivity.this).onFinish();
                        MainExcerciseActivity.getPauseRestButton(MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                        MainExcerciseActivity.getResumeRestButton(MainExcerciseActivity.this).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Skipping the ready countdown cancels it and runs its onFinish directly, starting the
        // exercise now.
        this.skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MainExcerciseActivity.this.AppInstance.isSpeaking()) {
                        MainExcerciseActivity.this.AppInstance.stop();
                    }
                    MainExcerciseActivity.getReadyToGoTimer(MainExcerciseActivity.this).cancel();
                    MainExcerciseActivity.getReadyToGoTimer(MainExcerciseActivity.this).onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Ends the current exercise early. It stops speech and music, fills the top bar and runs
        // the timer's onFinish, which saves progress and moves on to rest or completion.
        this.skip_exc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clicksEnabled works as a tap guard. It is cleared for 1000 ms and set back from
                // a java.util.Timer thread, so repeat taps within that time are ignored.
                if (MainExcerciseActivity.isClicksEnabled(MainExcerciseActivity.this)) {
                    MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, false);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, true);
                        }
                    }, 1000L);
                    if (MainExcerciseActivity.this.AppInstance.isSpeaking()) {
                        MainExcerciseActivity.this.AppInstance.stop();
                    }
                    MediaPlayer player = MainExcerciseActivity.this.mediaPlayer1;
                    if (player != null && player.isPlaying()) {
                        MainExcerciseActivity.this.mediaPlayer1.stop();
                    }
                    try {
                        MainExcerciseActivity activity = MainExcerciseActivity.this;
                        if (!activity.exerciseFinishing) {
                            activity.exerciseFinishing = true;
                            // Sets the top bar to its max, exerciseDuration / 1000 minus one, as
                            // if every tick had run. For 41000 ms this fills 40 of 40.
                            MainExcerciseActivity.getTopProgressBar(activity).setProgress((int) MainExcerciseActivity.this.exerciseDuration / 1000 - 1);
                            MainExcerciseActivity.getExcersiseTimer(MainExcerciseActivity.this).cancel();
                            MainExcerciseActivity.getExcersiseTimer(MainExcerciseActivity.this).onFinish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Going back is handled by onPreviousExercise, behind the same tap guard.
        this.previous_exc.setOnClickListener(view -> onPreviousExercise(view));
        // Play/pause on the ready screen either cancels the countdown or restarts it from the last
        // tick's millisUntilFinished. A resumed countdown continues where it stopped and, not
        // being exactly 10000 ms, repeats no announcement.
        this.playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // an even counter means the ready-to-go countdown is running
                if (MainExcerciseActivity.getPauseCounter(MainExcerciseActivity.this) % 2 == 0) {
                    MainExcerciseActivity.getPlayPause(MainExcerciseActivity.this).setBackgroundResource(R.drawable.play);
                    MainExcerciseActivity activity = MainExcerciseActivity.this;
                    activity.paused = true;
                    MainExcerciseActivity.getReadyToGoTimer(activity).cancel();
                } else {
                    MainExcerciseActivity activity = MainExcerciseActivity.this;
                    activity.paused = false;
                    MainExcerciseActivity.getPlayPause(activity).setBackgroundResource(R.drawable.pause);
                    MainExcerciseActivity activity1 = MainExcerciseActivity.this;
                    activity1.readyToGoFun(MainExcerciseActivity.getRestTickMs(activity1));
                }
                // The counter advances on every tap, flipping the parity that the branch above
                // reads.
                MainExcerciseActivity.incrementPauseCounter(MainExcerciseActivity.this);
            }
        });
        this.pauseRestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainExcerciseActivity.callPauseRestTimeScreen(MainExcerciseActivity.this);
            }
        });
        this.resumRestTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainExcerciseActivity.callResumeRestTimeScreen(MainExcerciseActivity.this);
            }
        });
        // Pausing is guarded for 1500 ms. The music stops even when the guard drops the tap.
        this.pauseMainExcersise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainExcerciseActivity.isClicksEnabled(MainExcerciseActivity.this)) {
                    MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, false);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, true);
                        }
                    }, 1500L);
                    MainExcerciseActivity.callPauseMainExercise(MainExcerciseActivity.this);
                }
                MediaPlayer player = MainExcerciseActivity.this.mediaPlayer1;
                if (player != null && player.isPlaying()) {
                    MainExcerciseActivity.this.mediaPlayer1.stop();
                }
            }
        });
        // Resuming restarts the exercise timer from remainingTime through resumeMainExcersise,
        // guarded for 1500 ms.
        this.resumeMainExcersise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainExcerciseActivity.isClicksEnabled(MainExcerciseActivity.this)) {
                    MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, false);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, true);
                        }
                    }, 1500L);
                    MainExcerciseActivity.callResumeMainExercise(MainExcerciseActivity.this);
                }
            }
        });
        // Help pauses the exercise much as the pause button does, without recording elapsed time,
        // and opens the info dialog. The resume button it shows continues from remainingTime.
        this.help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainExcerciseActivity.isClicksEnabled(MainExcerciseActivity.this)) {
                    MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, false);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, true);
                        }
                    }, 2000L);
                    if (MainExcerciseActivity.getExcersiseTimer(MainExcerciseActivity.this) != null) {
                        MainExcerciseActivity.getExcersiseTimer(MainExcerciseActivity.this).cancel();
                    }
                    MediaPlayer player = MainExcerciseActivity.this.mediaPlayer1;
                    if (player != null && player.isPlaying()) {
                        MainExcerciseActivity.this.mediaPlayer1.stop();
                    }
                    MainExcerciseActivity.getAnimImageFull(MainExcerciseActivity.this).stopAnimation();
                    AbsWomenApplication absWomenApplication = MainExcerciseActivity.this.AppInstance;
                    if (absWomenApplication != null && absWomenApplication.isSpeaking()) {
                        MainExcerciseActivity.this.AppInstance.stop();
                    }
                    MainExcerciseActivity.getResumeMainExcButton(MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    MainExcerciseActivity.getPauseMainExcButton(MainExcerciseActivity.this).setVisibility(View.GONE);
                    MainExcerciseActivity.callShowExcInfo(MainExcerciseActivity.this);
                }
            }
        });
        // Starts the 10000 ms ready countdown. Passing exactly 10000 makes readyToGoFun speak the
        // introduction.
        readyToGoFun(10000L);
        // One LayoutParams object with weight 1.0 is shared by every bar, so the bars split the
        // row equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2, 1.0f);
        for (int i = 0; i < this.workoutDataList.size(); i++) {
            this.topProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            params.rightMargin = 2;
            params.leftMargin = 2;
            this.topProgressBar.setPadding(0, 0, 3, -8);
            this.topProgressBar.setLayoutParams(params);
            // The bar's id is its exercise position, which is how findViewById(excCouner) finds
            // the current bar later.
            this.topProgressBar.setId(i);
            this.topProgressBar.setScaleY(2.5f);
            Drawable drawable = getResources().getDrawable(R.drawable.launch_progressbar);
            this.topProgressBar.setProgressDrawable(drawable);
            this.layoutprogress.addView(this.topProgressBar);
            // A max of 0 leaves the bar empty until setMaxProgressTopNBottom gives it a max when
            // its exercise starts.
            this.topProgressBar.setMax(0);
        }
        // fill the bars of the exercises already done
        for (int i = 0; i < this.excCouner; i++) {
            this.topProgressBar = this.layoutprogress.findViewById(i);
            // Max and progress are set to the same product, frames times cycles of the exercise at
            // excCouner, so each earlier bar shows full.
            this.topProgressBar.setMax(this.workoutDataList.get(this.excCouner).getImageIdList().length
                    * this.workoutDataList.get(this.excCouner).getExcCycles());
            this.topProgressBar.setProgress(this.workoutDataList.get(this.excCouner).getImageIdList().length
                    * this.workoutDataList.get(this.excCouner).getExcCycles());
        }
        getScreenHeightWidth();
    }

    /**
     * The toolbar home item finishes directly, without the exit dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Records the wall-clock start used for the elapsed time when the exercise is paused.
     */
    @Override
    public void onStart() {
        this.startTime = System.currentTimeMillis();
        super.onStart();
    }

    /**
     * After any return to the foreground, the exercise shows its resume button, matching the
     * paused state that onPause leaves behind.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPauseMainExcButton(this).setVisibility(View.GONE);
        getResumeMainExcButton(this).setVisibility(View.VISIBLE);
    }

    /**
     * Normal days save progress and the exercise index and broadcast the percent. In-app days are
     * set back to 0 progress and counter 0, so an in-app day starts again from its first exercise.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.module.equals("normal")) {
            dataBaseProgressUpdate(this.progress);
        } else {
            this.databaseOperations.insertExcDayDataInapp(this.day, 0.0f);
            this.databaseOperations.insertExcCounterInapp(this.day, 0);
        }
    }

    /**
     * Leaving the screen cancels all three timers, stops the animation and music, and switches
     * every control to its paused look. Nothing restarts on return until the user taps resume or
     * play.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.readyToGoTimer != null) {
            this.readyToGoTimer.cancel();
        }
        if (this.excersiseTimer != null) {
            this.excersiseTimer.cancel();
        }
        if (this.restTimer != null) {
            this.restTimer.cancel();
        }
        // If the ready countdown was running, this decrement makes the counter odd, so the next
        // play tap resumes rather than pauses.
        if (!this.paused) {
            this.pauseCounter--;
        }
        this.playPause.setBackgroundResource(R.drawable.play);
        getResumeMainExcButton(this).setVisibility(View.VISIBLE);
        getPauseMainExcButton(this).setVisibility(View.GONE);
        getResumeRestButton(this).setVisibility(View.VISIBLE);
        getPauseRestButton(this).setVisibility(View.GONE);
        getAnimImageFull(this).stopAnimation();
        if (this.mediaPlayer1 != null && this.mediaPlayer1.isPlaying()) {
            this.mediaPlayer1.stop();
        }
    }

    /**
     * Drops the ad references and the database object and releases the media player, which frees
     * its native resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.backPressAd != null) {
            this.backPressAd = null;
        }
        if (this.admobAdsObject != null) {
            this.admobAdsObject.destroyAdObject();
            this.admobAdsObject = null;
        }
        if (this.completionAd != null) {
            this.completionAd = null;
        }
        if (this.databaseOperations != null) {
            this.databaseOperations = null;
        }
        if (this.mediaPlayer1 != null) {
            this.mediaPlayer1.release();
            this.mediaPlayer1 = null;
        }
    }

    /**
     * Cancels the exercise timer and animation. remainingTime from the last tick stays for resume.
     * Elapsed time since startTime is split for the completion screen, so 135 s gives 2 minutes
     * and 15 seconds.
     */
    private void pauseMainExcersise() {
        getPauseMainExcButton(this).setVisibility(View.GONE);
        getResumeMainExcButton(this).setVisibility(View.VISIBLE);
        this.excersiseTimer.cancel();
        getAnimImageFull(this).stopAnimation();
        long elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000;
        this.minutesMain = elapsedSeconds / 60;
        this.secondsMain = elapsedSeconds % 60;
    }

    /**
     * Restarts the exercise from where it stopped. startTime begins again, and the new timer
     * length is remainingTime minus one frame, so 22500 − 1500 gives 21000 ms. resumedFromPause
     * makes setImageAnimationInterval keep that length.
     */
    private void resumeMainExcersise() {
        this.startTime = System.currentTimeMillis();
        getPauseMainExcButton(this).setVisibility(View.VISIBLE);
        getResumeMainExcButton(this).setVisibility(View.GONE);
        this.resumedFromPause = true;
        this.animationDuration = this.remainingTime - this.settheFrameDuration;
        startMainExerciseAnimation();
    }

    /**
     * Cancels the rest timer. restRunning false lets a new rest be started later.
     */
    private void pauserestTimeScreen() {
        getPauseRestButton(this).setVisibility(View.GONE);
        getResumeRestButton(this).setVisibility(View.VISIBLE);
        this.restTimer.cancel();
        this.restRunning = false;
    }

    /**
     * Resuming rest rereads resttime and restarts the countdown at its full length, the setting
     * plus 2000 ms, not at the time left. Because the length equals restDuration, the
     * announcements play again.
     */
    private void resumerestTimeScreen() {
        getPauseRestButton(this).setVisibility(View.VISIBLE);
        getResumeRestButton(this).setVisibility(View.GONE);
        this.rest_time_shared_pref = this.mPreferences.getInt("resttime", 25);
        this.restDuration = this.rest_time_shared_pref * 1000 + 2000;
        showRestScreen(this.restDuration);
    }

    /**
     * Switches from rest to the exercise layout and starts the exercise. exerciseDuration must
     * already be set, since setMaxProgressTopNBottom reads it for both bars.
     */
    private void startMainExerciseAnimation() {
        this.settheFrameDuration = getFrameduration();
        getRestScreen(this).setVisibility(View.GONE);
        getMainExcLayout(this).setVisibility(View.VISIBLE);
        setMaxProgressTopNBottom();
        this.AppInstance.addEarCorn();
        startTimer();
    }

    /**
     * Keeps the picker value in the field only. Calculate in the settings dialog writes it to the
     * preferences.
     */
    private void onRestTimeValueChanged(int value, ActionEnum action) {
        this.events_lg = "rest_time";
        this.commonMethods.eventLogs(getApplicationContext(), "exercise_", this.events_lg);
        this.rest_time_shared_pref = value;
        if (value == 60) {
            Toast.makeText(getApplicationContext(), "Reached max Value", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Normal-module frame arrays by name. The keys must match the names in the day arrays exactly.
     */
    public void mapExcAnimResIds() {
        this.hashMapExcAnimResIds = new HashMap<>();
        this.hashMapExcAnimResIds.put("Full plank", R.array.full_plank);
        this.hashMapExcAnimResIds.put("Elbow plank", R.array.elbow_plank);
        this.hashMapExcAnimResIds.put("Reverse plank", R.array.reverse_plank);
        this.hashMapExcAnimResIds.put("Raised left leg", R.array.raised_left_leg);
        this.hashMapExcAnimResIds.put("Raised right leg", R.array.raised_right_leg);
        this.hashMapExcAnimResIds.put("Side left", R.array.side_left);
        this.hashMapExcAnimResIds.put("Side right", R.array.side_right);
        this.hashMapExcAnimResIds.put("Kickback of left hand", R.array.kickback_of_left_hand);
        this.hashMapExcAnimResIds.put("Kickback of right hand", R.array.kickback_of_right_hand);
        this.hashMapExcAnimResIds.put("Raised left hand", R.array.raised_left_hand);
        this.hashMapExcAnimResIds.put("Raised right hand", R.array.raised_right_hand);
        this.hashMapExcAnimResIds.put("Left hip dips", R.array.left_hip_dips);
        this.hashMapExcAnimResIds.put("Right hip dips", R.array.right_hip_dips);
        this.hashMapExcAnimResIds.put("Lefthand right leg raised", R.array.lefthand_right_leg_raised);
        this.hashMapExcAnimResIds.put("Righthand left leg raised", R.array.righthand_left_leg_raised);
        this.hashMapExcAnimResIds.put("Reverse left leg", R.array.reverse_left_leg);
        this.hashMapExcAnimResIds.put("Reverse right leg", R.array.reverse_right_leg);
    }

    public void mapExcDescriptions() {
        this.hashMapExcDescription = new HashMap<>();
        this.hashMapExcDescription.put("Full plank", R.string.desc_full_plank);
        this.hashMapExcDescription.put("Elbow plank", R.string.desc_elbow_plank);
        this.hashMapExcDescription.put("Reverse plank", R.string.desc_reverse_plank);
        this.hashMapExcDescription.put("Raised left leg", R.string.desc_raised_left_leg);
        this.hashMapExcDescription.put("Raised right leg", R.string.desc_raised_right_leg);
        this.hashMapExcDescription.put("Side left", R.string.desc_side_left);
        this.hashMapExcDescription.put("Side right", R.string.desc_side_right);
        this.hashMapExcDescription.put("Kickback of left hand", R.string.desc_kickback_of_left_hand);
        this.hashMapExcDescription.put("Kickback of right hand", R.string.desc_kickback_of_right_hand);
        this.hashMapExcDescription.put("Raised left hand", R.string.desc_raised_left_hand);
        this.hashMapExcDescription.put("Raised right hand", R.string.desc_raised_right_hand);
        this.hashMapExcDescription.put("Left hip dips", R.string.desc_left_hip_dips);
        this.hashMapExcDescription.put("Right hip dips", R.string.desc_right_hip_dips);
        this.hashMapExcDescription.put("Lefthand right leg raised", R.string.desc_lefthand_right_leg_raised);
        this.hashMapExcDescription.put("Righthand left leg raised", R.string.desc_righthand_left_leg_raised);
        this.hashMapExcDescription.put("Reverse left leg", R.string.desc_reverse_left_leg);
        this.hashMapExcDescription.put("Reverse right leg", R.string.desc_reverse_right_leg);
    }

    public void mapExcDescriptionsInapp() {
        this.hashMapExcDescriptioninapp = new HashMap<>();
        this.hashMapExcDescriptioninapp.put("Full plank", R.string.desc_full_plank);
        this.hashMapExcDescriptioninapp.put("Elbow plank", R.string.desc_elbow_plank);
        this.hashMapExcDescriptioninapp.put("Reverse plank", R.string.desc_reverse_plank);
        this.hashMapExcDescriptioninapp.put("Raised left leg", R.string.desc_raised_left_leg);
        this.hashMapExcDescriptioninapp.put("Raised right leg", R.string.desc_raised_right_leg);
        this.hashMapExcDescriptioninapp.put("Side left", R.string.desc_side_left);
        this.hashMapExcDescriptioninapp.put("Side right", R.string.desc_side_right);
        this.hashMapExcDescriptioninapp.put("Kickback of left hand", R.string.desc_kickback_of_left_hand);
        this.hashMapExcDescriptioninapp.put("Kickback of right hand", R.string.desc_kickback_of_right_hand);
        this.hashMapExcDescriptioninapp.put("Raised left hand", R.string.desc_raised_left_hand);
        this.hashMapExcDescriptioninapp.put("Raised right hand", R.string.desc_raised_right_hand);
        this.hashMapExcDescriptioninapp.put("Left hip dips", R.string.desc_left_hip_dips);
        this.hashMapExcDescriptioninapp.put("Right hip dips", R.string.desc_right_hip_dips);
        this.hashMapExcDescriptioninapp.put("Lefthand right leg raised", R.string.desc_lefthand_right_leg_raised);
        this.hashMapExcDescriptioninapp.put("Righthand left leg raised", R.string.desc_righthand_left_leg_raised);
        this.hashMapExcDescriptioninapp.put("Reverse left leg", R.string.desc_reverse_left_leg);
        this.hashMapExcDescriptioninapp.put("Reverse right leg", R.string.desc_reverse_right_leg);
        this.hashMapExcDescriptioninapp.put("Plank shoulder touch", R.string.desc_plank_shouldertouch);
        this.hashMapExcDescriptioninapp.put("Side elbow plank left", R.string.desc_side_elbow_plank_left);
        this.hashMapExcDescriptioninapp.put("Side elbow plank right", R.string.desc_side_elbow_plank_right);
        this.hashMapExcDescriptioninapp.put("Hip dips", R.string.desc_hip_dips);
        this.hashMapExcDescriptioninapp.put("Plank leg lift", R.string.desc_plank_leglift);
        this.hashMapExcDescriptioninapp.put("Advanced birddog left", R.string.desc_advanced_birddog_left);
        this.hashMapExcDescriptioninapp.put("Advanced birddog right", R.string.desc_advanced_birddog_right);
        this.hashMapExcDescriptioninapp.put("Standard plank", R.string.desc_standard_plank);
        this.hashMapExcDescriptioninapp.put("Forearm plank", R.string.desc_forearm_plank);
        this.hashMapExcDescriptioninapp.put("Traditional plank", R.string.desc_traditional_plank);
        this.hashMapExcDescriptioninapp.put("Dolphin plank", R.string.desc_dolphin_plank);
        this.hashMapExcDescriptioninapp.put("Inchworms", R.string.desc_inchworms);
        this.hashMapExcDescriptioninapp.put("Side plank leglift left", R.string.desc_side_plankleglift_left);
        this.hashMapExcDescriptioninapp.put("Side plank leglift right", R.string.desc_side_plankleglift_right);
        this.hashMapExcDescriptioninapp.put("Plank jack", R.string.desc_plank_jack);
        this.hashMapExcDescriptioninapp.put("Star forearm plank left", R.string.desc_star_forearm_plank_left);
        this.hashMapExcDescriptioninapp.put("Star forearm plank right", R.string.desc_star_forearm_plank_right);
        this.hashMapExcDescriptioninapp.put("Staticknee forearm plank left", R.string.desc_staticknee_forearm_plank_left);
        this.hashMapExcDescriptioninapp.put("Staticknee forearm plank right", R.string.desc_staticknee_forearm_plank_right);
        this.hashMapExcDescriptioninapp.put("Plank oblique crunch", R.string.desc_plank_obliquecrunch);
    }

    /**
     * Builds the normal day's exercises. Names come from the day array, frames from each name's
     * typed array and descriptions from the map. Cycles come from the day's JSON in the database,
     * keyed by position as a string, such as {"0": 20, "1": 15}.
     */
    public ArrayList<WorkoutData> loadNormalWorkouts() {
        ArrayList<WorkoutData> workouts = new ArrayList<>();
        String[] exercises = getResources().getStringArray(allDays[this.day_num]);
        // Cycles JSON for this day. A null keeps the cycles array empty.
        String jSONCycles = this.databaseOperations.getDayExcCycles(this.day);
        Log.e("TAG", "Day exc cycles: " + jSONCycles);
        JSONObject jsonObj = null;
        int[] cycles = new int[0];
        try {
            if (jSONCycles != null) {
                jsonObj = new JSONObject(jSONCycles);
            }
            if (jsonObj != null) {
                // The cycles array is sized by the number of JSON keys, one per exercise position.
                cycles = new int[jsonObj.length()];
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        for (int i = 0; i < exercises.length; i++) {
            // Every name in the day's string array must be a key in both maps. For a missing name,
            // get returns null and its unboxing throws a NullPointerException.

            TypedArray imgIds = getResources().obtainTypedArray(this.hashMapExcAnimResIds.get(exercises[i]));
            int imgCount = imgIds.length();
            int[] imgIdsList = new int[imgCount];
            WorkoutData workoutData = new WorkoutData();
            for (int k = 0; k < imgCount; k++) {
                // A frame entry that is not a resource gives -1.
                imgIdsList[k] = imgIds.getResourceId(k, -1);
            }
            workoutData.setExcName(exercises[i]);
            workoutData.setExcDescResId(this.hashMapExcDescription.get(exercises[i]));
            if (jsonObj != null) {
                try {
                    // A missing key is printed and leaves that exercise at 0 cycles.
                    cycles[i] = jsonObj.getInt(String.valueOf(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            workoutData.setExcCycles(cycles[i]);
            workoutData.setPosition(i);
            workoutData.setImageIdList(imgIdsList);
            workouts.add(workoutData);
            // The TypedArray is recycled after use so the framework can reuse it.
            imgIds.recycle();
        }
        return workouts;
    }

    /**
     * Works like loadNormalWorkouts over the in-app arrays and maps, with cycles taken from the
     * in-app table.
     */
    public ArrayList<WorkoutData> loadInappWorkouts() {
        ArrayList<WorkoutData> workouts = new ArrayList<>();
        // inappday_num is one-based here: 1 selects the first in-app array.
        String[] exercises = getResources().getStringArray(inapp_days[this.inappday_num - 1]);
        String jSONCycles = this.databaseOperations.getDayExcCyclesInapp(this.day);
        JSONObject jsonObj = null;
        int[] cycles = new int[0];
        try {
            if (jSONCycles != null) {
                jsonObj = new JSONObject(jSONCycles);
            }
            if (jsonObj != null) {
                cycles = new int[jsonObj.length()];
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < exercises.length; i++) {
            TypedArray imgIds = getResources().obtainTypedArray(this.hashMapExcAnimResIdsinapp.get(exercises[i]));
            int imgCount = imgIds.length();
            int[] imgIdsList = new int[imgCount];
            WorkoutData workoutData = new WorkoutData();
            for (int k = 0; k < imgCount; k++) {
                imgIdsList[k] = imgIds.getResourceId(k, -1);
            }
            workoutData.setExcName(exercises[i]);
            workoutData.setExcDescResId(this.hashMapExcDescriptioninapp.get(exercises[i]));
            if (jsonObj != null) {
                try {
                    cycles[i] = jsonObj.getInt(String.valueOf(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            workoutData.setExcCycles(cycles[i]);
            workoutData.setPosition(i);
            workoutData.setImageIdList(imgIdsList);
            workouts.add(workoutData);
            imgIds.recycle();
        }
        return workouts;
    }

    /**
     * Help dialog for the current exercise. It shows the title from name, which the exercise timer
     * sets on each tick, the frames looping at 1000 ms, and the description resource.
     */
    private void excinfo() {
        Dialog mDialog = new Dialog(this.context, R.style.AppTheme);
        try {
            mDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDialog.setContentView(R.layout.activity_excinfodialog);
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mDialog.setCancelable(true);
        mDialog.getWindow().setFlags(1024, 1024);
        TextView exc_det_title = mDialog.findViewById(R.id.dialogexcName);
        FAImageView exDetailAnimation = mDialog.findViewById(R.id.animation_exDetail);
        TextView exc_det_desc = mDialog.findViewById(R.id.infodescription_exDetail);
        exc_det_title.setText(this.name);
        exDetailAnimation.setInterval(1000);
        exDetailAnimation.setLoop(true);
        exDetailAnimation.reset();
        WorkoutData workoutData = this.workoutDataList.get(this.excCouner);
        try {
            for (int img : workoutData.getImageIdList()) {
                exDetailAnimation.addImageFrame(img);
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        exDetailAnimation.startAnimation();
        exc_det_desc.setText(this.workoutDataList.get(this.excCouner).getExcDescResId());
        mDialog.show();
    }

    /**
     * Rest screen for the exercise at excCouner, which the exercise timer's onFinish has already
     * advanced to the next one. durationMillis is the countdown length, and the full restDuration
     * plays the spoken announcements.
     */
    public void showRestScreen(long durationMillis) {
        String nextName = this.workoutDataList.get(this.excCouner).getExcName().replace("_", " ");
        this.nextExerciseName.setText(nextName);
        // Multi-frame exercises count cycles and single-frame ones count seconds: 10 cycles show
        // "x10", while 30 cycles on one frame show "30s".
        if (this.workoutDataList.get(this.excCouner).getImageIdList().length > 1) {
            this.nextExerciseCycles.setText("x" + this.workoutDataList.get(this.excCouner).getExcCycles());
        } else {
            this.nextExerciseCycles.setText(this.workoutDataList.get(this.excCouner).getExcCycles() + "s");
        }
        this.nextExerciseAnimation.reset();
        for (int img : this.workoutDataList.get(this.excCouner).getImageIdList()) {
            this.nextExerciseAnimation.addImageFrame(img);
        }
        this.nextExerciseAnimation.startAnimation();
        // The saved rest setting is reread on every call, so a change from the settings dialog
        // applies to this rest.
        this.rest_time_shared_pref = this.mPreferences.getInt("resttime", 25);
        this.restDuration = this.rest_time_shared_pref * 1000 + 2000;
        // Ring max in whole seconds, 27 for 27000 ms.
        this.restTimerprogress.setMax((int) (this.restDuration / 1000));
        if (durationMillis == this.restDuration) {
            this.AppInstance.speak("Take rest");
            this.AppInstance.speak("the next exercise is " + nextName);
        }
        // Ticks every 1000 ms for durationMillis. onFinish starts the next exercise.
        this.restTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                MainExcerciseActivity.this.restFinishing = false;
                MainExcerciseActivity.this.restRunning = true;
                // One second is taken off before dividing, and Java division truncates toward
                // zero. So 3500 ms shows 2, and anything under 2000 ms shows 0.
                long seconds = (millisUntilFinished - 1000) / 1000;
                MainExcerciseActivity.getRestTimerProgress(MainExcerciseActivity.this).setProgress((int) seconds);
                MainExcerciseActivity.getCountRestTimer(MainExcerciseActivity.this).setText("" + seconds);
                MainExcerciseActivity.setRestTickMs(MainExcerciseActivity.this, millisUntilFinished);
                // The last seconds are spoken as a countdown and skip playEarCorn. Earlier ticks
                // call playEarCorn only when no speech is running.
                if (seconds < 4) {
                    if (seconds == 3) {
                        MainExcerciseActivity.this.AppInstance.speak("three ");
                    }
                    if (seconds == 2) {
                        MainExcerciseActivity.this.AppInstance.speak("two ");
                    }
                    if (seconds == 1) {
                        MainExcerciseActivity.this.AppInstance.speak("one ");
                    }
                    // More than one tick can show 0, so restSpoken limits "start" to one
                    // utterance. onFinish clears it.
                    if (seconds == 0 && !MainExcerciseActivity.this.restSpoken) {
                        MainExcerciseActivity.this.AppInstance.speak("start");
                        MainExcerciseActivity.this.restSpoken = Boolean.TRUE;
                    }
                    return;
                }
                if (!MainExcerciseActivity.this.AppInstance.isSpeaking()) {
                    MainExcerciseActivity.this.AppInstance.playEarCorn();
                }
            }

            @Override
            public void onFinish() {
                MainExcerciseActivity.this.restRunning = false;
                MainExcerciseActivity.getRestScreen(MainExcerciseActivity.this).setVisibility(View.GONE);
                // A new native ad after each rest, under the same purchase and flag checks as in
                // onCreate.
                if (!MainExcerciseActivity.isPurchased(MainExcerciseActivity.this) && !MainExcerciseActivity.this.prefs.getBoolean("dialog_flag_custom", false)) {
                    MainExcerciseActivity.this.displayNativeAd();
                }
                MainExcerciseActivity.this.restSpoken = Boolean.FALSE;
                try {
                    WorkoutData current = (WorkoutData) MainExcerciseActivity.getWorkoutDataList(MainExcerciseActivity.this).get(MainExcerciseActivity.getExcCounter(MainExcerciseActivity.this));
                    // The bars count ticks, as calculateExTime does: one per frame per cycle, plus
                    // one extra, at 1000 ms each whatever the frame duration. A single-frame
                    // exercise counts seconds. Example: 4 frames and 10 cycles give (40 + 1) *
                    // 1000 = 41000 ms. A single frame with 30 cycles gives 31000 ms.
                    MainExcerciseActivity.this.exerciseDuration = current.getImageIdList().length > 1
                            ? (current.getImageIdList().length * current.getExcCycles() + 1) * 1000
                            : (current.getExcCycles() + 1) * 1000;
                    // Exercise controls start in the running state, and both counters go back to 1
                    // before the exercise starts.
                    MainExcerciseActivity.getPauseMainExcButton(MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    MainExcerciseActivity.getResumeMainExcButton(MainExcerciseActivity.this).setVisibility(View.GONE);
                    MainExcerciseActivity.this.cycleCount = 1;
                    MainExcerciseActivity.this.progressTick = 1;
                    MainExcerciseActivity.callStartMainAnimation(MainExcerciseActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.restTimer.start();
    }

    /**
     * Reloads the current exercise's frames at the frame duration, starts the animation and calls
     * addEarCorn on the application instance.
     */
    private void mainExcTimer(long j, int timerflag, float pace) {
        WorkoutData workoutData = this.workoutDataList.get(this.excCouner);
        getAnimImageFull(this).reset();
        for (int img : workoutData.getImageIdList()) {
            getAnimImageFull(this).addImageFrame(img);
        }
        getAnimImageFull(this).setInterval(this.settheFrameDuration);
        getAnimImageFull(this).startAnimation();
        this.AppInstance.addEarCorn();
    }

    /**
     * Timer length for the current exercise is frames × cycles × frame duration, so each tick is
     * one frame and the tick count equals the bar max. 4 frames and 10 cycles at 1500 ms give
     * 60000 ms and 40 ticks.
     */
    private int getExcDuration() {
        if (this.workoutDataList.get(this.excCouner).getImageIdList().length > 1) {
            return (this.workoutDataList.get(this.excCouner).getImageIdList().length * this.workoutDataList.get(this.excCouner).getExcCycles()) * this.settheFrameDuration;
        }
        // A single frame is timed in seconds. The frame duration is forced to 1000 ms, so 30
        // cycles give 30000 ms.
        this.settheFrameDuration = this.defaultFrameDurationSec;
        return this.workoutDataList.get(this.excCouner).getExcCycles() * this.defaultFrameDurationSec;
    }

    /**
     * Exercise countdown that ticks once per frame. onTick advances the cycle text, both bars and
     * the spoken counts. onFinish saves progress and moves on to rest or to the completion screen.
     */
    private void mainExerciseTimer(long durationMillis) {
        this.excersiseTimer = new CountDownTimer(durationMillis, this.settheFrameDuration) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                MainExcerciseActivity.this.exerciseFinishing = false;
                try {
                    WorkoutData current = (WorkoutData) MainExcerciseActivity.getWorkoutDataList(MainExcerciseActivity.this).get(MainExcerciseActivity.getExcCounter(MainExcerciseActivity.this));
                    // With several frames, a cycle ends every frames-th tick: for 4 frames the
                    // label shows 0 at tick 1, then 1, 2 and 3 at ticks 4, 8 and 12. A single
                    // frame advances the label on every tick.
                    if (current.getImageIdList().length > 1) {
                        if (MainExcerciseActivity.this.cycleCount <= current.getExcCycles()) {
                            if (MainExcerciseActivity.this.progressTick == 1) {
                                MainExcerciseActivity.getTvProgress(MainExcerciseActivity.this).setText("0");
                            } else if (MainExcerciseActivity.this.progressTick % current.getImageIdList().length == 0) {
                                MainExcerciseActivity.getTvProgress(MainExcerciseActivity.this).setText("" + MainExcerciseActivity.this.cycleCount++);
                            }
                        }
                    } else if (MainExcerciseActivity.this.cycleCount <= current.getExcCycles()) {
                        MainExcerciseActivity.getTvProgress(MainExcerciseActivity.this).setText("" + MainExcerciseActivity.this.cycleCount++);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bottom bar gets the tick number before the increment, and the current top
                // bar gets the one after.
                MainExcerciseActivity.getProgressBar(MainExcerciseActivity.this).setProgress(MainExcerciseActivity.this.progressTick++);
                MainExcerciseActivity.getTopProgressBar(MainExcerciseActivity.this).setProgress(MainExcerciseActivity.this.progressTick);
                // Kept for resume, which restarts the timer from this value less one frame.
                MainExcerciseActivity.this.remainingTime = millisUntilFinished;
                MainExcerciseActivity.getTimerTop(MainExcerciseActivity.this).setText("" + MainExcerciseActivity.this.cycleCount);
                try {
                    WorkoutData current = (WorkoutData) MainExcerciseActivity.getWorkoutDataList(MainExcerciseActivity.this).get(MainExcerciseActivity.getExcCounter(MainExcerciseActivity.this));
                    MainExcerciseActivity.setExcName(MainExcerciseActivity.this, current.getExcName().replace("_", " "));
                    MainExcerciseActivity.getExcNameView(MainExcerciseActivity.this).setText(MainExcerciseActivity.getExcName(MainExcerciseActivity.this));
                    // Single-frame exercises show seconds, such as "/30s", and others show cycles,
                    // such as "/10".
                    if (current.getImageIdList().length <= 1) {
                        MainExcerciseActivity.getTvProgressMax(MainExcerciseActivity.this).setText("/" + current.getExcCycles() + "s");
                    } else {
                        MainExcerciseActivity.getTvProgressMax(MainExcerciseActivity.this).setText("/" + current.getExcCycles());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called on every tick with the next cycle number. Speech happens only when that
                // number changes.
                MainExcerciseActivity.speakCycle(MainExcerciseActivity.this, MainExcerciseActivity.this.cycleCount);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onFinish() {
                MainExcerciseActivity mainExcerciseActivity = MainExcerciseActivity.this;
                try {
                    MainExcerciseActivity.getProgressBar(mainExcerciseActivity).setProgress(mainExcerciseActivity.progressTick++);
                    // Top bar forced full, at exerciseDuration / 1000 minus one.
                    MainExcerciseActivity.getTopProgressBar(mainExcerciseActivity).setProgress((int) mainExcerciseActivity.exerciseDuration / 1000 - 1);
                    MediaPlayer player = mainExcerciseActivity.mediaPlayer1;
                    if (player != null && player.isPlaying()) {
                        mainExcerciseActivity.mediaPlayer1.stop();
                    }
                    MainExcerciseActivity.incrementExcCounter(mainExcerciseActivity);
                    MainExcerciseActivity.getAnimImageFull(mainExcerciseActivity).stopAnimation();
                    ArrayList exercises = MainExcerciseActivity.getWorkoutDataList(mainExcerciseActivity);
                    String day = MainExcerciseActivity.getDay(mainExcerciseActivity);
                    DatabaseOperations operations = MainExcerciseActivity.getDatabaseOperations(mainExcerciseActivity);
                    // excCouner has already been advanced, so a value below the list size means
                    // another exercise follows.
                    if (MainExcerciseActivity.getExcCounter(mainExcerciseActivity) < exercises.size()) {
                        // more exercises left: show the rest screen
                        MainExcerciseActivity.getRestScreen(mainExcerciseActivity).setVisibility(View.VISIBLE);
                        MainExcerciseActivity.getMainExcLayout(mainExcerciseActivity).setVisibility(View.GONE);
                        WorkoutData next = (WorkoutData) exercises.get(MainExcerciseActivity.getExcCounter(mainExcerciseActivity));
                        MainExcerciseActivity.getProgressBar(mainExcerciseActivity).setMax(next.getExcCycles());
                        MainExcerciseActivity.getTvProgress(mainExcerciseActivity).setText("" + mainExcerciseActivity.cycleCount++);
                        MainExcerciseActivity.getTvProgressMax(mainExcerciseActivity).setText("" + next.getExcCycles());
                        mainExcerciseActivity.progressTick = 1;
                        mainExcerciseActivity.cycleCount = 1;
                        // One exercise's share of the day in percent, 25.0 for 4 exercises. It is
                        // added to the stored value below, so 50 becomes 75.
                        MainExcerciseActivity.setProgress(mainExcerciseActivity, 100.0d / ((float) exercises.size()));
                        if (MainExcerciseActivity.getModule(mainExcerciseActivity).equals("normal")) {
                            float excDayProgress = operations.getExcDayProgress(day);
                            MainExcerciseActivity.setProgress(mainExcerciseActivity, excDayProgress + MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            // A sum over 100 is not written to the day row.
                            if (MainExcerciseActivity.getProgress(mainExcerciseActivity) <= 100.0d) {
                                operations.insertExcDayData(day, (float) MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            }
                            if (MainExcerciseActivity.getExcCounter(mainExcerciseActivity) <= exercises.size()) {
                                operations.insertExcCounter(day, MainExcerciseActivity.getExcCounter(mainExcerciseActivity));
                            }
                            try {
                                // The new percent is broadcast under AppUtils.KEY_PROGRESS with
                                // the workout broadcast action.
                                Intent intent = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
                                intent.putExtra(AppUtils.KEY_PROGRESS, MainExcerciseActivity.getProgress(mainExcerciseActivity));
                                mainExcerciseActivity.sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            float excDayProgressInapp = operations.getExcDayProgressInapp(day);
                            MainExcerciseActivity.setProgress(mainExcerciseActivity, excDayProgressInapp + MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            if (MainExcerciseActivity.getProgress(mainExcerciseActivity) <= 100.0d) {
                                operations.insertExcDayDataInapp(day, (float) MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            }
                            if (MainExcerciseActivity.getExcCounter(mainExcerciseActivity) <= exercises.size()) {
                                operations.insertExcCounterInapp(day, MainExcerciseActivity.getExcCounter(mainExcerciseActivity));
                            }
                        }
                        MainExcerciseActivity.getPauseRestButton(mainExcerciseActivity).setVisibility(View.VISIBLE);
                        MainExcerciseActivity.getResumeRestButton(mainExcerciseActivity).setVisibility(View.GONE);
                        // Starts the rest countdown unless one is already ticking.
                        if (!mainExcerciseActivity.restRunning) {
                            mainExcerciseActivity.showRestScreen(mainExcerciseActivity.restDuration);
                        }
                    } else {
                        // last exercise done: store the day and open the completion screen
                        MainExcerciseActivity.setProgress(mainExcerciseActivity, 100.0d / ((float) exercises.size()));
                        if (MainExcerciseActivity.getModule(mainExcerciseActivity).equals("normal")) {
                            float excDayProgress = operations.getExcDayProgress(day);
                            MainExcerciseActivity.setProgress(mainExcerciseActivity, excDayProgress + MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            // Equal shares need not sum to exactly 100 in floating point. Anything
                            // from 98 up to an int value of 100 is stored, and kept for onStop, as
                            // exactly 100. Example: 3 exercises give 33.33... each, and the total
                            // of 99.99... is stored as 100.
                            if (((int) MainExcerciseActivity.getProgress(mainExcerciseActivity)) <= 100 && MainExcerciseActivity.getProgress(mainExcerciseActivity) >= 98.0d) {
                                operations.insertExcDayData(day, (float) MainExcerciseActivity.setProgress(mainExcerciseActivity, 100.0d));
                            } else if (((int) MainExcerciseActivity.getProgress(mainExcerciseActivity)) <= 100) {
                                operations.insertExcDayData(day, (float) MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            }
                            if (MainExcerciseActivity.getExcCounter(mainExcerciseActivity) <= exercises.size()) {
                                operations.insertExcCounter(day, MainExcerciseActivity.getExcCounter(mainExcerciseActivity));
                            }
                            try {
                                Intent intent = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
                                intent.putExtra(AppUtils.KEY_PROGRESS, MainExcerciseActivity.getProgress(mainExcerciseActivity));
                                mainExcerciseActivity.sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            float excDayProgressInapp = operations.getExcDayProgressInapp(day);
                            MainExcerciseActivity.setProgress(mainExcerciseActivity, excDayProgressInapp + MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            // The in-app path writes 100.0f without changing the progress field.
                            // onStop later sets the in-app day back to 0 in either case.
                            if (((int) MainExcerciseActivity.getProgress(mainExcerciseActivity)) <= 100 && MainExcerciseActivity.getProgress(mainExcerciseActivity) >= 98.0d) {
                                operations.insertExcDayDataInapp(day, 100.0f);
                            } else if (((int) MainExcerciseActivity.getProgress(mainExcerciseActivity)) <= 100) {
                                operations.insertExcDayDataInapp(day, (float) MainExcerciseActivity.getProgress(mainExcerciseActivity));
                            }
                            if (MainExcerciseActivity.getExcCounter(mainExcerciseActivity) <= exercises.size()) {
                                operations.insertExcCounterInapp(day, MainExcerciseActivity.getExcCounter(mainExcerciseActivity));
                            }
                        }
                        MainExcerciseActivity.getRestScreen(mainExcerciseActivity).setVisibility(View.GONE);
                        MainExcerciseActivity.getMainExcLayout(mainExcerciseActivity).setVisibility(View.VISIBLE);
                        // Completion extras are the day key, the exercise count, startTime, and
                        // the minutes and seconds from the last pause. The minutes and seconds
                        // stay 0 if the exercise was never paused.
                        Intent intent = new Intent(mainExcerciseActivity, CompletionExcActivity.class);
                        intent.putExtra("begmainday", day);
                        for (int i = 0; i < exercises.size(); i++) {
                            ((WorkoutData) exercises.get(i)).getExcCycles();
                            int frameCount = ((WorkoutData) exercises.get(i)).getImageIdList().length;
                            int restTime = Constants.REST_TIME;
                        }
                        intent.putExtra("totalExc", exercises.size());
                        intent.putExtra("startTime", mainExcerciseActivity.startTime);
                        intent.putExtra("minutesMain", MainExcerciseActivity.getMinutesMain(mainExcerciseActivity));
                        intent.putExtra("secondsMain", MainExcerciseActivity.getSecondsMain(mainExcerciseActivity));
                        mainExcerciseActivity.startActivity(intent);
                        // The completion interstitial is shown after the completion screen starts
                        // and before this activity finishes, under the same checks used when it
                        // was loaded.
                        if (!MainExcerciseActivity.isPurchased(mainExcerciseActivity)
                                && !mainExcerciseActivity.prefs.getBoolean("dialog_flag_custom", false)
                                && mainExcerciseActivity.prefs.getString("inter_day_completion", "1").equals("1")) {
                            InterstitialAd completionInterstitial = mainExcerciseActivity.completionAd;
                            if (completionInterstitial != null) {
                                completionInterstitial.show(mainExcerciseActivity);
                            }
                        }
                        mainExcerciseActivity.finish();
                    }
                    // Runs on both branches once the finished exercise is handled.
                    mainExcerciseActivity.pace = 1.0f;
                    MainExcerciseActivity.setMainExcCounter(mainExcerciseActivity, 1);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
        this.excersiseTimer.start();
    }

    /**
     * Prepares and starts one exercise run. A fresh start resets the animation and computes the
     * full length with getExcDuration, while a resume keeps animationDuration. Music follows
     * MUSIC_ON_OFF, and then the exercise timer starts.
     */
    private void setImageAnimationInterval() {
        WorkoutData workoutData = this.workoutDataList.get(this.excCouner);
        if (this.resumedFromPause) {
            this.resumedFromPause = false;
        } else {
            getAnimImageFull(this).reset();
            // getExcDuration may force the frame duration to 1000 for single-frame exercises. It
            // runs before the interval and the timer read settheFrameDuration, so both use the
            // forced value.
            this.animationDuration = getExcDuration();
        }
        for (int img : workoutData.getImageIdList()) {
            getAnimImageFull(this).addImageFrame(img);
        }
        getAnimImageFull(this).setInterval(this.settheFrameDuration);
        getAnimImageFull(this).startAnimation();
        // MUSIC_ON_OFF true means the music is off: the icon is set and playback stops. Otherwise
        // the track restarts from the beginning for each exercise.
        this.musicFun = this.prefs.getBoolean("MUSIC_ON_OFF", false);
        if (this.musicFun) {
            this.music_on_off.setImageResource(R.drawable.music_off);
            if (this.mediaPlayer1 != null && this.mediaPlayer1.isPlaying()) {
                this.mediaPlayer1.stop();
            }
        } else {
            this.mediaPlayer1.reset();
            try {
                this.mediaPlayer1.setDataSource(this.context, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.compressed));
                this.mediaPlayer1.prepare();
                this.mediaPlayer1.setLooping(true);
                this.mediaPlayer1.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mainExerciseTimer(this.animationDuration);
    }

    private void startTimer() {
        setImageAnimationInterval();
    }

    /**
     * Bar-length duration for any position, the same formula the rest and ready timers use:
     * (frames × cycles + 1) × 1000, or (cycles + 1) × 1000 for one frame. 2 frames and 15 cycles
     * give 31000 ms.
     */
    public long calculateExTime(int position) {
        if (this.workoutDataList.get(position).getImageIdList().length > 1) {
            return ((this.workoutDataList.get(position).getImageIdList().length * this.workoutDataList.get(position).getExcCycles()) + 1) * 1000;
        }
        return (this.workoutDataList.get(position).getExcCycles() + 1) * 1000;
    }

    /**
     * Ready countdown for the exercise at excCouner. It shows the exercise name and description,
     * speaks an introduction only when durationMillis is exactly 10000, and counts down in
     * seconds. onFinish starts the exercise, and resumes pass a shorter duration.
     */
    public void readyToGoFun(long durationMillis) {
        int contentId = this.workoutDataList.get(this.excCouner).getExcDescResId();
        String exerciseName = this.workoutDataList.get(this.excCouner).getExcName().replace("_", " ");
        this.excDescInReadyToGo.setText(contentId);
        this.excNameInReadyToGo.setText(exerciseName);
        String readyToGoName = exerciseName.toLowerCase();
        if (durationMillis == 10000L) {
            this.AppInstance.speak("ready to go ");
            this.AppInstance.speak("the exercise is " + readyToGoName);
        }
        // A ring max of 10 matches the full ten-second countdown.
        this.timerprogress.setMax(10);
        this.readyToGoTimer = new CountDownTimer(durationMillis, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // As on the rest screen, one second is taken off before dividing. 9000 ms shows 8,
                // 4500 ms shows 3 and speaks "three", and anything under 2000 ms shows 0.
                long remaining = millisUntilFinished - 1000;
                MainExcerciseActivity.getTimerProgress(MainExcerciseActivity.this).setProgress((int) remaining / 1000);
                long seconds = remaining / 1000;
                MainExcerciseActivity.getCountText(MainExcerciseActivity.this).setText("" + seconds);
                MainExcerciseActivity.setRestTickMs(MainExcerciseActivity.this, millisUntilFinished);
                if (seconds < 4) {
                    if (seconds == 3) {
                        MainExcerciseActivity.this.AppInstance.speak("three ");
                    }
                    if (seconds == 2) {
                        MainExcerciseActivity.this.AppInstance.speak("two ");
                    }
                    if (seconds == 1) {
                        MainExcerciseActivity.this.AppInstance.speak("one ");
                    }
                    // readySpoken limits "let's start" to one utterance per countdown. onFinish
                    // clears it.
                    if (seconds == 0 && !MainExcerciseActivity.this.readySpoken) {
                        MainExcerciseActivity.this.AppInstance.speak("let's start ");
                        MainExcerciseActivity.this.readySpoken = Boolean.TRUE;
                    }
                    return;
                }
                if (!MainExcerciseActivity.this.AppInstance.isSpeaking()) {
                    MainExcerciseActivity.this.AppInstance.playEarCorn();
                }
            }

            @Override
            public void onFinish() {
                try {
                    MainExcerciseActivity.this.readySpoken = Boolean.FALSE;
                    MainExcerciseActivity.getTimerProgress(MainExcerciseActivity.this).setProgress(0);
                    MainExcerciseActivity.getReadyToGoLayout(MainExcerciseActivity.this).setVisibility(View.GONE);
                    MainExcerciseActivity.getMainExcLayout(MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    WorkoutData current = (WorkoutData) MainExcerciseActivity.getWorkoutDataList(MainExcerciseActivity.this).get(MainExcerciseActivity.getExcCounter(MainExcerciseActivity.this));
                    // The same formula as calculateExTime, written inline: 4 frames and 10 cycles
                    // give 41000 ms.
                    MainExcerciseActivity.this.exerciseDuration = ((current.getImageIdList().length > 1 ? current.getImageIdList().length * current.getExcCycles() : current.getExcCycles()) + 1) * 1000;
                    MainExcerciseActivity.getPauseMainExcButton(MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    MainExcerciseActivity.getResumeMainExcButton(MainExcerciseActivity.this).setVisibility(View.GONE);
                    MainExcerciseActivity.callStartMainAnimation(MainExcerciseActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Registers a listener that starts mediaPlayer1 whenever it reports prepared.
                MainExcerciseActivity.this.mediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        MainExcerciseActivity.this.mediaPlayer1.start();
                    }
                });
            }
        };
        this.readyToGoTimer.start();
    }

    /**
     * Loads the day-completion interstitial. A loaded ad is kept in completionAd with paid-event
     * logging, and dismissal or a failed show clears it. AbsWomenApplication.inter_adOverlap is
     * true only while the ad is on screen.
     */
    private void setAdmodAds() {
        InterstitialAd.load(this, "YOUR_COMPLETION_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves completionAd null, so the completion path shows
                        // nothing.
                        AbsWomenApplication.inter_adOverlap = false;
                        Log.e("TAG", loadAdError.getMessage());
                        completionAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        completionAd = interstitialAd;

                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, "YOUR_COMPLETION_INTERSTITIAL_AD_UNIT_ID");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        completionAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = false;
                                completionAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                completionAd = null;
                                AbsWomenApplication.inter_adOverlap = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = true;
                            }
                        });

                    }
                });
    }

    /**
     * Same lifecycle as setAdmodAds, for the interstitial shown from the exit dialog's Yes button
     * and kept in backPressAd.
     */
    private void setAdmodAdsBackPress() {
        InterstitialAd.load(this, "YOUR_BACK_PRESS_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AbsWomenApplication.inter_adOverlap = false;
                        Log.e("TAG", loadAdError.getMessage());
                        backPressAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        backPressAd = interstitialAd;
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, "YOUR_BACK_PRESS_INTERSTITIAL_AD_UNIT_ID");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        backPressAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = false;
                                backPressAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AbsWomenApplication.inter_adOverlap = false;
                                backPressAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = true;
                            }
                        });

                    }
                });
    }

    /**
     * Back never leaves directly. It always asks through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Writes the given percent and the current excCouner to the module's table and broadcasts the
     * percent. onStop calls it for normal days, and onPreviousExercise calls it after stepping
     * back.
     */
    public void dataBaseProgressUpdate(double dayProgress) {
        if (this.module.equals("normal")) {
            this.databaseOperations.insertExcDayData(this.day, (float) dayProgress);
            this.databaseOperations.insertExcCounter(this.day, this.excCouner);
        } else {
            this.databaseOperations.insertExcDayDataInapp(this.day, (float) dayProgress);
            this.databaseOperations.insertExcCounterInapp(this.day, this.excCouner);
        }
        try {
            Intent intent = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
            intent.putExtra(AppUtils.KEY_PROGRESS, dayProgress);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks the cycle just finished. The exercise timer passes the next number to show, so the
     * spoken value is one less: after tick 4 of a 4-frame exercise it gets 2 and says "1". A
     * repeat of the same value calls playEarCorn instead.
     */
    private void speakAfterCycleCompletion(int cycle) {
        if (this.lastSpokenCycle == cycle) {
            this.AppInstance.playEarCorn();
            return;
        }
        this.lastSpokenCycle = cycle;
        this.descOn = this.prefs.getBoolean("DESC_ON_OFF", false);
        // A value of 1 marks the start of an exercise and stays silent. Past the last cycle the
        // total is spoken, so 11 for 10 cycles says "10". Nothing is spoken while DESC_ON_OFF is
        // true.
        if (this.lastSpokenCycle != 1) {
            if (this.lastSpokenCycle <= this.workoutDataList.get(this.excCouner).getExcCycles()) {

                if (!this.descOn) {
                    this.AppInstance.speak("" + (this.lastSpokenCycle - 1));
                }
            } else if (!this.descOn) {
                this.AppInstance.speak("" + this.workoutDataList.get(this.excCouner).getExcCycles());
            }
        }
    }

    /**
     * Sets the max of the exercise bar and of the current top bar to exerciseDuration / 1000 minus
     * one, the frames × cycles tick count, so 41000 ms gives 40. It also makes the top bar at
     * excCouner the one the timer updates.
     */
    private void setMaxProgressTopNBottom() {
        getProgressBar(this).setMax((int) ((this.exerciseDuration / 1000) - 1));
        this.topProgressBar = this.layoutprogress.findViewById(this.excCouner);
        Drawable drawable1 = getResources().getDrawable(R.drawable.launch_progressbar);
        this.topProgressBar.setProgressDrawable(drawable1);
        this.topProgressBar.setMax((int) this.exerciseDuration / 1000 - 1);
    }

    /**
     * Steps back one exercise during an exercise. It cancels the timer, lowers excCouner, takes
     * one share off the progress, saves and broadcasts it, and starts the previous exercise at
     * once. At index 0 it only shows a toast.
     */
    private void onPreviousExercise(View view) {
        if (isClicksEnabled(this)) {
            setClicksEnabled(this, false);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    MainExcerciseActivity.setClicksEnabled(MainExcerciseActivity.this, true);
                }
            }, 1000L);
            if (this.AppInstance.isSpeaking()) {
                this.AppInstance.stop();
            }
            if (this.excCouner > 0) {
                // The current exercise's top bar is emptied before the index moves back.
                this.topProgressBar.setProgress(0);
                getExcersiseTimer(this).cancel();
                this.excCouner--;
                // These are replaced once the exercise starts: the bar max from exerciseDuration,
                // and the label on the first tick.
                getProgressBar(this).setMax(this.workoutDataList.get(this.excCouner).getExcCycles());
                this.tvProgressMax.setText(String.valueOf(this.workoutDataList.get(this.excCouner).getExcCycles()));
                this.exerciseDuration = calculateExTime(this.excCouner);
                this.cycleCount = 1;
                this.progressTick = 1;
                getPauseMainExcButton(this).setVisibility(View.VISIBLE);
                getResumeMainExcButton(this).setVisibility(View.GONE);
                if (getModule(this).equalsIgnoreCase("normal")) {
                    // One share comes off, so with 4 exercises 75 becomes 50.
                    this.progress -= 100.0d / ((float) this.workoutDataList.size());
                } else {
                    this.progress -= 100.0d / ((float) this.workoutDataList.size());
                }
                dataBaseProgressUpdate(this.progress);
                startMainExerciseAnimation();
                return;
            }
            Toast.makeText(this, "This is first exercise", Toast.LENGTH_SHORT).show();
        }
    }
}
