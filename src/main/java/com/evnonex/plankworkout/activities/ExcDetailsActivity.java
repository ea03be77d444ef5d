/*
 * Shows one exercise's looping frame animation and description, and lets the user change its cycle
 * or seconds count with a number picker limited to 5 to 100. When the user leaves through the
 * toolbar or the back key, createJsonArray merges the picked value into the day's stored count map
 * and writes it back through DatabaseOperations. The "module" preference chooses between the
 * normal and in-app tables. Unless "purchased" or "dialog_flag_custom" is true, onCreate loads a
 * native ad and an interstitial, and the interstitial is shown on exit. The picker listener passes
 * its state to the exit paths through editCycle and editedValue.
 */
package com.evnonex.plankworkout.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.NumberPicker;

import kr.pe.burt.android.lib.faimageview.FAImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcDetailsActivity extends AppCompatActivity {
    private DatabaseOperations databaseOperations;
    /**
     * Converts 50 dp to pixels with the system display density, so a density of 2.0 gives 100.
     */
    public static int dpToPx() {
        return (int) (Resources.getSystem().getDisplayMetrics().density * 50.0F);
    }

    private InterstitialAd interstitial;
    private SharedPreferences mSharedPreferences;

    private void getScreenHeightWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Walks each NetworkInfo from getAllNetworkInfo and returns true at the first one in the
     * CONNECTED state. A missing service, a null array or any exception gives false.
     */
    private boolean isConnectedToInternet() {

        try {

            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != conMan) {
                NetworkInfo[] netInfoArray = conMan.getAllNetworkInfo();

                if (null != netInfoArray) {
                    for (NetworkInfo netInfo : netInfoArray) {
                        if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Picker callback: keeps the new value for the exit paths to save and marks the screen as
     * edited so a toast follows. The action argument is not used.
     */
    private void onCycleChanged(int np, ActionEnum action) {
        editCycle = np;
        Log.e("TAG", "Np val " + np);
        editedValue = true;


    }

    // ad object
    private AdmobAds admobAdsObject = null;
    public Context context;
    public CommonMethods commonMethods;
    private LinearLayout nativeAdContainer;
    public String interBackPressFlag;
    private FAImageView animImageFull;
    public TextView descriptionView;
    public int[] frameIds;
    private String day;
    public int excNameDescResId;
    private int exercisepos;
    private String module;
    /**
     * Default per-exercise counts for the in-app module, read in createJsonArray at index Dayvalue
     * - 1.
     */
    private int[] inapp_cycles = {R.array.Demo, R.array.Demo1, R.array.Demo2};
    /**
     * Default per-exercise counts for days 1 to 30 of the normal module, also read at index
     * Dayvalue - 1.
     */
    private int[] allDays_cycles = {R.array.day1_cycles, R.array.day2_cycles, R.array.day3_cycles, R.array.day4_cycles,
            R.array.day5_cycles, R.array.day6_cycles, R.array.day7_cycles, R.array.day8_cycles,
            R.array.day9_cycles, R.array.day10_cycles, R.array.day11_cycles, R.array.day12_cycles,
            R.array.day13_cycles, R.array.day14_cycles, R.array.day15_cycles, R.array.day16_cycles,
            R.array.day17_cycles, R.array.day18_cycles, R.array.day19_cycles, R.array.day20_cycles,
            R.array.day21_cycles, R.array.day22_cycles, R.array.day23_cycles, R.array.day24_cycles,
            R.array.day25_cycles, R.array.day26_cycles, R.array.day27_cycles, R.array.day28_cycles,
            R.array.day29_cycles, R.array.day30_cycles};
    /**
     * Day number parsed from the digits of the "begday" extra, so "Day 12" gives 12.
     */
    private int Dayvalue;
    /**
     * Starts as the incoming count, so leaving without touching the picker saves the original
     * value.
     */
    private int editCycle;
    private TextView textCycle;
    private boolean editedValue = false;
    /**
     * Holds the "purchased" preference; when true, every ad path is skipped.
     */
    private boolean flag = false;
    private SharedPreferences msharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exc_details_layout);
        context = this;
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        flag = msharedPreferences.getBoolean("purchased", false);
        String nativeExcId = msharedPreferences.getString("native_exercise_details", "1");
        // Native ad shows only when not purchased, "dialog_flag_custom" is false and
        // "native_exercise_details" is "1", which is its default.
        if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && nativeExcId.equals("1")) {
            displayNativeAd();
        }

        // Read once here; both exit paths test this same flag before showing the interstitial.
        interBackPressFlag = msharedPreferences.getString("inter_exercise_details_backpress", "1");
        if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && interBackPressFlag.equals("1")) {
            setAdmodAds();
        }

        commonMethods = new CommonMethods(ExcDetailsActivity.this);
        module = msharedPreferences.getString("module", "normal");
        // The extras must be present. A "begday" with no digits, including the empty default,
        // makes parseInt throw in the next steps.
        Bundle bundle = getIntent().getExtras();
        frameIds = bundle.getIntArray("begframesIdArray");
        String excName = bundle.getString("begexcName");
        int excCycle = bundle.getInt("begexcCycle");
        exercisepos = bundle.getInt("excPosition");
        excNameDescResId = bundle.getInt("excNameDescResId");
        day = bundle.getString("begday", "");
        Dayvalue = Integer.parseInt(day.replaceAll("[^0-9]", ""));
        textCycle = findViewById(R.id.numberpicker_cycles);
        // Underscores in the exercise name become spaces for the toolbar title.
        String exerciseTitle = excName.replace("_", " ");

        databaseOperations = new DatabaseOperations(this);
        Toolbar mToolbar = findViewById(R.id.exc_details_layout_mtoolbar);
        TextView titleTextView = mToolbar.findViewById(R.id.exc_details_layout_toolbar_title);
        titleTextView.setText(exerciseTitle);
        // Toolbar navigation: may show the interstitial, saves the merged counts to the table for
        // the current module, toasts if the value was edited, then finishes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && interBackPressFlag.equals("1")) {
                    showAd();
                }

                if (module.equals("normal")) {
                    // Reads the day's stored JSON, merges the edit into it, and writes the result
                    // back under the same day key.
                    databaseOperations.insertExcCycles(day, createJsonArray(databaseOperations.getDayExcCycles(day)));
                } else {
                    databaseOperations.insertExcCyclesInapp(day, createJsonArray(databaseOperations.getDayExcCyclesInapp(day)));
                }

                if (editedValue) {
                    Toast.makeText(getApplicationContext(), frameIds.length < 2 ? "Updated seconds" : "Updated cycles", Toast.LENGTH_SHORT).show();
                }
                // Cleared so a later exit path does not toast a second time.
                editedValue = false;
                finish();
            }
        });
        descriptionView = findViewById(R.id.description_exDetail);
        animImageFull = findViewById(R.id.animation_exDetail);
        // Each frame shows for 1000 ms and loops. reset clears any earlier frames before the
        // frames from the intent are added.
        animImageFull.setInterval(1000);
        animImageFull.setLoop(true);
        animImageFull.reset();
        for (int i = 0; i < frameIds.length; i++) {
            animImageFull.addImageFrame(frameIds[i]);
        }
        animImageFull.startAnimation();
        descriptionView.setText(excNameDescResId);
        getScreenHeightWidth();
        // A single frame is shown with a "seconds" label; more frames use "cycles". Both ways of
        // leaving pick their toast text the same way.
        if (frameIds.length < 2) {
            textCycle.setText("seconds");
        } else {
            textCycle.setText("cycles");
        }

        final NumberPicker numberPicker = findViewById(R.id.number_picker);
        // The picker is limited to 5 to 100 before the incoming count is set as its starting
        // value.
        numberPicker.setMax(100); //set maximum value
        numberPicker.setMin(5); //set minimum value
        numberPicker.setValue(excCycle); //set initial default value
        editCycle = excCycle;
        numberPicker.setValueChangedListener((value, action) -> {
            onCycleChanged(value, action);
        });


    }



    /**
     * Loads the interstitial asynchronously. interstitial stays null until onAdLoaded and goes
     * back to null after a failed load, a dismissal or a failed show, so each load shows at most
     * once. The application-wide inter_adOverlap flag is true only while the ad is on screen.
     */
    private void setAdmodAds() {
        AdRequest unitAdReq = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", unitAdReq, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AbsWomenApplication.inter_adOverlap = false;
                interstitial = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitial = interstitialAd;
                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue value) {
                        // Each paid impression is reported through CommonMethods, both as a single
                        // impression tagged with the ad unit and as daily revenue.
                        commonMethods.Paid_Ad_Impression(value, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(value);
                    }
                });

                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AbsWomenApplication.inter_adOverlap = false;
                            interstitial = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AbsWomenApplication.inter_adOverlap = false;
                            interstitial = null;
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
     * Shows the loaded interstitial; if none has loaded yet, it finishes the activity instead.
     */
    private void showAd()
    {
        if(interstitial != null)
        {
            interstitial.show(ExcDetailsActivity.this);
        }else{
            finish();
        }
    }

    /**
     * Returns a JSON object string keyed by exercise index. For each index in the day's default
     * array, the edited exercise gets editCycle, other indexes keep a stored value if one exists,
     * and the rest get the default. For example, defaults [20,30,40], stored {"1":35}, exercisepos
     * 2 and editCycle 50 give {"0":20,"1":35,"2":50}.
     */
    public String createJsonArray(String excCyclesString) {
        JSONObject excCyclesJson = null;
        if(excCyclesString != null) {
            try {
                // A stored string that does not parse is logged and treated as if nothing were
                // stored, so defaults fill those indexes.
                excCyclesJson = new JSONObject(excCyclesString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int cycleslist[];
        if (module.equals("normal")) {
            // Dayvalue must be from 1 to the length of the module's array, or this index throws.
            cycleslist = getResources().getIntArray(allDays_cycles[Dayvalue - 1]);
        } else {
            cycleslist = getResources().getIntArray(inapp_cycles[Dayvalue - 1]);
        }
        JSONObject jsonObject = new JSONObject();
        int i = 0;
        for (int cycleValue : cycleslist) {
            try {
                // The output has exactly one key per default entry, so an exercisepos outside that
                // range leaves the edit out.
                if (exercisepos == i) {
                    jsonObject.put(String.valueOf(exercisepos), editCycle);
                } else if((excCyclesJson != null) && (excCyclesJson.has(String.valueOf(i)))) {
                    jsonObject.put(String.valueOf(i), excCyclesJson.getInt(String.valueOf(i)));
                }else{
                    jsonObject.put(String.valueOf(i), cycleValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
        return jsonObject.toString();
    }

    /**
     * Builds the same index map from the normal-module defaults only, ignoring any stored values,
     * and wraps it in a one-element JSON array such as [{"0":20,"1":30,"2":50}].
     */
    public String createJsonArrayWorking() {
        int cycleslist[] = getResources().getIntArray(allDays_cycles[Dayvalue - 1]);

        JSONObject jsonObject = new JSONObject();
        int i = 0;
        for (int cycleValue : cycleslist) {
            try {
                if (exercisepos == i) {
                    jsonObject.put(String.valueOf(exercisepos), editCycle);
                } else {
                    jsonObject.put(String.valueOf(i), cycleValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        return jsonArray.toString();

    }

    /**
     * Looks up the native ad container and builds an AdmobAds for it only when a network is
     * connected. With no connection, admobAdsObject stays null.
     */
    public void displayNativeAd() {
        nativeAdContainer = ExcDetailsActivity.this.findViewById(R.id.detailsnativeAdContainer);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isConnectedToInternet()) {
            admobAdsObject = new AdmobAds(context, nativeAdContainer, Constants.ADMOB_EXE_IN_DETAIL_AD_ID);
            admobAdsObject.refreshAd();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and starts finishing the activity. The ad, save and toast
        // steps below still run after it.
        super.onBackPressed();
        if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && interBackPressFlag.equals("1")) {
            showAd();
        }
        if (module.equals("normal")) {
            // Same merge and save as the toolbar path, picking the normal or in-app table by
            // module.
            databaseOperations.insertExcCycles(day, createJsonArray(databaseOperations.getDayExcCycles(day)));
        } else {
            databaseOperations.insertExcCyclesInapp(day, createJsonArray(databaseOperations.getDayExcCyclesInapp(day)));
        }
        if (editedValue) {
            if (frameIds.length < 2) {
                Toast.makeText(getApplicationContext(), "Updated seconds", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Updated cycles", Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared so a later exit path does not toast again.
        editedValue = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ad object reference when the activity is destroyed.
        if (admobAdsObject != null) {
            admobAdsObject = null;
        }
        // Clears the animation frames when the activity is destroyed.
        if (animImageFull != null)
            animImageFull.reset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home menu item always saves to the normal-module table and finishes, with no
                // ad and no toast.
                databaseOperations.insertExcCycles(day, createJsonArray(databaseOperations.getDayExcCycles(day)));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
