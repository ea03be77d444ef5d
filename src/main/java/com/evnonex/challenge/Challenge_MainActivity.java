/*
 * Shows the challenge's exercises as a vertical list and lets the user pick one and set its cycle
 * count before the choice is returned to the calling activity. onCreate fills two name-keyed maps,
 * one of animation frame arrays and one of description strings, then buildWorkoutList joins them
 * with the parallel name and cycle resource arrays into Challenge_WorkoutData items for the
 * adapter. A row tap stores the row's index and its default cycles in selectedIndex and
 * readyTimerCycles, then opens a fullscreen dialog that plays the frames and edits the cycles with
 * a number picker. Confirming packs name, plan, cycles and a generated id into a JSON string, adds
 * the frame ids, sets RESULT_OK and finishes the activity.
 */
package com.evnonex.challenge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class Challenge_MainActivity extends AppCompatActivity {

    /**
     * Maps each exercise name from R.array.challengearray to the resource id of its array of
     * animation frames; it must be filled before buildWorkoutList runs.
     */
    private HashMap<String, Integer> hashMapExcAnimResIds;
    /**
     * Maps each exercise name to the string resource id of its description, filled by
     * initExerciseDescriptions under the same name keys as the animation map.
     */
    private HashMap<String, Integer> hashMapExcDescription;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public Challenge_IndividualDayAdapter adapter;
    public NumberPicker numberPicker;
    /**
     * Built once in onCreate, so list positions, selectedIndex and Challenge_WorkoutData positions
     * all use the same indices.
     */
    public ArrayList<Challenge_WorkoutData> workouts;
    /**
     * Both values are written by the tap handler and read by the dialog; readyTimerCycles also
     * follows every change of the picker, so it holds the value put into the result.
     */
    public int selectedIndex, readyTimerCycles = 15;
    public String planName;
    private SharedPreferences mPreferences;
    private Library library;
    /**
     * Cleared on a tap and set again by a timer thread one second later, so several taps within
     * that second open only one dialog.
     */
    private boolean clicksEnabled = true;

    /**
     * Builds and shows the detail dialog for the exercise at index; the caller must have set
     * selectedIndex and readyTimerCycles first, because the name, picker value and returned data
     * are read from them.
     */
    public void showExerciseDialog(int index) {
        // The dialog uses the app theme, drops its title and goes fullscreen with a transparent
        // background, so the layout covers the whole screen; the window feature is requested
        // before setContentView.
        Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_challengecustomdialog_cycles);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        TextView tvTipsDetail = dialog.findViewById(R.id.excdescription_exDetail);
        TextView tvExcName = dialog.findViewById(R.id.textviewexcName);
        tvExcName.setText(workouts.get(selectedIndex).getExcName());
        // The description comes from the resource id stored on the item, taken from
        // hashMapExcDescription when the list was built.
        tvTipsDetail.setText(workouts.get(index).getExcDescResId());
        numberPicker = dialog.findViewById(R.id.countdownNumberPickers);
        // The picker opens at the cycle count the tap handler just read back from preferences,
        // which is the tapped row's default.
        numberPicker.setValue(readyTimerCycles);

        // Each picker change updates readyTimerCycles and saves it under "readytimer", so the
        // number the user last picked is the one sent when confirming.
        numberPicker.setValueChangedListener(new ValueChangedListener() {
                @Override
                public void valueChanged(int value, ActionEnum action) {
                    readyTimerCycles = value;
                    getLibrary(Challenge_MainActivity.this).saveInt("readytimer", value, Challenge_MainActivity.this);
                }
            });

        // The view is reset before frames are added, then shows each frame for 1000 ms and loops
        // until the dialog closes.
        FAImageView animationView = dialog.findViewById(R.id.animation_exDetail);
        animationView.setInterval(1000);
        animationView.setLoop(true);
        animationView.reset();

        // These ids were collected in buildWorkoutList from the exercise's typed array, in the
        // order the array lists them.
        int[] tempFramesArray = workouts.get(index).getImageIdList();
        for (int frame : tempFramesArray) {
            animationView.addImageFrame(frame);
        }

        animationView.startAnimation();

        Button btnOk = dialog.findViewById(R.id.challcalculate);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result reuses the intent that started this activity, so the extras it
                    // arrived with, such as the plan name, go back along with the ones added here.
                    Intent returnIntent = getIntent();
                    // The JSON carries exercise name, plan name, chosen cycles and a generated id;
                    // it is sent as a string under "selectedExc" in the bundle.
                    JSONObject selectedWorkout = new JSONObject();

                    selectedWorkout.put("excName", workouts.get(selectedIndex).getExcName());
                    selectedWorkout.put("planName", planName);

                    selectedWorkout.put("excCycle", readyTimerCycles);
                    selectedWorkout.put("excId", Library.getIDByMobileDate());

                    Bundle args = new Bundle();
                    // The frame ids travel as a plain int array so the caller can replay the
                    // animation without its own name lookup.
                    args.putIntArray("framesIdArray", workouts.get(selectedIndex).getImageIdList());
                    args.putString("selectedExc", selectedWorkout.toString());



                    returnIntent.putExtra("excNameDescResId", workouts.get(selectedIndex).getExcDescResId());

                    returnIntent.putExtras(args);
                    // setResult must come before finish for the result to reach the caller; if a
                    // JSONException is thrown, neither runs, the activity stays open and the
                    // dialog is still dismissed.
                    setResult(RESULT_OK, returnIntent);

                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish only schedules the activity to close, so this line still runs after a
                // successful confirm.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The keys must match the names in R.array.challengearray exactly, including case; a missing
     * name gives a null description id, and unboxing it in buildWorkoutList throws
     * NullPointerException.
     */
    public void initExerciseDescriptions() {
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
        hashMapExcDescription.put("Plank shoulder touch", R.string.desc_plank_shouldertouch);
        hashMapExcDescription.put("Side elbow plank left", R.string.desc_side_elbow_plank_left);
        hashMapExcDescription.put("Side elbow plank right", R.string.desc_side_elbow_plank_right);
        hashMapExcDescription.put("Hip dips", R.string.desc_hip_dips);
        hashMapExcDescription.put("Plank leg lift", R.string.desc_plank_leglift);
        hashMapExcDescription.put("Advanced birddog left", R.string.desc_advanced_birddog_left);
        hashMapExcDescription.put("Advanced birddog right", R.string.desc_advanced_birddog_right);
        hashMapExcDescription.put("Standard plank", R.string.desc_standard_plank);
        hashMapExcDescription.put("Forearm plank", R.string.desc_forearm_plank);

        hashMapExcDescription.put("Traditional plank", R.string.desc_traditional_plank);
        hashMapExcDescription.put("Dolphin plank", R.string.desc_dolphin_plank);
        hashMapExcDescription.put("Inchworms", R.string.desc_inchworms);
        hashMapExcDescription.put("Side plank leglift left", R.string.desc_side_plankleglift_left);
        hashMapExcDescription.put("Side plank leglift right", R.string.desc_side_plankleglift_right);
        hashMapExcDescription.put("Plank jack", R.string.desc_plank_jack);
        hashMapExcDescription.put("Star forearm plank left", R.string.desc_star_forearm_plank_left);
        hashMapExcDescription.put("Star forearm plank right", R.string.desc_star_forearm_plank_right);
        hashMapExcDescription.put("Staticknee forearm plank left", R.string.desc_staticknee_forearm_plank_left);
        hashMapExcDescription.put("Staticknee forearm plank right", R.string.desc_staticknee_forearm_plank_right);
        hashMapExcDescription.put("Plank oblique crunch", R.string.desc_plank_obliquecrunch);
    }

    /**
     * Same key set as the descriptions; a name with no entry here makes obtainTypedArray receive
     * null, whose unboxing throws NullPointerException in buildWorkoutList.
     */
    public void initExerciseAnimations() {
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
        hashMapExcAnimResIds.put("Plank shoulder touch", R.array.plank_shoulder_touch);
        hashMapExcAnimResIds.put("Side elbow plank left", R.array.side_elbow_plank_left);
        hashMapExcAnimResIds.put("Side elbow plank right", R.array.side_elbow_plank_right);
        hashMapExcAnimResIds.put("Hip dips", R.array.hip_dips);
        hashMapExcAnimResIds.put("Plank leg lift", R.array.plank_leg_lift);
        hashMapExcAnimResIds.put("Advanced birddog left", R.array.advanced_birddog_left);
        hashMapExcAnimResIds.put("Advanced birddog right", R.array.advanced_birddog_right);
        hashMapExcAnimResIds.put("Standard plank", R.array.standard_plank);
        hashMapExcAnimResIds.put("Forearm plank", R.array.forearm_plank);

        hashMapExcAnimResIds.put("Traditional plank", R.array.traditional_plank);
        hashMapExcAnimResIds.put("Dolphin plank", R.array.dolphin_plank);
        hashMapExcAnimResIds.put("Inchworms", R.array.inchworms);
        hashMapExcAnimResIds.put("Side plank leglift left", R.array.side_plank_leglift_left);
        hashMapExcAnimResIds.put("Side plank leglift right", R.array.side_plank_leglift_right);
        hashMapExcAnimResIds.put("Plank jack", R.array.plank_jack);
        hashMapExcAnimResIds.put("Star forearm plank left", R.array.star_forearm_plank_left);
        hashMapExcAnimResIds.put("Star forearm plank right", R.array.star_forearm_plank_right);
        hashMapExcAnimResIds.put("Staticknee forearm plank left", R.array.staticknee_forearm_plank_left);
        hashMapExcAnimResIds.put("Staticknee forearm plank right", R.array.staticknee_forearm_plank_right);
        hashMapExcAnimResIds.put("Plank oblique crunch", R.array.plank_oblique_crunch);
    }

    /**
     * Joins the names and cycle counts, matched by index, with both maps into one
     * Challenge_WorkoutData per exercise; the cycle array must be at least as long as the names
     * array or arrayCycles[i] throws.
     */
    public ArrayList<Challenge_WorkoutData> buildWorkoutList() {

        ArrayList<Challenge_WorkoutData> workouts = new ArrayList<>();

        String[] arrayNames = getResources().getStringArray(R.array.challengearray);
        int[] arrayCycles = getResources().getIntArray(R.array.challengearray_cycles);

        for (int i = 0; i < arrayNames.length; i++) {
            // Each name maps to a typed array of drawable references; the frame ids are copied
            // into a plain int array because the typed array is recycled at the end of the loop.
            TypedArray imageArray = getResources().obtainTypedArray(hashMapExcAnimResIds.get(arrayNames[i]));
            int[] imageArrayIds = new int[imageArray.length()];

            Challenge_WorkoutData wData = new Challenge_WorkoutData();

            for (int j = 0; j < imageArrayIds.length; j++) {
                // An item that is not a resource reference is stored as -1.
                imageArrayIds[j] = imageArray.getResourceId(j, -1);
            }

            wData.setExcName(arrayNames[i]);
            wData.setExcDescResId(hashMapExcDescription.get(arrayNames[i]));
            wData.setExcCycles(arrayCycles[i]);
            // The position equals the list index, e.g. the third name gets position 2, which
            // matches the adapter position the tap handler receives.
            wData.setPosition(i);
            wData.setImageIdList(imageArrayIds);

            workouts.add(wData);
            // Recycling frees the TypedArray for reuse; it must not be read after this line.
            imageArray.recycle();
        }
        return workouts;
    }

    /**
     * These static accessors give the anonymous listeners and timer task the activity's library,
     * preferences and click flag.
     */
    public static Library getLibrary(Challenge_MainActivity activity) {
        return activity.library;
    }

    public static SharedPreferences getSharedPrefs(Challenge_MainActivity activity) {
        return activity.mPreferences;
    }
    public static boolean isClicksEnabled(Challenge_MainActivity activity) {return activity.clicksEnabled;}
    /**
     * Returns the value just assigned, so the caller can use the assignment as an expression.
     */
    public static boolean setClicksEnabled(Challenge_MainActivity activity, boolean val) {return activity.clicksEnabled = val;}
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is dropped and the window made fullscreen before setContentView, as window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_challengemain);
        library = new Library();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The plan name comes with the Library.PLAN_NAME extra that Challengeactivity sends. It is
        // sent back unchanged in the result JSON.
        planName = getIntent().getStringExtra(Library.PLAN_NAME);

        recyclerView = findViewById(R.id.challrecyclerAllDaysList);

        // Both maps must be filled before buildWorkoutList, which reads them for every exercise
        // name.
        initExerciseAnimations();
        initExerciseDescriptions();

        workouts = buildWorkoutList();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same list instance the tap handler and dialog index into; the
        // meaning of the 200 argument lies in the adapter.
        adapter = new Challenge_IndividualDayAdapter(this, workouts, 200);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new Challenge_RecyclerItemClickListener(this,
                new Challenge_RecyclerItemClickListener.onItemClickListener() {
                    @Override
                    public void OnItem(View view, int position) {

                        // Recorded before the click check, so a tap during the one-second block
                        // still changes selectedIndex and readyTimerCycles even though no dialog
                        // opens.
                        selectedIndex = position;
                        // The row's default cycles are saved under "readytimer" and then read back
                        // from the default preferences with 15 as the fallback; e.g. a row with 20
                        // cycles leaves readyTimerCycles at 20, so each tap resets the picker to
                        // that row's default.
                        getLibrary(Challenge_MainActivity.this).saveInt("readytimer", workouts.get(position).getExcCycles(), Challenge_MainActivity.this);
                        readyTimerCycles = getSharedPrefs(Challenge_MainActivity.this).getInt("readytimer", 15);
                      // Ignore further taps for one second after opening the dialog
                      if(isClicksEnabled(Challenge_MainActivity.this)) {
                          setClicksEnabled(Challenge_MainActivity.this, false);
                          // The timer callback runs off the main thread. It only flips the flag
                          // back, so taps are accepted again one second later, and ends the timer.
                          final Timer timer = new Timer();
                          timer.schedule(new TimerTask() {
                              @Override
                              public void run() {
                                  setClicksEnabled(Challenge_MainActivity.this, true);
                                  timer.cancel();
                              }
                          }, 1000);

                          showExerciseDialog(selectedIndex);
                      }
                    }


                }));
    }
}//end class
