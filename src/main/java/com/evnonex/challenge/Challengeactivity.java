/*
 * Edits and runs the exercise list of one plan whose name arrives in the Library.PLAN_NAME extra.
 * itemsName is the one list shared with the adapter: onResume rebuilds the adapter around it and
 * reloads it from PlanDatabaseHelper, the floating button adds entries through
 * Challenge_MainActivity and onActivityResult, and save writes the list as a JSON array under the
 * plan name. The visibility of addButton acts as a mode flag. While it is GONE the plan counts as
 * stored and every edit saves at once; while it is VISIBLE the user must press save, which then
 * closes the screen.
 */
package com.evnonex.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.data.PlanDatabaseHelper;
import com.evnonex.data.PlansEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Challengeactivity extends AppCompatActivity implements Challenge_RecyclerViewAdapterTemp.RecyclerViewAdapterInterface {


    private RecyclerView myRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Request code for the exercise picker; onActivityResult only handles results that carry this
     * code.
     */
    public static final int REQUEST_DAY_TIME = 456;
    private Challenge_RecyclerViewAdapterTemp myRecyclerViewAdapter;
    public FloatingActionButton floatingAddButton;
    /**
     * Backing list handed to every adapter built in onResume; each change must be followed by
     * notifyDataSetChanged before the rows update.
     */
    private List<Challenge> itemsName = new ArrayList<>();
    public Button addButton, startButton;
    public String planName;
    private SQLiteDatabase mDatabase;
    public TextView challengeText, headerPlanText;
    public Intent exercizeIntent;
    public float dayProgress;
    private Library library;
    private int excpos;
    public PlanDatabaseHelper databaseHelper;
    private SharedPreferences sharedPreferences;
    public boolean isExistingPlan = false;


    /**
     * Debounce flag for the start and add buttons. A tap clears it and a java.util.Timer sets it
     * back after 1000 ms on the timer's thread, so a second tap within that second is ignored.
     */
    private boolean clicksEnabled = true;


    /**
     * A non-empty database result replaces itemsName and switches to stored mode. Otherwise the
     * in-memory list is kept. This matters because onActivityResult runs before onResume, so an
     * exercise just picked for an unsaved plan exists only in itemsName. The hint shows only when
     * both are empty.
     */
    @SuppressLint("RestrictedApi")
    private void initValues() {
        Log.e("TAG", "chall activity initValues");
        ArrayList<Challenge> tempMList =  databaseHelper.getExcListByPlanName(planName);
        Log.e("TAG", "chall activity initValues tempMList: " + tempMList.size());
        if (tempMList != null && tempMList.size() > 0) {
            itemsName.clear();
            itemsName.addAll(tempMList);
            addButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            challengeText.setVisibility(View.GONE);
            // The refresh is posted to the main looper, so it runs after the current callback
            // returns.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    myRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
        } else if (itemsName.size() >= 1) {
            challengeText.setVisibility(View.GONE);
        } else {
            Log.e("TAG", "chall activity initValues else");
            challengeText.setVisibility(View.VISIBLE);
            challengeText.setText(R.string.manual_excercise);
        }

    }

    /**
     * pos indexes itemsName, and id must equal the challenge id found there. This guards against a
     * stale position: pos 2 with another item's id leaves the cycle untouched and shows the toast.
     * An out-of-range pos throws from List.get.
     */
    @Override
    public void onCycleUpdate(int val, int pos, int id) {
        boolean isupdated = false;
        Challenge temp = itemsName.get(pos);
        if (id == temp.getChallengeId()) {
            temp.setCycle(val);
            isupdated = true;
        }
        if (isupdated) {
            myRecyclerViewAdapter.notifyDataSetChanged();
            if (addButton.getVisibility() == View.GONE) {
                save();
            }
        } else {
            Toast.makeText(this, "Sorry!! try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCycledelete(int id) {
        removeItem(id);


    }

    /**
     * Removes the entry, saves in stored mode, then re-reads the database. If the re-read is
     * empty, the screen falls back to unsaved mode with the add button shown. The hint appears
     * only if itemsName is empty too.
     */
    private void removeItem(long pos) {
        Log.e("TAG", "chall activity removeItem");
        // Removes by object, so the first element equal to the one at pos is dropped; the long is
        // narrowed to int for the lookup.
        itemsName.remove(itemsName.get((int) pos));
        myRecyclerViewAdapter.notifyDataSetChanged();
        if (addButton.getVisibility() == View.GONE) {
            save();
        }
        ArrayList<Challenge> tempMList =  databaseHelper.getExcListByPlanName(planName);
        if (tempMList != null && tempMList.size() > 0) {
            challengeText.setVisibility(View.GONE);
        } else {
            if (itemsName.size() > 0) {
                challengeText.setVisibility(View.GONE);
            } else {
                Log.e("TAG", "chall activity removeItem else");
                challengeText.setVisibility(View.VISIBLE);
                challengeText.setText(R.string.manual_excercise);
            }

            addButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }

    }


    /**
     * Serializes each exercise through toJSONObj into one JSONArray and writes it with
     * insertOrUpdatePlan. For a plan not marked existing, a successful write with at least one
     * item sets RESULT_OK with a planname extra. The screen closes only while the add button is
     * visible, so automatic saves in stored mode keep it open. The size check comes after the
     * write, so an empty list is still written.
     */
    private void save(){
        Intent planIntent = getIntent();
        if(!isExistingPlan) {
            JSONArray planArray = new JSONArray();
            for (Challenge exercise: itemsName){
                planArray.put(exercise.toJSONObj());
            }
            PlansEntity planObj = new PlansEntity(0,planName,planArray);
            if(databaseHelper.insertOrUpdatePlan(planName,planObj)){
                if (itemsName.size() > 0) {
                    Bundle tablename = new Bundle();
                    tablename.putString("planname", planName);
                    planIntent.putExtras(tablename);
                    setResult(Activity.RESULT_OK, planIntent);
                    if(addButton.getVisibility() == View.VISIBLE) {
                        finish();
                    }
                } else {
                    Toast.makeText(this, "Add atleast 1 excercise to save", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "try again", Toast.LENGTH_SHORT).show();
            }
        }else {
            JSONArray planArray = new JSONArray();
            for (Challenge exercise: itemsName){
                planArray.put(exercise.toJSONObj());
            }
            PlansEntity planObj = new PlansEntity(0,planName,planArray);
            // Here the write result is ignored, and the buttons switch to stored mode
            // unconditionally.
            databaseHelper.insertOrUpdatePlan(planName,planObj);

            addButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("RestrictedApi")
    public void click(View v) {
        switch (v.getId()) {
            case R.id.add:
                save();
                break;
            case R.id.start_exc:
                if(clicksEnabled) {
                    clicksEnabled = false;
                    Timer buttonTimer = new Timer();
                    buttonTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            clicksEnabled = true;
                        }
                    }, 1000);
                    // Starting depends on the stored copy rather than itemsName, so a plan that
                    // was never saved cannot start even when items are on screen.
                    ArrayList<Challenge> tempMList = databaseHelper.getExcListByPlanName(planName);
                    if (tempMList != null && tempMList.size() > 0) {
                        exercizeIntent = new Intent(Challengeactivity.this, Challenge_MainExcerciseActivity.class);
                        Bundle devBundle = new Bundle();
                        // The cast holds because itemsName is created as an ArrayList; the
                        // exercise screen gets the in-memory list under challengeWorkoutDataList.
                        devBundle.putSerializable("challengeWorkoutDataList", (Serializable) itemsName);
                        exercizeIntent.putExtras(devBundle);
                        exercizeIntent.putExtra("challday", planName);
                        dayProgress = databaseHelper.getExcDayProgress(planName);
                        // Maps progress to -1 below 99, 0 at exactly 99 and 1 above; for example
                        // 98.5 gives -1 and 100 gives 1.
                        int isPPlan = dayProgress < 99 ? -1 : ((dayProgress == 99) ? 0 : 1);
                        exercizeIntent.putExtra("challprogress", dayProgress);

                        startActivity(exercizeIntent);
                    }else{
                        challengeText.setText(R.string.manual_excercise);
                    }
                }
                break;
        }
    }


    /**
     * Rebuilt on every resume, so returning from the picker or the exercise screen re-syncs the
     * list with the database through initValues.
     */
    @Override
    public void onResume() {
        super.onResume();
            Log.e("TAG", "chall activity resume");
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        myRecyclerViewAdapter = new Challenge_RecyclerViewAdapterTemp(itemsName, this);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setAdapter(myRecyclerViewAdapter);
        initValues();

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which fixes this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_challengeactivity);
        Intent intent = getIntent();
        // getExtras is dereferenced directly, so the launching intent must carry extras; both
        // launches in PlanActivity supply this key.
        planName = intent.getExtras().getString(Library.PLAN_NAME);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        myRecyclerView = findViewById(R.id.myrecyclerview);
        floatingAddButton = findViewById(R.id.addbutton);
        challengeText = findViewById(R.id.challengetext);
        headerPlanText = findViewById(R.id.headerplan);
        headerPlanText.setText(planName);

        library = new Library();
        addButton = findViewById(R.id.add);
        startButton = findViewById(R.id.start_exc);
        databaseHelper = new PlanDatabaseHelper(this);


        // Opens the exercise picker for this plan and waits for its result under REQUEST_DAY_TIME.
        floatingAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clicksEnabled) {
                    clicksEnabled = false;
                    Timer buttonTimer = new Timer();
                    buttonTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            clicksEnabled = true;
                        }
                    }, 1000);

                    Intent addIntent = new Intent(Challengeactivity.this, Challenge_MainActivity.class);
                    Bundle tablename = new Bundle();
                    tablename.putString(Library.PLAN_NAME, planName);
                    addIntent.putExtras(tablename);
                    startActivityForResult(addIntent, REQUEST_DAY_TIME);
                }
            }
        });
    }


    /**
     * Builds one Challenge from a JSON string under selectedExc with excId, excName, excCycle and
     * planName, plus the frame ids and an image array name that defaults to empty. resultCode is
     * not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_DAY_TIME) {
            if (data != null) {

                try {
                    JSONObject excObj = new JSONObject(data.getExtras().getString("selectedExc"));
                    String imgArrName = data.getExtras().getString("exerciseImgArrayName","");
                    int[] framesIdArray = data.getExtras().getIntArray("framesIdArray");
                    Challenge planexc = new Challenge(excObj.getInt("excId"),
                            excObj.getString("excName"), excObj.getInt("excCycle"),
                            excObj.getString("planName"), framesIdArray, imgArrName);
                    itemsName.add(planexc);
                    Log.e("TAG", "chall act itemsname: " + itemsName.size());
                    if (itemsName.size() >= 1) {
                            challengeText.setVisibility(View.GONE);
                    }

                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (JSONException e) {
                    // On a parse error no item is added, but the save below still runs.
                    e.printStackTrace();
                }
                        // In stored mode the new item is saved at once; in unsaved mode it stays
                        // only in itemsName until the user saves.
                        if (addButton.getVisibility() == View.GONE) {
                            save();
                        }
            } else {
                // Null data, as when the picker returns nothing, only shows this toast.
                Toast.makeText(this, "Please select excercise to create plan", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * In unsaved mode with items, back is blocked until the user saves. In unsaved mode with no
     * items, the plan is written as an empty array and no result is set before leaving. In stored
     * mode a confirmation toast is shown first.
     */
    @Override
    public void onBackPressed() {

        if (addButton.getVisibility() == View.VISIBLE) {
            if (itemsName.size() > 0) {
                Toast.makeText(this, "Press on save button", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent planIntent = getIntent();
                if (isExistingPlan) {
                    JSONArray planArray = new JSONArray();
                    for (Challenge exercise : itemsName) {
                        planArray.put(exercise.toJSONObj());
                    }
                    PlansEntity planObj = new PlansEntity(0, planName, planArray);
                    databaseHelper.insertOrUpdatePlan(planName,planObj);

                    addButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    JSONArray planArray = new JSONArray();
                    for (Challenge exercise : itemsName) {
                        planArray.put(exercise.toJSONObj());
                    }
                    PlansEntity planObj = new PlansEntity(0, planName, planArray);
                    if (databaseHelper.insertOrUpdatePlan(planName,planObj)) {
                        if (itemsName.size() > 0) {
                            Bundle tablename = new Bundle();
                            tablename.putString("planname", planName);
                            planIntent.putExtras(tablename);
                            setResult(Activity.RESULT_OK, planIntent);
                            if(addButton.getVisibility() == View.VISIBLE) {
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(this, "try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {

            Toast.makeText(this, "Excercises updated to " + planName, Toast.LENGTH_SHORT).show();
        }

        super.onBackPressed();
    }
}
