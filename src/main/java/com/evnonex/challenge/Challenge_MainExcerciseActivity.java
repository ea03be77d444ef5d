/*
 * Runs a timed workout session over the Challenge list passed in the starting Intent: a ready
 * countdown, then each exercise as a looping frame animation with a cycle counter, then a rest
 * countdown that previews the next exercise, and finally the completion screen. Three
 * CountDownTimers hand control to each other. The ready and rest timers finish by calling
 * startMainExercise, and the exercise timer finishes by advancing excCouner and either starting
 * the rest timer or, after the last exercise, opening Challenge_CompletionExcActivity. The shared
 * fields excCouner, frameTick, cycleTick and progress carry the position in the session, and the
 * day's progress and count of finished exercises are written to PlanDatabaseHelper and broadcast.
 * Buttons pause, resume, skip or step back under short tap locks, and a dialog edits the rest time
 * and frame duration kept in the default SharedPreferences.
 */
package com.evnonex.challenge;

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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonex.challenge.crosspromotion.AppsList;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.data.MasterHelper;
import com.evnonex.data.PlanDatabaseHelper;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.faimageview.FAImageView;

/**
 * Also serves as the click listener for every button that initview wires up, and onClick
 * dispatches on the view id. The static accessors near the end give the timer and listener
 * callbacks access to the private fields.
 */
public class Challenge_MainExcerciseActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView nextExcName;
    public TextView nextExcCycles;
    public FAImageView nextExcAnimation;
    public String currentExcName;
    /**
     * Length in ms of the next exercise CountDownTimer. On a fresh start it is the full
     * getExcDuration value; after the resume button it is the time left at the last tick less one
     * frame.
     */
    public long exerciseDuration;
    public NestedScrollView restScrollView;
    public ArrayList<Challenge> challenges;
    /**
     * The last cycle number handed to speakAfterCycleCompletn. onTick passes the same cycleTick on
     * several frames in a row, so this field keeps each number from being spoken more than once.
     * It starts at 0.
     */
    public int lastSpokenCycle;
    /**
     * millisUntilFinished from the most recent exercise tick. The resume button rebuilds
     * exerciseDuration from it.
     */
    public long remainingMillis;
    public Context appContext;
    public ImageView restFrameTimerView;
    public String packageName;


    /**
     * Reset in onStart and by the resume button. The pause button measures the elapsed time from
     * it, and it is passed on to the completion screen.
     */
    public long startTime;



    /**
     * Each flag lets its countdown speak its final cue once: startCueSpoken for "start" in the
     * rest timer and readyCueSpoken for "let's start" in the ready timer. Both are reset in the
     * matching onFinish. They start as false so that unboxing them in the tick conditions never
     * meets null.
     */
    public Boolean startCueSpoken = false;
    public Boolean readyCueSpoken = false;

    private CountDownTimer excersiseTimer;

    /**
     * Set by the resume button and read by setImageAnimationInterval and startTimer. startTimer
     * clears it, so it lasts for a single exercise start.
     */
    public boolean resumedFromPause = false;

    private LinearLayout restScreen;
    private RelativeLayout main_exc_layout, readytogo_layout;
    private ProgressBar restTimerprogress;
    private ProgressBar timerprogress;
    private ProgressBar progressbar;
    private TextView timerTop;
    private ProgressBar topProgressBar;
    private LinearLayout layoutprogress;

    /**
     * The parity picks what the floating play button does. onPause also changes it so that a
     * countdown cancelled in the background is restarted on the next tap.
     */
    private int playToggleCount = 0;
    /**
     * Index into challenges of the current exercise. Once the exercise timer finishes, it already
     * points at the next exercise, which is the one the rest screen shows and the rest timer
     * starts.
     */
    private int excCouner;
    /**
     * Day progress in percent, rebuilt when an exercise finishes as the stored day progress plus
     * 100 divided by the number of exercises. The previous button subtracts one share.
     */
    private double progress;
    /**
     * Tap lock shared by the pause, resume, skip and previous exercise buttons. It is released by
     * a java.util.Timer after 1000 or 2000 ms.
     */
    private boolean clicksEnabled = true;
    private ImageView skip_exc, previous_exc;

    private ImageView pauseMainExcersise, resumeMainExcersise;
    private ImageView resumRestTime, pauseRestTime;
    private TextView skip, skipRestTime;
    /**
     * Tap lock for the rest frame timer view. postDelayed releases it on the UI thread after 1000
     * ms.
     */
    private boolean IsClicked = false;
    /**
     * Elapsed minutes and seconds, computed only when the pause button is pressed. They stay 0 if
     * it never is, and both go to the completion screen.
     */
    private long minutesMain, secondsMain;
    private TextView excName;
    private FAImageView animImageFull;
    private CountDownTimer readyToGoTimer, restTimer;
    /**
     * Rest length in seconds. It is read from the "resttime" preference with a default of 25, and
     * the dialog picker overwrites it before anything is saved.
     */
    private int rest_time_shared_pref;


    /**
     * millisUntilFinished from the most recent ready tick. The rest timer writes it too, and the
     * play button restarts the ready countdown from it.
     */
    private long readyToGoMillis;


    /**
     * Exercise length in ms as (frames + 1) * 1000. setMaxProgressTopNBottom turns it back into a
     * frame count for the progress bar maximums.
     */
    public long excTimeMillis;
    /**
     * Ready countdown length passed on the first start. readyToGoFun adds 2000 to it, so the timer
     * runs for 12000 ms.
     */
    public long readyDurationMillis = 10000;


    /**
     * Rest timer length in ms, the rest seconds * 1000 + 2000. The 25 s default gives 27000.
     */
    public int restDurationMillis = 25000;

    private TextView countRestTimer;


    private SharedPreferences mPreferences;


    private String events_lg;
    private Library library;


    private PlanDatabaseHelper databaseOperations;
    private String day;

    public SharedPreferences.Editor prefEditor;

    private NumberPicker countdownNumberPicker;
    /**
     * Time per animation frame in ms, which is also the tick interval of the exercise timer. It is
     * reread from the "settheFrameDuration" preference, default 2500, each time an exercise
     * starts.
     */
    private int settheFrameDuration = 2500;
    private TextView count;
    private TextView excNameInReadyToGo;

    private AbsWomenApplication absWomenApplication;
    private ImageView playPause;

    private TextView tvProgress;
    private TextView tvProgressMax;

    /**
     * frameTick counts exercise timer ticks, one per animation frame. cycleTick is the next cycle
     * to be shown. Both restart at 1 for each new exercise.
     */
    public int frameTick = 1;
    public int cycleTick = 1;








    public void showExitDialog() {
        // Built on appContext, which is this activity, so the dialog belongs to the activity
        // window.
        final Dialog dialog = new Dialog(appContext,R.style.Theme_Dialog);
        try {
            // getWindow can return null, so the cosmetic window settings are wrapped in try/catch
            // and a failure there still lets the dialog show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.exc_exit_dialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView btnYes = dialog.findViewById(R.id.btnYes);
        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Finishing alone does not stop a CountDownTimer, so all three timers are
                    // cancelled here. Otherwise their callbacks would keep speaking and starting
                    // screens after the activity closes.
                    finish();
                    dialog.dismiss();
                    if (readyToGoTimer != null) {
                        readyToGoTimer.cancel();
                    }
                    if (excersiseTimer != null) {
                        excersiseTimer.cancel();
                    }
                    if (restTimer != null) {
                        restTimer.cancel();
                    }
                    if (challenges != null) {
                        // Clearing the list empties the list object the activity holds. Any timer
                        // callback that still indexes it after this point would find no exercises.
                        challenges.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Writes the given day progress and the current excCouner to the database, then broadcasts the
     * progress on AppUtils.WORKOUT_BROADCAST_FILTER. The previous button uses this after taking
     * one exercise's share away.
     */
    public void dataBaseProgressUpdate(double init) {

        databaseOperations.insertExcDayData(day, (float) init);
        databaseOperations.insertExcCounter(day, excCouner);

        try {

            Intent i = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
            i.putExtra(AppUtils.KEY_PROGRESS, init);
            sendBroadcast(i);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the exercise timer length in ms. An animated exercise (more than one image) lasts
     * images * cycles frames, and a single-image exercise lasts one frame per cycle. For example,
     * 4 images and 3 cycles at 2500 ms per frame give 12 frames and 30000 ms, while 1 image and 20
     * cycles give 50000 ms.
     */
    private int getExcDuration() {
        int frames;

        if (challenges.get(excCouner).getImageIdArray().length > 1) {
            frames = (challenges.get(excCouner).getImageIdArray().length * challenges.get(excCouner).getCycle());
        } else {
            frames = challenges.get(excCouner).getCycle();
        }

        return frames * settheFrameDuration;
    }

    /**
     * Rereads the frame duration preference and caches it in settheFrameDuration. A dialog change
     * that was never confirmed with OK is therefore dropped at the next exercise start.
     */
    private int getFrameduration() {

        settheFrameDuration = mPreferences.getInt("settheFrameDuration", 2500);

        return settheFrameDuration;
    }

    /**
     * Uses the same frame count as getExcDuration, but at a fixed 1000 ms per frame plus one. For
     * example, 12 frames give 13000. Callers store the result in excTimeMillis, and
     * setMaxProgressTopNBottom maps it back to 12 as the bar maximum.
     */
    private long getExcDurationReadyToGo() {
        int frames;
        if (challenges.get(excCouner).getImageIdArray().length > 1) {
            frames = (challenges.get(excCouner).getImageIdArray().length * challenges.get(excCouner).getCycle());
        } else {
            frames = challenges.get(excCouner).getCycle();
        }
        frames = frames + 1; // one extra second
        return frames * 1000;
    }

    /**
     * This runs the ready countdown before the first exercise. ms is 10000 on start, or the last
     * stored time left less 2000 when the play button restarts it. onFinish shows the exercise
     * layout and starts exercise excCouner.
     */
    public void readyToGoFun(final long ms) {
        String excNameForSpeech;
        // Underscores in the stored exercise name become spaces for both the label and the speech.
        excNameForSpeech = challenges.get(excCouner).getExcName().replace("_", " ");
        excNameInReadyToGo.setText(excNameForSpeech);

        excNameForSpeech = excNameForSpeech.toLowerCase();

        absWomenApplication.speak("ready to go ");
        absWomenApplication.speak("the exercise is " + excNameForSpeech);
        timerprogress.setMax(10);
        // The timer runs for ms + 2000 and each shown value is (millisUntilFinished - 1000) /
        // 1000. With 12000 the first tick comes at about 11990, which shows 10 and matches the bar
        // maximum of 10. The values 3, 2 and 1 are spoken, and "let's start" is spoken at 0 near
        // 1990 ms.
        readyToGoTimer = new CountDownTimer(ms + 2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getTimerProgress(Challenge_MainExcerciseActivity.this).setProgress(((int) (millisUntilFinished - 1000) / 1000));
                getCount(Challenge_MainExcerciseActivity.this).setText("" + (((millisUntilFinished - 1000) / 1000)));
                // The time left is stored on every tick so that the play button can restart the
                // countdown from where it was cancelled.
                setReadyTimeLeft(Challenge_MainExcerciseActivity.this, millisUntilFinished);
                if (((millisUntilFinished - 1000) / 1000) < 4) {
                    if (((millisUntilFinished - 1000) / 1000) == 3) {
                        getSpeaker(Challenge_MainExcerciseActivity.this).speak("three ");
                    }
                    if (((millisUntilFinished - 1000) / 1000) == 2) {
                        getSpeaker(Challenge_MainExcerciseActivity.this).speak("two ");
                    }
                    if (((millisUntilFinished - 1000) / 1000) == 1) {
                        getSpeaker(Challenge_MainExcerciseActivity.this).speak("one ");
                    }
                    if (((millisUntilFinished - 1000) / 1000) == 0) {
                        // Ticks are not exactly 1000 ms apart, so the value 0 can come up on more
                        // than one tick. The flag keeps the cue to a single utterance.
                        if (!readyCueSpoken) {
                            getSpeaker(Challenge_MainExcerciseActivity.this).speak("let's start ");
                            readyCueSpoken = true;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                readyCueSpoken = false;
                getTimerProgress(Challenge_MainExcerciseActivity.this).setProgress(0);


                getReadyToGoLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);
                getMainExcLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                // The exercise index was set before the countdown started. Here excTimeMillis is
                // set so that startMainExercise can size the progress bars for that exercise.
                excTimeMillis = getReadyToGoDuration(Challenge_MainExcerciseActivity.this);

                getPauseMainButton(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                getResumeMainButton(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);

                startMainExercise(Challenge_MainExcerciseActivity.this);


            }
        }.start();
    }

    /**
     * Called on every picker change. It logs the event and keeps the new number of seconds in the
     * field only. The toast fires at 60, the maximum set on the picker.
     */
    private void onRestTimeChanged(int restSeconds, ActionEnum action) {

        events_lg = "rest_time_challenge";
        library.eventLogs(getApplicationContext(), "exercise_", events_lg);

        rest_time_shared_pref = restSeconds;


        if (rest_time_shared_pref == 60) {
            Toast.makeText(getApplicationContext(), "Reached max Value", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the tapped entry's package name into a store details URL and hands it to
     * AppUtils.actionView.
     */
    private void openAppInStore(List appsList, View view, int position) {

        AppsList app = (AppsList) appsList.get(position);
        String urlStore = app.getAppPackage();
        urlStore = "https://play.google.com/store/apps/details?id=" + urlStore;
        new AppUtils(appContext).actionView(urlStore);
    }

    /**
     * Shows a three-column grid of other apps on the rest screen, read as JSON from the "user"
     * preferences. It shows only when the "crosspromotion_skip_page" preference is set and not
     * "0", and the stored JSON is not empty.
     */
    private void crossPromotionSkipPage() {

        RecyclerView recyclerView = findViewById(R.id.challrecycler_view_crosspromtion);
        Toolbar toolbarcross = findViewById(R.id.challtoolbarrest);
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String config_json_cross;
        config_json_cross = preferences.getString("json_string", "");
        String crossphase;
        // The default is "0", so the grid stays hidden until that preference has been written with
        // another value.
        crossphase = mPreferences.getString("crosspromotion_skip_page", "0");

        // "0" hides the cross promotion on this page
        switch (crossphase) {
            case "0":
                config_json_cross = "";
                break;
            default:
                break;
        }


        if (config_json_cross.isEmpty()) {
            toolbarcross.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            Type getAlldata = new TypeToken<List<AppsList>>() {
            }.getType();

            toolbarcross.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Gson parses the stored string into AppsList objects through the TypeToken. The
            // current app's own package is then removed before the adapter sees the list.
            List<AppsList> appsList = gson.fromJson(config_json_cross, getAlldata);
            GridLayoutManager layoutManager = new GridLayoutManager(appContext, 3);
            ReomveExistingAppsListPkgName(appsList);
            RecyclerView.Adapter appAdapter = new FirstScreenCrossPromoAdapter(this, appsList);
            recyclerView.setAdapter(appAdapter);
            recyclerView.setLayoutManager(layoutManager);
            // The click listener closes over this appsList, so positions refer to the filtered
            // list the adapter shows.
            recyclerView.addOnItemTouchListener(new Challenge_RecyclerItemClickListener(this, (view, position) -> openAppInStore(appsList, view, position)));
        }

    }

    /**
     * Sets the main animation to loop at the current frame duration and fills it with the frame
     * drawables of the current exercise, resolved from its name by MasterHelper.getMyArrayResID.
     * reset runs only on a fresh start, not on resume.
     */
    private void setImageAnimationInterval() {

        animImageFull.setInterval(settheFrameDuration);
        animImageFull.setLoop(true);


        Challenge challCurrentObject;
        challCurrentObject = challenges.get(excCouner);
        TypedArray imgs = getResources().obtainTypedArray(MasterHelper.getMyArrayResID(appContext, challCurrentObject.getExcName()));
        final int[] imageIdList = new int[imgs.length()];
        Challenge_WorkoutData workoutData = new Challenge_WorkoutData();
        if (resumedFromPause) {
            for (int i = 0; i < imageIdList.length; i++) {
                // getResourceId returns -1 for an entry in the array that is not a resource
                // reference.
                imageIdList[i] = imgs.getResourceId(i, -1);
                animImageFull.addImageFrame(imageIdList[i]);
            }
        } else {
            animImageFull.reset();
            for (int i = 0; i < imageIdList.length; i++) {
                imageIdList[i] = imgs.getResourceId(i, -1);
                animImageFull.addImageFrame(imageIdList[i]);
            }
        }

        workoutData.setImageIdList(imageIdList);
        // A TypedArray obtained from resources has to be recycled once its values have been read.
        imgs.recycle();
        animImageFull.startAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirmation dialog rather than closing at once, so the timers are
        // cancelled only when the user confirms.
        showExitDialog();

    }



    /**
     * Both bars get the exercise's frame count as their maximum, because excTimeMillis is (frames
     * + 1) * 1000. The top bar is the one created in onCreate whose view id equals excCouner. From
     * here on the topProgressBar field points at it, which is the bar the skip and previous
     * buttons change.
     */
    private void setMaxProgressTopNBottom() {
        progressbar.setMax((int) (excTimeMillis / 1000) - 1);

        topProgressBar = layoutprogress.findViewById(excCouner);
        Drawable draw = getResources().getDrawable(R.drawable.launch_progressbar);
        topProgressBar.setProgressDrawable(draw);
        topProgressBar.setMax(((int) excTimeMillis / 1000) - 1);
    }

    /**
     * Despite its name, the argument is the running frame number from frameTick, and both bars
     * count up to their maximum.
     */
    private void setProgressforTopnbottom(int timeRemaining) {
        progressbar.setProgress(timeRemaining);
        topProgressBar.setProgress(timeRemaining);
    }

    /**
     * This restarts the rest countdown at full length from the saved "resttime", not from the
     * time left at pause; 25 gives 27000 ms.
     */
    private void resumerestTimeScreenchall() {


        // The rest countdown does not store its time left when paused, so resuming starts a full
        // rest again, and startRestTimer speaks the rest cues again because it receives the full
        // length.
        pauseRestTime.setVisibility(View.VISIBLE);
        resumRestTime.setVisibility(View.GONE);
        rest_time_shared_pref = mPreferences.getInt("resttime", 25);
        restDurationMillis = rest_time_shared_pref * 1000;
        restDurationMillis = restDurationMillis + 2000;
        startRestTimer(restDurationMillis);

    }

    /**
     * Cancels without recording anything. The next call to resumerestTimeScreenchall starts a
     * fresh full-length rest.
     */
    private void pauserestTimeScreenchal() {
        pauseRestTime.setVisibility(View.GONE);
        resumRestTime.setVisibility(View.VISIBLE);
        restTimer.cancel();
    }

    /**
     * Rereads "resttime", updates both rest_time_shared_pref and restDurationMillis, and returns
     * the ms value. For example, 30 s gives 32000.
     */
    private int getRestTimeDuration() {
        int restTime;
        restTime = mPreferences.getInt("resttime", 25);
        rest_time_shared_pref = restTime;
        restTime = restTime * 1000;
        restTime = restTime + 2000;
        restDurationMillis = restTime;
        return restDurationMillis;
    }

    /**
     * Gives the same (frames + 1) * 1000 as getExcDurationReadyToGo, but for any index i. The
     * previous and resume buttons use it to set excTimeMillis before restarting.
     */
    public long calculateExTime(int i) {
        int exdurationMillisIs;
        if (challenges.get(i).getImageIdArray().length > 1) {

            exdurationMillisIs = ((challenges.get(i).getImageIdArray().length * challenges.get(i).getCycle()) + 1);
            exdurationMillisIs = exdurationMillisIs * 1000;

        } else {

            exdurationMillisIs = ((challenges.get(i).getCycle()) + 1);
            exdurationMillisIs = exdurationMillisIs * 1000;
        }
        return exdurationMillisIs;
    }

    public void startRestTimer(final long ms) {
        // excCouner already points at the next exercise here, so the preview shows the exercise
        // that follows the rest.
        String excName = challenges.get(excCouner).getExcName().replace("_", " ");
        nextExcName.setText(excName);

        // The cycle label is "x3" for an animated exercise and "30s" for a single-image one, where
        // cycles are counted as seconds.
        if (challenges.get(excCouner).getImageIdArray().length > 1) {
            nextExcCycles.setText("x" + challenges.get(excCouner).getCycle());
        } else {
            nextExcCycles.setText(challenges.get(excCouner).getCycle() + "s");
        }
        nextExcAnimation.reset();
        TypedArray imgs = getResources().obtainTypedArray(MasterHelper.getMyArrayResID(appContext, challenges.get(excCouner).getExcName()));
        final int[] imageIdList = new int[imgs.length()];
        Challenge_WorkoutData workoutData = new Challenge_WorkoutData();

        for (int i = 0; i < imageIdList.length; i++) {
            imageIdList[i] = imgs.getResourceId(i, -1);
            nextExcAnimation.addImageFrame(imageIdList[i]);
        }

        workoutData.setImageIdList(imageIdList);
        imgs.recycle();
        nextExcAnimation.startAnimation();
        rest_time_shared_pref = mPreferences.getInt("resttime", 25);
        restDurationMillis = rest_time_shared_pref * 1000;
        restDurationMillis = restDurationMillis + 2000;
        // The bar maximum is in seconds, while the timer adds 2000 ms. With 25 s and 27000 ms the
        // first tick shows 25, and the count ends at 0.
        restTimerprogress.setMax(rest_time_shared_pref);
        // The spoken intro plays only when the full length is passed. That covers every start from
        // the exercise timer, the rest pause dialog and the rest resume button.
        if (ms == restDurationMillis) {
            absWomenApplication.speak("Take rest");
            absWomenApplication.speak("the next exercise is " + excName);

        }



        restTimer = new CountDownTimer(ms, 1000) {

            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                getRestTimerProgress(Challenge_MainExcerciseActivity.this).setProgress(((int) (millisUntilFinished - 1000) / 1000));
                getRestCountText(Challenge_MainExcerciseActivity.this).setText("" + ((millisUntilFinished - 1000) / 1000));
                // The rest ticks also overwrite readyToGoMillis, which is shared with the ready
                // countdown.
                setReadyTimeLeft(Challenge_MainExcerciseActivity.this, millisUntilFinished);

                // Nothing is spoken until the shown value drops below 4. After that, 3, 2 and 1
                // are spoken and "start" is spoken once at 0.
                if (((millisUntilFinished - 1000) / 1000) >= 4) {
                    return;
                }

                if (((millisUntilFinished - 1000) / 1000) == 3) {
                    getSpeaker(Challenge_MainExcerciseActivity.this).speak("three ");
                }
                if (((millisUntilFinished - 1000) / 1000) == 2) {
                    getSpeaker(Challenge_MainExcerciseActivity.this).speak("two ");
                }
                if (((millisUntilFinished - 1000) / 1000) == 1) {
                    getSpeaker(Challenge_MainExcerciseActivity.this).speak("one ");
                }
                if (((millisUntilFinished - 1000) / 1000) != 0 || startCueSpoken) {
                    return;
                }
                getSpeaker(Challenge_MainExcerciseActivity.this).speak("start");
                startCueSpoken = true;
            }

            @Override
            public void onFinish() {

                try {
                    getRestScreenLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);
                    getMainExcLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    // The flag is reset here so that the next rest can speak "start" again.
                    startCueSpoken = false;
                    // The frame and cycle counters are reset and excTimeMillis is sized before the
                    // exercise starts, because startMainExerciseAnimation reads them.
                    excTimeMillis = getReadyToGoDuration(Challenge_MainExcerciseActivity.this);

                    getPauseMainButton(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    getResumeMainButton(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);
                    cycleTick = 1;
                    frameTick = 1;

                    startMainExercise(Challenge_MainExcerciseActivity.this);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Speech is stopped only when the speaker exists and is currently speaking.
     */
    private void stopSpeaking() {
        if (absWomenApplication != null) {
            if (absWomenApplication.isSpeaking()) {
                absWomenApplication.stop();
            }
        }
    }

    /**
     * Speaks how many cycles have finished, one less than the cycleTick it is given, and only when
     * that value changes. For example, after frame 4 of a four-image exercise cycleTick becomes 2
     * and "1" is spoken. A value of 1 only updates lastSpokenCycle. Past the last cycle, the total
     * cycle count is spoken.
     */
    private void speakAfterCycleCompletn(int cycleTick) {

        if (lastSpokenCycle == cycleTick) {
            return;
        }

        lastSpokenCycle = cycleTick;
        if (cycleTick == 1) {
            return;
        }
        if (cycleTick <= challenges.get(excCouner).getCycle()) {
            absWomenApplication.speak((lastSpokenCycle - 1) + "");
        } else {
            if (lastSpokenCycle <= challenges.get(excCouner).getCycle()) {
                absWomenApplication.speak("");
            } else {
                absWomenApplication.speak(challenges.get(excCouner).getCycle() + "");
            }
        }
    }

    /**
     * This is the single entry point for starting an exercise, from the ready timer, the rest
     * timer, and the previous and resume buttons. The frame duration has to be refreshed first,
     * because the bar sizing and the timer both depend on it.
     */
    private void startMainExerciseAnimation() {
        settheFrameDuration = getFrameduration();
        restScreen.setVisibility(View.GONE);
        main_exc_layout.setVisibility(View.VISIBLE);
        setMaxProgressTopNBottom();
        startTimer();
    }

    private void startTimer() {
        // This must run before resumedFromPause is cleared below, because it reads that flag to
        // decide whether to reset the animation.
        setImageAnimationInterval();
        // a resumed exercise keeps the remaining duration set on resume
        if (resumedFromPause) {
            resumedFromPause = false;
        }
        else {
            exerciseDuration = getExcDuration();
        }
        // The timer ticks once per frame, so each tick moves frameTick forward by one animation
        // frame.
        excersiseTimer = new CountDownTimer(exerciseDuration, settheFrameDuration) {
            @Override
            public void onTick(long millisUntilFinished) {

                // In an animated exercise a cycle ends on every frame that is a multiple of the
                // image count. With 4 images, frames 4, 8 and 12 show 1, 2 and 3, and each of
                // those frames also moves cycleTick forward. A single-image exercise counts one
                // cycle on every tick.
                if (challenges.get(excCouner).getImageIdArray().length>1){
                    if (cycleTick > challenges.get(excCouner).getCycle()){
                        //don't show
                    }else {
                        if (frameTick == 1) {
                            getProgressText(Challenge_MainExcerciseActivity.this).setText("0");
                        } else if (frameTick % challenges.get(excCouner).getImageIdArray().length == 0) {
                            getProgressText(Challenge_MainExcerciseActivity.this).setText(cycleTick++ + "");
                        }
                    }
                    }else {
                        if (cycleTick > challenges.get(excCouner).getCycle()){
                            //don't show
                        }else {
                            getProgressText(Challenge_MainExcerciseActivity.this).setText(cycleTick++ + "");
                        }

                    }


                // The post-increment passes the current frame to the bars and then moves frameTick
                // to the next frame.
                updateProgressBars(Challenge_MainExcerciseActivity.this, frameTick++);
                getTimerTop(Challenge_MainExcerciseActivity.this).setText(cycleTick + "");


                // Kept so that a pause followed by resume can continue from the last tick.
                remainingMillis = millisUntilFinished;


                try {
                    currentExcName = challenges.get(excCouner).getExcName().replace("_", " ");
                    getExcNameView(Challenge_MainExcerciseActivity.this).setText(currentExcName);
                    // Single-image exercises show the target with an "s" suffix, for seconds.
                    // Animated ones show the plain cycle count.
                    if (challenges.get(excCouner).getImageIdArray().length<=1){
                        getProgressMax(Challenge_MainExcerciseActivity.this).setText("/" + challenges.get(excCouner).getCycle()+"s");
                    }else {
                        getProgressMax(Challenge_MainExcerciseActivity.this).setText("/" + challenges.get(excCouner).getCycle());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                speakCycleCompletion(Challenge_MainExcerciseActivity.this, cycleTick);


            }


            @Override
            public void onFinish() {

                float progress_achieve;
                // Fills the bar with the frame that never got its own tick. Then excCouner is
                // moved to the next index before the branch below, which tells whether any
                // exercise is left.
                getProgressBar(Challenge_MainExcerciseActivity.this).setProgress(frameTick++);
                excCouner++;
                getAnimImage(Challenge_MainExcerciseActivity.this).stopAnimation();

                if (excCouner < challenges.size()) {

                    getRestScreenLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    getMainExcLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);
                    if (getRestScreenLayout(Challenge_MainExcerciseActivity.this).getVisibility() == View.VISIBLE) {
                        stopSpeakingNow(Challenge_MainExcerciseActivity.this);
                    }

                        // These labels are set for the next exercise before the rest screen covers
                        // the exercise view.
                        getProgressBar(Challenge_MainExcerciseActivity.this).setMax(challenges.get(excCouner).getCycle());
                        getProgressText(Challenge_MainExcerciseActivity.this).setText(cycleTick++ + "");
                        getProgressMax(Challenge_MainExcerciseActivity.this).setText(challenges.get(excCouner).getCycle() + "");
                        frameTick = 1;
                        cycleTick = 1;
                        // One exercise is worth 100 divided by the number of exercises in percent,
                        // added to the stored day progress. With 5 exercises and 40 stored, the
                        // result is 60. It is saved only while it is at most 100.
                        progress = 100.0 / ((float) challenges.size());
                        progress_achieve = getDbHelper(Challenge_MainExcerciseActivity.this).getExcDayProgress(getDay(Challenge_MainExcerciseActivity.this));
                        progress = progress + progress_achieve;
                        if (getProgressValue(Challenge_MainExcerciseActivity.this) <= 100) {
                            getDbHelper(Challenge_MainExcerciseActivity.this).insertExcDayData(getDay(Challenge_MainExcerciseActivity.this), (float) progress);
                        }
                        if (excCouner <= challenges.size()) {
                            // The stored counter is the number of exercises done so far, which is
                            // the already advanced excCouner.
                            getDbHelper(Challenge_MainExcerciseActivity.this).insertExcCounter(getDay(Challenge_MainExcerciseActivity.this), excCouner);
                        }
                        try {

                            Intent i = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
                            i.putExtra(AppUtils.KEY_PROGRESS, getProgressValue(Challenge_MainExcerciseActivity.this));
                            sendBroadcast(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getPauseRestButton(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                        getResumeRestButton(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);
                        // Called for its effect: it reloads "resttime" into restDurationMillis,
                        // and that value is passed on the next line so that the rest intro is
                        // spoken.
                        getRestTimeMillis(Challenge_MainExcerciseActivity.this);

                        startRestTimer(restDurationMillis);

                } else {
                    progress = 100.0 / (float) (challenges.size());
                    progress_achieve = getDbHelper(Challenge_MainExcerciseActivity.this).getExcDayProgress(getDay(Challenge_MainExcerciseActivity.this));
                    progress = progress + progress_achieve;

                    // Adding up the shares with rounding can fall short of 100. With 7 exercises
                    // each share is about 14.2857, six stored shares give about 85.714, and the
                    // last one gives about 99.999. That value is in the 98 to 100 band and is
                    // saved as 100.
                    if ((int) getProgressValue(Challenge_MainExcerciseActivity.this) <= 100 && getProgressValue(Challenge_MainExcerciseActivity.this) >= 98) {
                        getDbHelper(Challenge_MainExcerciseActivity.this).insertExcDayData(getDay(Challenge_MainExcerciseActivity.this), 100);
                    } else if ((int) getProgressValue(Challenge_MainExcerciseActivity.this) <= 100) {
                        getDbHelper(Challenge_MainExcerciseActivity.this).insertExcDayData(getDay(Challenge_MainExcerciseActivity.this), (float) getProgressValue(Challenge_MainExcerciseActivity.this));
                    }
                    if (excCouner <= challenges.size()) {
                        getDbHelper(Challenge_MainExcerciseActivity.this).insertExcCounter(getDay(Challenge_MainExcerciseActivity.this), excCouner);
                    }

                    try {
                        Intent i = new Intent(AppUtils.WORKOUT_BROADCAST_FILTER);
                        // The broadcast rounds the same way: anything at 98 or above is sent as
                        // exactly 100.
                        if (getProgressValue(Challenge_MainExcerciseActivity.this) >= 98) {
                            i.putExtra(AppUtils.KEY_PROGRESS, 100D);
                        } else {
                            i.putExtra(AppUtils.KEY_PROGRESS, getProgressValue(Challenge_MainExcerciseActivity.this));
                        }
                        sendBroadcast(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getRestScreenLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.GONE);
                    getMainExcLayout(Challenge_MainExcerciseActivity.this).setVisibility(View.VISIBLE);
                    Intent intent = new Intent(Challenge_MainExcerciseActivity.this, Challenge_CompletionExcActivity.class);
                    intent.putExtra("challmainday", getDay(Challenge_MainExcerciseActivity.this));

                    int wrkoutDuration = 0;

                    // The total passed on is the sum of each exercise's image count plus 30 per
                    // exercise. For example, exercises with 4, 4 and 1 images give 9 + 90 = 99.
                    for (int v = 0; v < challenges.size(); v++) {
                        wrkoutDuration = wrkoutDuration + challenges.get(v).getImageIdArray().length + 30;

                    }
                    intent.putExtra("challexcCouner", excCouner);

                    intent.putExtra("challstartTime", startTime);
                    intent.putExtra("challminutesMain", getMinutesMain(Challenge_MainExcerciseActivity.this));
                    intent.putExtra("challsecondsMain", getSecondsMain(Challenge_MainExcerciseActivity.this));

                    intent.putExtra("challtotalExc", challenges.size());
                    intent.putExtra("challtotalTime", wrkoutDuration);
                    startActivity(intent);

                    // The activity is not finished here, and speech is stopped after the
                    // completion screen has been launched.
                    stopSpeakingNow(Challenge_MainExcerciseActivity.this);
                }

            }
        }.start();

    }

    // Accessors used by the timers and listeners

    public static TextView getCount(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        // The static helpers in this group only read or write the named field, or forward to the
        // named private method, on the activity they are given.
        return MainExcerciseActivity.count;
    }

    public static TextView getTimerTop(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.timerTop;
    }

    public static RelativeLayout getReadyToGoLayout(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.readytogo_layout;
    }

    public static CountDownTimer getReadyToGoTimer(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.readyToGoTimer;
    }

    public static CountDownTimer getExcTimer(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.excersiseTimer;
    }

    public static CountDownTimer getRestTimer(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.restTimer;
    }

    public static boolean setClicked(Challenge_MainExcerciseActivity MainExcerciseActivity, final boolean b) {
        // The assignment doubles as the return value, so the helper returns the flag it just set.
        return MainExcerciseActivity.IsClicked = b;
    }

    public static boolean setClicksEnabled(Challenge_MainExcerciseActivity MainExcerciseActivity, boolean b) {
        return MainExcerciseActivity.clicksEnabled = b;
    }

    public static void resumeRestFromDialog(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        // Starts a fresh full-length rest. The dialog's close and OK buttons both use it.
        MainExcerciseActivity.resumerestTimeScreenchall();
    }

    public static String getEventsLg(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.events_lg;
    }

    public static String setEventsLg(Challenge_MainExcerciseActivity MainExcerciseActivity, String events_lg) {
        return MainExcerciseActivity.events_lg = events_lg;
    }

    public static Library getLibrary(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.library;
    }

    public static int getFrameDurationValue(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.settheFrameDuration;
    }

    public static int setFrameDurationValue(Challenge_MainExcerciseActivity MainExcerciseActivity, int settheFrameDuration) {
        return MainExcerciseActivity.settheFrameDuration = settheFrameDuration;
    }

    public static TextView getExcNameView(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.excName;
    }

    public static int getRestTimePref(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.rest_time_shared_pref;
    }

    public static SharedPreferences getAppPrefs(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.mPreferences;
    }

    public static TextView getProgressMax(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.tvProgressMax;
    }

    public static void speakCycleCompletion(Challenge_MainExcerciseActivity MainExcerciseActivity, int cycleTick) {
        MainExcerciseActivity.speakAfterCycleCompletn(cycleTick);
    }

    public static ProgressBar getProgressBar(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.progressbar;
    }

    public static FAImageView getAnimImage(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.animImageFull;
    }

    public static LinearLayout getRestScreenLayout(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.restScreen;
    }

    public static int getExcCounter(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.excCouner;
    }

    public static int incrementExcCounter(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        // This is a post-increment, so the helper returns the index as it was before the step.
        return MainExcerciseActivity.excCouner++;
    }

    public static TextView getProgressText(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.tvProgress;
    }

    public static RelativeLayout getMainExcLayout(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.main_exc_layout;
    }

    public static void stopSpeakingNow(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        MainExcerciseActivity.stopSpeaking();
    }

    public static double getProgressValue(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.progress;
    }

    public static double setProgressValue(Challenge_MainExcerciseActivity MainExcerciseActivity, final double v) {
        return MainExcerciseActivity.progress = v;
    }

    public static String getDay(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.day;
    }

    public static PlanDatabaseHelper getDbHelper(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.databaseOperations;
    }

    public static ImageView getPauseRestButton(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.pauseRestTime;
    }

    public static ImageView getResumeRestButton(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.resumRestTime;
    }

    public static int getRestTimeMillis(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        // This looks like a getter but also rewrites rest_time_shared_pref and restDurationMillis
        // from the preferences.
        return MainExcerciseActivity.getRestTimeDuration();
    }

    public static long getMinutesMain(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.minutesMain;
    }

    public static long getSecondsMain(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.secondsMain;
    }

    public static void updateProgressBars(Challenge_MainExcerciseActivity MainExcerciseActivity, int timeRemaining) {
        MainExcerciseActivity.setProgressforTopnbottom(timeRemaining);
    }

    public static ProgressBar getRestTimerProgress(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.restTimerprogress;
    }

    public static TextView getRestCountText(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.countRestTimer;
    }

    public static long setReadyTimeLeft(Challenge_MainExcerciseActivity MainExcerciseActivity, long readyTimeLeft) {
        // The ready and rest timers both write the same field through this setter.
        return MainExcerciseActivity.readyToGoMillis = readyTimeLeft;
    }

    public static AbsWomenApplication getSpeaker(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.absWomenApplication;
    }

    public static long getReadyToGoDuration(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        // Returns the exercise's (frames + 1) * 1000 used for excTimeMillis. The ready countdown
        // length is not involved.
        return MainExcerciseActivity.getExcDurationReadyToGo();
    }

    public static ImageView getPauseMainButton(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.pauseMainExcersise;
    }

    public static ImageView getResumeMainButton(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.resumeMainExcersise;
    }

    public static void startMainExercise(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        MainExcerciseActivity.startMainExerciseAnimation();
    }

    public static ProgressBar getTimerProgress(Challenge_MainExcerciseActivity MainExcerciseActivity) {
        return MainExcerciseActivity.timerprogress;
    }

    private void checkAppVersion() {
        try {
            int verCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Removes every entry whose package equals this app's package, ignoring case. The i-- after a
     * removal re-checks the element that slid into index i. For example, in [own, own, other] both
     * copies are removed.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if ((appsLists.get(i).getAppPackage()).equalsIgnoreCase(appContext.getPackageName())) {
                appsLists.remove(i--);
            }
        }
    }


    /**
     * Looks up the views and registers this activity as the click listener on each button.
     * onCreate has to call it before readyToGoFun, which writes to these views.
     */
    private void initview() {
        progressbar = findViewById(R.id.challprogress_one);
        animImageFull = findViewById(R.id.challanimImageFull);
        tvProgress = findViewById(R.id.challtv_progress);
        tvProgressMax = findViewById(R.id.challtv_progress_max);
        timerTop = findViewById(R.id.challtimerTop);
        restScreen = findViewById(R.id.challrestScreen);
        excName = findViewById(R.id.challexcName);


        pauseMainExcersise = findViewById(R.id.challpauseMainExcersise);
        pauseMainExcersise.setOnClickListener(this);

        resumeMainExcersise = findViewById(R.id.challresumeMainExcersise);
        resumeMainExcersise.setOnClickListener(this);

        restScrollView = findViewById(R.id.challscrollViewRest);
        main_exc_layout = findViewById(R.id.main_exc_layout);

        restFrameTimerView = findViewById(R.id.restframe_timer_chalen);
        restFrameTimerView.setOnClickListener(this);

        // The rest scroll view is moved to the top and its parent is asked to focus it, so the
        // rest screen opens scrolled to the start.
        restScrollView.smoothScrollTo(0, 0);
        restScrollView.getParent().requestChildFocus(restScrollView, restScrollView);

        skip_exc = findViewById(R.id.challskip_exc);
        skip_exc.setOnClickListener(this);


        previous_exc = findViewById(R.id.previous_exc);
        previous_exc.setOnClickListener(this);

        skip = findViewById(R.id.challskip);
        skip.setOnClickListener(this);

        skipRestTime = findViewById(R.id.challskipRestTime);
        skipRestTime.setOnClickListener(this);

        timerprogress = findViewById(R.id.challreadytimer);

        count = findViewById(R.id.challcounting);

        playPause = findViewById(R.id.challfloatingPlay);
        playPause.setOnClickListener(this);

        excNameInReadyToGo = findViewById(R.id.challexcNameInReadyToGo);


        pauseRestTime = findViewById(R.id.challpauseRestTime);
        pauseRestTime.setOnClickListener(this);
        resumRestTime = findViewById(R.id.challresumeRestTime);
        resumRestTime.setOnClickListener(this);

        restTimerprogress = findViewById(R.id.challrest_timer);

        countRestTimer = findViewById(R.id.challrest_counting);


        nextExcName = findViewById(R.id.challnextExerciseName);
        nextExcCycles = findViewById(R.id.challnextExerciseCycles);
        nextExcAnimation = findViewById(R.id.challnextExercisAnimation);
        layoutprogress = findViewById(R.id.challhLayoutprogress);
        readytogo_layout = findViewById(R.id.challreadytogo_layout);

    }

    @Override
    public void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
    }


    public void showCycleDialog() {
        // The dialog uses the app theme with no title, a full-screen window and a transparent
        // background, and the window is sized to match the parent once the content is set.
        final Dialog dialog = new Dialog(appContext, R.style.AppTheme);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_customdialog_cycles_chaalenge);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        countdownNumberPicker = dialog.findViewById(R.id.countdownNumberPicker);
        // The dialog starts from the saved preferences rather than the in-memory fields, so edits
        // from an earlier dialog closed without OK do not show.
        rest_time_shared_pref = mPreferences.getInt("resttime", 25);

        final NumberPicker numberPickerFrameDuration = dialog.findViewById(R.id.countdownNumberPickerframe);
        settheFrameDuration = mPreferences.getInt("settheFrameDuration", 2500);

        countdownNumberPicker.setValue(rest_time_shared_pref);

        Button closeRestDialg = dialog.findViewById(R.id.closerestdialog1);
        closeRestDialg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Closing without OK still restarts the rest, with the saved rest time.
                resumeRestFromDialog(Challenge_MainExcerciseActivity.this);
            }
        });

        checkAppVersion();

        // Rest time can be set from 5 to 60 seconds and frame duration from 1000 to 10000 ms.
        countdownNumberPicker.setMin(5);
        countdownNumberPicker.setMax(60);
        numberPickerFrameDuration.setMax(10000);
        numberPickerFrameDuration.setMin(1000);

        countdownNumberPicker.setValue(rest_time_shared_pref);
        numberPickerFrameDuration.setValue(settheFrameDuration);


        // A picker change only updates rest_time_shared_pref. Nothing is stored until OK, and the
        // close button resumes with the saved value.
        countdownNumberPicker.setValueChangedListener((value, action) -> onRestTimeChanged(value, action));

        // Unlike the rest picker, this one writes settheFrameDuration at once. Without OK,
        // getFrameduration still replaces it with the saved value at the next exercise start.
        numberPickerFrameDuration.setValueChangedListener(new ValueChangedListener() {

            @Override
            public void valueChanged(int value, ActionEnum action) {
                setEventsLg(Challenge_MainExcerciseActivity.this, "frame_ms_challenge");
                getLibrary(Challenge_MainExcerciseActivity.this).eventLogs(getApplicationContext(), "exercise_", getEventsLg(Challenge_MainExcerciseActivity.this));
                setFrameDurationValue(Challenge_MainExcerciseActivity.this, value);

                if (value == 10000) {
                    Toast.makeText(getApplicationContext(), "Reached max Value", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final Button okay = dialog.findViewById(R.id.calculate);
        okay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // OK turns the chosen seconds into the rest timer length (value * 1000 + 2000),
                // then saves both picker values with apply, which writes asynchronously.
                restDurationMillis = getRestTimePref(Challenge_MainExcerciseActivity.this);
                restDurationMillis = restDurationMillis * 1000;
                restDurationMillis = restDurationMillis + 2000;

                prefEditor = getAppPrefs(Challenge_MainExcerciseActivity.this).edit();
                prefEditor.putInt("resttime", getRestTimePref(Challenge_MainExcerciseActivity.this));
                prefEditor.putInt("settheFrameDuration", getFrameDurationValue(Challenge_MainExcerciseActivity.this));
                prefEditor.apply();

                dialog.dismiss();

                // resumeRestFromDialog reads "resttime" back, and apply has already updated the
                // in-memory preferences, so the new rest length takes effect immediately.
                resumeRestFromDialog(Challenge_MainExcerciseActivity.this);
            }
        });

        dialog.show();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requestWindowFeature calls in this file run before setContentView, which Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appContext = this;
        // The screen is kept on for the whole session, because the timers and spoken cues play
        // while the user is not touching the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.challenge_mainexcercise_layout);

        databaseOperations = new PlanDatabaseHelper(appContext);
        absWomenApplication = AbsWomenApplication.getInstance();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        library = new Library();

        Toolbar toolbarFourWeekChallenges = findViewById(R.id.challengereadytoolbar);

        toolbarFourWeekChallenges.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Challenge_MainExcerciseActivity.this.finish();
            }
        });

        // The promotion grid is set up before the session data is read, since it depends only on
        // preferences.
        crossPromotionSkipPage();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
             challenges = (ArrayList<Challenge>) bundle.getSerializable("challengeWorkoutDataList");
        }

        packageName = getApplicationContext().getPackageName();
        // The activity requires extras. requireNonNull throws NullPointerException when the Intent
        // carries none.
        day = Objects.requireNonNull(this.getIntent().getExtras()).getString("challday");
        excCouner = 0;

        initview();

        rest_time_shared_pref = mPreferences.getInt("resttime", 25);
        Log.e("TAG", "main oncreate greater 5");

        restDurationMillis = rest_time_shared_pref * 1000;
        restDurationMillis = restDurationMillis + 2000;

        progressbar.setMax(10);
        // The ready countdown starts before the top bars below exist. That works because its first
        // onFinish, which sizes the bar for excCouner, runs later on the main thread, after
        // onCreate has returned.
        readyToGoFun(readyDurationMillis);

        // A weight of 1 on a shared parameters object gives every top bar an equal share of the
        // row's width.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);

        // one top progress bar per exercise, identified by its index
        for (int i = 0; i < challenges.size(); i++) {
            topProgressBar = new ProgressBar(
                    this,
                    null,
                    android.R.attr.progressBarStyleHorizontal);

            param.rightMargin = 2;
            param.leftMargin = 2;
            topProgressBar.setPadding(0, 0, 0, -8);
            topProgressBar.setLayoutParams(param);
            // Each bar's view id is its exercise index, 0 to size - 1, which is how
            // setMaxProgressTopNBottom finds the current exercise's bar later.
            topProgressBar.setId(i);


            topProgressBar.setScaleY(2.5f);

            Drawable draw = getResources().getDrawable(R.drawable.launch_progressbar);
            topProgressBar.setProgressDrawable(draw);
            layoutprogress.addView(topProgressBar);
            // Each bar starts with a maximum of 0. It gets its real maximum only when its exercise
            // starts.
            topProgressBar.setMax(0);

        }

        for (int i = 0; i < excCouner; i++) {

            topProgressBar = layoutprogress.findViewById(i);
            topProgressBar.setMax(challenges.get(excCouner).getImageIdArray().length * challenges.get(excCouner).getCycle());
            topProgressBar.setProgress(challenges.get(excCouner).getImageIdArray().length * challenges.get(excCouner).getCycle());
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item closes the activity directly, without the exit dialog that the
            // back button shows.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A CountDownTimer keeps firing while the activity is in the background, so all three are
        // cancelled. None of them is resumed automatically; the controls below are switched to
        // their resume state.
        if (readyToGoTimer != null) {
            readyToGoTimer.cancel();
        }
        if (excersiseTimer != null) {
            excersiseTimer.cancel();
        }
        if (restTimer != null) {
            restTimer.cancel();
        }
        // While the ready countdown was running (even count) this shifts the parity of
        // playToggleCount: 0 becomes -1, so the next play tap restarts the cancelled countdown. A
        // countdown already paused by the play button stays odd, so one tap resumes it.
        if (playToggleCount % 2 == 0) {
            --playToggleCount;
        }
        stopSpeaking();
        playPause.setImageResource(R.drawable.play);
        resumeMainExcersise.setVisibility(View.VISIBLE);
        pauseMainExcersise.setVisibility(View.GONE);
        resumRestTime.setVisibility(View.VISIBLE);
        pauseRestTime.setVisibility(View.GONE);
        animImageFull.stopAnimation();
    }

    @Override
    public void onClick(View v) {

        // Tapping the rest frame timer pauses the rest countdown and opens the settings dialog.
        // IsClicked ignores further taps for one second so that only one dialog opens.
        if (v.getId() == R.id.restframe_timer_chalen) {
            if (IsClicked) {
                return;
            }
            IsClicked = true;
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setClicked(Challenge_MainExcerciseActivity.this, false);
                }

            }, 1000);
            pauserestTimeScreenchal();
            showCycleDialog();
            return;
        }

        if (v.getId() == R.id.challpauseMainExcersise) {


            // clicksEnabled works as a tap lock for the exercise buttons. It is taken here and
            // released after 1000 ms from a java.util.Timer thread.
            if (!clicksEnabled) {
                return;
            }
            clicksEnabled = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    setClicksEnabled(Challenge_MainExcerciseActivity.this, true);
                }
            }, 1000);

            pauseMainExcersise.setVisibility(View.GONE);
            resumeMainExcersise.setVisibility(View.VISIBLE);
            // The main timer is cancelled rather than paused. remainingMillis still holds the last
            // tick, and the resume button rebuilds the timer from it.
            excersiseTimer.cancel();
            animImageFull.stopAnimation();
            long seconds_show;
            // The elapsed time since startTime is split into minutes and seconds. For example, 135
            // s gives 2 and 15.
            seconds_show = (System.currentTimeMillis() - startTime) / 1000;
            minutesMain = (seconds_show / 60);
            secondsMain = (seconds_show % 60);
            return;
        }

        if (v.getId() == R.id.challskipRestTime) {
            events_lg = "restday_skip_button_challenge";
            library.eventLogs(getApplicationContext(), "exercise_", events_lg);

            restTimer.cancel();
            // Calling onFinish directly after cancel makes the skip act as if the rest ran out, so
            // the next exercise starts at once.
            restTimer.onFinish();
            pauseRestTime.setVisibility(View.VISIBLE);
            resumRestTime.setVisibility(View.GONE);
        } else if (v.getId() != R.id.challskip) {
            if (v.getId() == R.id.previous_exc) {
                if (!clicksEnabled) {
                    return;
                }
                clicksEnabled = false;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setClicksEnabled(Challenge_MainExcerciseActivity.this, true);
                    }
                }, 2000);

                stopSpeaking();
                // The lock taken above is not released early on this path, so further exercise
                // taps stay ignored until its 2000 ms timer runs.
                if (excCouner <= 0) {
                    Toast.makeText(this, "This is first exercise", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This clears the bar of the exercise being left, because topProgressBar still
                // points at it.
                topProgressBar.setProgress(0);
                excersiseTimer.cancel();
                excCouner = excCouner - 1;
                progressbar.setMax(challenges.get(excCouner).getCycle());
                tvProgressMax.setText(String.valueOf(challenges.get(excCouner).getCycle()));
                excTimeMillis = calculateExTime(excCouner);


                pauseMainExcersise.setVisibility(View.VISIBLE);
                resumeMainExcersise.setVisibility(View.GONE);

                // One exercise's share is taken back and stored. With 5 exercises, 60 becomes 40.
                progress -= 100.0 / (float) challenges.size();
                dataBaseProgressUpdate(progress);

                cycleTick = 1;
                frameTick = 1;

                startMainExerciseAnimation();
            } else if (v.getId() == R.id.challresumeMainExcersise) {
                if (!this.clicksEnabled) {
                    return;
                }
                this.clicksEnabled = false;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Challenge_MainExcerciseActivity.setClicksEnabled(Challenge_MainExcerciseActivity.this, true);
                    }
                }, 1000);


                startTime = System.currentTimeMillis();

                pauseMainExcersise.setVisibility(View.VISIBLE);

                resumeMainExcersise.setVisibility(View.GONE);

                excTimeMillis = calculateExTime(excCouner);

                // The timer restarts from the last tick less one frame, while frameTick and
                // cycleTick keep their values. For example, 17500 ms left at 2500 ms per frame
                // gives 15000.
                exerciseDuration = remainingMillis - settheFrameDuration;


                // This must be set before startMainExerciseAnimation, because startTimer uses it
                // to keep this shortened duration instead of recomputing the full one.
                this.resumedFromPause = true;

                startMainExerciseAnimation();
            } else if (v.getId() == R.id.challskip_exc) {
                if (!this.clicksEnabled) {
                    return;
                }
                this.clicksEnabled = false;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Challenge_MainExcerciseActivity.setClicksEnabled(Challenge_MainExcerciseActivity.this, true);
                    }
                }, 1000);

                stopSpeaking();


                    excersiseTimer.cancel();
                    // Fills the current top bar to its maximum of images * cycles, which equals
                    // the frame count, then runs onFinish to advance exactly as a natural finish
                    // would.
                    topProgressBar.setProgress(challenges.get(excCouner).getImageIdArray().length * challenges.get(excCouner).getCycle());
                    excersiseTimer.onFinish();
                    return;

            } else if (v.getId() == R.id.challresumeRestTime) {
                resumerestTimeScreenchall();
                return;
            } else if (v.getId() == R.id.challpauseRestTime) {
                pauserestTimeScreenchal();
                return;
            } else if (v.getId() == R.id.challfloatingPlay) {
                // The parity of playToggleCount picks the action: even pauses the ready countdown,
                // odd restarts it from readyToGoMillis. Java keeps the sign in %, so -1 % 2 is -1
                // and takes the restart branch. readyToGoMillis already holds the 2000 ms that
                // readyToGoFun adds, so it is taken off to go on from the count shown.
                if (playToggleCount % 2 == 0) {
                    playPause.setImageResource(R.drawable.play);
                    readyToGoTimer.cancel();
                } else {
                    playPause.setImageResource(R.drawable.pause);
                    // For example, cancelling at 7500 ms left shows (7500 - 1000) / 1000 = 6. The
                    // restart passes 5500, so the timer runs 7500 ms and its first tick shows 6
                    // again.
                    readyToGoFun(readyToGoMillis - 2000);
                }
                ++playToggleCount;
                return;
            }
            return;
        } else {
            // The challskip button skips the rest of the ready countdown and jumps straight into
            // the first exercise.
            readyToGoTimer.cancel();
            readyToGoTimer.onFinish();
        }
        stopSpeaking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a return from the background the exercise timer is cancelled, so the controls show
        // resume and the user restarts the exercise.
        pauseMainExcersise.setVisibility(View.GONE);
        resumeMainExcersise.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // Every start of the activity resets the reference time used by the pause button's
        // elapsed-time calculation.
        startTime = System.currentTimeMillis();
        super.onStart();

    }
}
