/*
 * Shows the end-of-challenge screen: it reads the day label, exercise count and timing values from
 * the launching Intent and displays elapsed time, exercise count and the day. It may also list
 * other apps, taken from a JSON list stored in preferences. Sharing sends a plain-text message
 * through ACTION_SEND, guarded against repeated taps for one second. The close button, Back and
 * onStop each write progress 0 and counter 0 for the day through PlanDatabaseHelper, so the day's
 * run starts again from zero. Close and Back both return to PlanActivity with CLEAR_TOP and
 * SINGLE_TOP.
 */
package com.evnonex.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonex.challenge.crosspromotion.AppsList;
import com.evnonex.data.PlanDatabaseHelper;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class Challenge_CompletionExcActivity extends Activity {
    private PlanDatabaseHelper databaseOperations;
    public TextView durationText;
    public TextView exerciseNumberText;
    private TextView congrts_complete;
    public TextView durationLabel;
    public TextView exerciseText;
    private TextView tryourapps;
    public int totalExercises;
    private String day;
    private List<Challenge> workoutDataList;
    public Context context;
    private Typeface typefacereg;
    private Typeface typefacebold;
    private TextView tv_plans;
    private RecyclerView recycler_view_crosspromtion;
    public NestedScrollView scrollView;
    public List<AppsList> apps;
    public ImageView shareImage;
    /**
     * Volatile because the Timer thread in the share handler writes it while the UI thread reads
     * it, so the reset is visible to the next tap.
     */
    private volatile boolean clicksEnabled = true;

    /**
     * Removes, in place, every entry whose package matches this app's package, ignoring case.
     * After a removal i is decremented, so the element that shifted into slot i is checked next.
     * For [own, own, other], both own entries go and other stays.
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> listApps){
        for(int i=0;i<listApps.size();i++){
            AppsList item = listApps.get(i);
            if(item.getAppPackage().equalsIgnoreCase(context.getPackageName()) ){
                listApps.remove(i--);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the day's stored progress and counter before navigating; onStop writes the same
        // zeros again when this screen stops.
        databaseOperations.insertExcDayProgress(day,0.0F);
        databaseOperations.insertExcCounter(day,0);
        Intent hopscotch_intent = new Intent(this, PlanActivity.class);
        // CLEAR_TOP removes activities above an existing PlanActivity in the task, and SINGLE_TOP
        // delivers the intent to that instance instead of creating a new one.
        hopscotch_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hopscotch_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(hopscotch_intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // context must be set before the fonts load, because createFromAsset reads from
        // context.getAssets(). It is also used later by the package filter and the grid.
        context = Challenge_CompletionExcActivity.this;
        setContentView(R.layout.challenge_exc_completion_layout);
        typefacebold = Typeface.createFromAsset(context.getAssets(), "fonts/kohsantepheap_bold.ttf");
        typefacereg = Typeface.createFromAsset(context.getAssets(), "fonts/kohsantepheap_regular.ttf");
        databaseOperations = new PlanDatabaseHelper(this);
        // A missing "challtotalExc" extra shows 0 exercises.
        totalExercises = getIntent().getIntExtra("challtotalExc", 0);
        // requireNonNull throws if the Intent carries no extras at all; a bundle without
        // "challmainday" gives a null day.
        day = Objects.requireNonNull(getIntent().getExtras()).getString("challmainday");
        shareImage = findViewById(R.id.challshareimage_Congrats);
        durationText = findViewById(R.id.challcongrts_duration);
        exerciseNumberText = findViewById(R.id.challcongrts_ExNo);
        congrts_complete = findViewById(R.id.challcongrts_complete);
        tv_plans = findViewById(R.id.tv_plans);
        tryourapps = findViewById(R.id.challtryourapps);
        recycler_view_crosspromtion = findViewById(R.id.challrecycler_view_crosspromtion);
        scrollView = findViewById(R.id.challscrollViewcomplete);
        exerciseText = findViewById(R.id.txt_exc);
        durationLabel = findViewById(R.id.txt_duration);
        tv_plans.setTypeface(typefacebold);
        congrts_complete.setTypeface(typefacereg);
        exerciseNumberText.setTypeface(typefacebold);
        durationText.setTypeface(typefacebold);
        exerciseText.setTypeface(typefacereg);
        durationLabel.setTypeface(typefacereg);
        tryourapps.setTypeface(typefacebold);
        // Starts the screen scrolled to the top and marks the scroll view as its parent's focused
        // child.
        scrollView.smoothScrollTo(0, 0);
        scrollView.getParent().requestChildFocus(scrollView, scrollView);
        SharedPreferences pref = getSharedPreferences("user",MODE_PRIVATE);
        Gson _gson = new Gson();
        String _apps = pref.getString("json_string","");
        // The "crosspromotion_day_completion" setting defaults to "0". Only that value blanks the
        // stored list, so any other value shows the apps whenever a list is saved.
        String _crossDef = PreferenceManager.getDefaultSharedPreferences(this).getString("crosspromotion_day_completion", "0");
        switch (_crossDef){
            case "0":
                _apps = "";
                break;
        }
        // An empty string, whether never saved or blanked above, hides the heading and leaves the
        // grid without an adapter.
        if(_apps.isEmpty()){
            tryourapps.setVisibility(View.GONE);
        }else{
            Type type = new TypeToken<List<AppsList>>(){}.getType();
            tryourapps.setVisibility(View.VISIBLE);
            // Gson parses the stored JSON into AppsList objects; this app's own package is removed
            // before the three-column grid adapter receives the list.
            apps = _gson.fromJson(_apps, type);
            GridLayoutManager _gl = new GridLayoutManager(context, 3);
            ReomveExistingAppsListPkgName(apps);
            FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(Challenge_CompletionExcActivity.this, apps);
            recycler_view_crosspromtion.setAdapter(firstScreenCrossPromoAdapter);
            recycler_view_crosspromtion.setLayoutManager(_gl);
        }
        long endTime = System.currentTimeMillis();
        // Milliseconds elapsed since the "challstartTime" extra; if that extra is absent it
        // defaults to 0 and the difference is the full current clock value.
        long diffTime = endTime - getIntent().getLongExtra("challstartTime", 0);
        long totalSeconds = diffTime / 1000;
        // Previously accumulated minutes and seconds from the extras are added after the split,
        // and seconds past 59 carry into minutes. For example, 150000 ms elapsed gives 2 min 30 s;
        // with challminutesMain 1 and challsecondsMain 45 the result is 4 min 15 s.
        long minutes = totalSeconds / (60) + getIntent().getLongExtra("challminutesMain", 0);
        long seconds = totalSeconds % (60) + getIntent().getLongExtra("challsecondsMain", 0);
        minutes += seconds / 60;
        seconds %= 60;

        // Seconds are zero-padded: 2 minutes 5 seconds shows as "2:05".
        durationText.setText(minutes + ":" + String.format("%02d", seconds));
        // Concatenating with an empty string turns the int into text for setText.
        exerciseNumberText.setText("" + totalExercises);
        String dayValue = Objects.requireNonNull(getIntent().getExtras()).getString("challmainday");
        tv_plans.setText(dayValue);
        congrts_complete.setText(getResources().getString(R.string.completed));
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps for one second after sharing
                if (getClicksEnabled(Challenge_CompletionExcActivity.this)){
                    setClicksEnabled(Challenge_CompletionExcActivity.this, false);
                    // Each accepted tap starts a new Timer. The flag is restored on the Timer's
                    // own thread, not the UI thread, and the Timer then ends its thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run () {
                            setClicksEnabled(Challenge_CompletionExcActivity.this, true);
                            timer.cancel();
                        }
                    }, 1000);
                    // shareApp runs at once on the UI thread; the Timer only lifts the guard
                    // afterwards.
                    shareApp();
                }
            }
        });
        findViewById(R.id.challcloseimage_Congrats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset and navigation as Back, but finish also removes this screen from the
                // stack.
                databaseOperations.insertExcDayProgress(day,0.0F);
                databaseOperations.insertExcCounter(day,0);
                Intent hopscotch_intent = new Intent(Challenge_CompletionExcActivity.this, PlanActivity.class);
                hopscotch_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                hopscotch_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(hopscotch_intent);
                finish();
            }
        });
        getScreenHeightWidth();
        // Any previous list is emptied before being replaced by a fresh read through a second
        // PlanDatabaseHelper.
        if (workoutDataList != null) {
            workoutDataList.clear();
        }
        PlanDatabaseHelper db = new PlanDatabaseHelper(this);
        workoutDataList = db.getAllDaysProgress();

    }

    @Override
    public void onStop() {
        // Runs each time the screen stops, so moving it to the background also resets the day's
        // progress and counter; super.onStop is called only after the writes.
        databaseOperations.insertExcDayProgress(day,0.0F);
        databaseOperations.insertExcCounter(day,0);
        super.onStop();
    }

    /**
     * Fills a DisplayMetrics with the default display's metrics; the result stays local to this
     * method.
     */
    private void getScreenHeightWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void shareApp(){
        Intent share_app = new Intent();
        share_app.setAction(Intent.ACTION_SEND);
        share_app.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        String share_app_string = "Hi, i have finished challenge " + getResources().getString(R.string.app_name) + "\nPlease Download this app:\n https://play.google.com/store/apps/details?id=com.example.workoutapp \n And start working out in your home.";
        // The subject is the app name; the same text goes in both EXTRA_TEXT and EXTRA_STREAM,
        // with MIME type text/plain.
        share_app.putExtra(android.content.Intent.EXTRA_TEXT,share_app_string);
        share_app.putExtra(Intent.EXTRA_STREAM,share_app_string);
        share_app.setType("text/plain");
        startActivity(share_app);
    }

    /**
     * Static accessors that act on the given instance. setClicksEnabled returns the value it
     * stored.
     */
    public static boolean setClicksEnabled(Challenge_CompletionExcActivity challengeCompletionExcActivity, boolean b) {
        challengeCompletionExcActivity.clicksEnabled = b;
        return b;
    }

    public static boolean getClicksEnabled(Challenge_CompletionExcActivity challengeCompletionExcActivity) {
        return challengeCompletionExcActivity.clicksEnabled;
    }

    /**
     * Starts the share flow on the given instance without passing through the click guard.
     */
    public static void triggerShareApp(Challenge_CompletionExcActivity challengeCompletionExcActivity) {
        challengeCompletionExcActivity.shareApp();
    }

    /**
     * Returns null until onCreate has read the extras of that instance.
     */
    public static String getDay(Challenge_CompletionExcActivity challengeCompletionExcActivity) {
        return challengeCompletionExcActivity.day;
    }

    /**
     * Returns null until onCreate has created the helper for that instance.
     */
    public static PlanDatabaseHelper getDatabaseOperations(Challenge_CompletionExcActivity challengeCompletionExcActivity) {
        return challengeCompletionExcActivity.databaseOperations;
    }
}
