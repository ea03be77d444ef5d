/*
 * Shows a grid of workout days with overall progress, lets the user open, repeat or reset a day,
 * schedules a daily reminder alarm, and hosts a navigation drawer with share, rate, feedback and
 * reminder entries. onCreate reads day rows from DatabaseOperations into workoutDataList, derives
 * total_progress and daysCompletionConter from them, and binds the list to an AllDayAdapter in a
 * three-column grid. A tapped tile's position is kept in workoutPosition so that progressReceiver,
 * which listens for AppUtils.WORKOUT_BROADCAST_FILTER, can write the broadcast progress back into
 * that entry and recompute the header. Reminder times live in default SharedPreferences under
 * notification_hour and notification_minute, and every scheduling path goes through setAlarm. An
 * interstitial is loaded at start and shown when leaving through the home button or back press,
 * gated by the same three preference checks each time.
 */
package com.evnonex.plankworkout.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.material.navigation.NavigationView;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.adapters.AllDayAdapter;
import com.evnonex.plankworkout.adapters.WorkoutData;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.listners.RecyclerItemClickListener;
import com.evnonex.plankworkout.receiver.NotificationReceiver;
import com.evnonex.plankworkout.utils.AppUtils;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;
import com.evnonex.rateapp.RateThisApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Sum over all days of progress * 4.348 / 100, cast to float at each step; shown as a whole
     * number in progressBar and percentScore.
     */
    private double total_progress = 0;
    private List<WorkoutData> workoutDataList;
    /**
     * workoutPosition is the grid position of the last tapped tile, read later by
     * progressReceiver. daysCompletionConter counts days at 99 or more, plus one for every three
     * such days.
     */
    private int workoutPosition = 0, daysCompletionConter = 0;
    private DatabaseOperations databaseOperations;
    private RecyclerView recyclerView;
    private AllDayAdapter adapter;
    private ProgressBar progressBar;
    private GridLayoutManager manager;
    private TextView dayleft, percentScore;
    private CommonMethods commonMethods;
    /**
     * Labels "Day 1" up to "Day N" for N = Constants.TOTAL_DAYS; index i matches grid position i
     * and doubles as the day key passed to DatabaseOperations and preData.
     */
    private ArrayList<String> arr;
    private ImageView dayhomebutton;
    private SharedPreferences msharedPreferences;
    private String module;
    public int width, height;
    /**
     * flag holds the "purchased" preference; when it is true no interstitial is loaded or shown.
     */
    private boolean flag = false, previouslyStarted;
    private CoordinatorLayout notificationlayout;
    /**
     * Reminder time last read from a picker; also the fallback when the stored notification_hour
     * and notification_minute are absent.
     */
    private int hour, minute;
    public NavigationView nav_view;
    public Menu navMenu;
    /**
     * Set only by the load callback and cleared to null after the ad is dismissed or fails to
     * show, so each loaded ad is shown at most once.
     */
    private InterstitialAd interstitial;
    public Context context;

    /**
     * Builds the whole screen in one pass: ad gate, database seeding, progress header, day grid,
     * drawer, progress receiver, rating prompt and first-run reminder panel. The receiver
     * registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        flag = msharedPreferences.getBoolean("purchased", false);
        String inter_back = msharedPreferences.getString("inter_30dayslist_backpress", "1");

        // The interstitial loads only if the user hasn't purchased, dialog_flag_custom is false,
        // and inter_30dayslist_backpress equals "1", which is also its default when unset. The
        // home button and onBackPressed repeat the same check before showing.
        if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && inter_back.equals("1")) {
            setAdmodAds();
        }

        commonMethods = new CommonMethods(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        percentScore = findViewById(R.id.percentScore);
        dayleft = findViewById(R.id.daysLeft);
        databaseOperations = new DatabaseOperations(this);
        boolean daysInserted = msharedPreferences.getBoolean("daysInserted", false);
        module = msharedPreferences.getString("module", "normal");

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        // Seeds the day rows only when daysInserted is still false and CheckDBEmpty returns 0.
        // Saving daysInserted afterwards makes later launches skip this block.
        if (!daysInserted && databaseOperations.CheckDBEmpty() == 0) {
            databaseOperations.insertExcALLDayData();
            commonMethods.saveBoolean("daysInserted", true, context);
        }

        dayhomebutton = findViewById(R.id.dayhomebutton);
        dayhomebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string preference is reread on each tap rather than taken from the value
                // captured in onCreate.
                String inter_back = getAppPreferences(MainActivity.this).getString("inter_30dayslist_backpress", "1");

                if (!getFlag(MainActivity.this) && !getAppPreferences(MainActivity.this).getBoolean("dialog_flag_custom", false) && inter_back.equals("1")) {
                    showInterstitial(MainActivity.this);
                }

                // finish runs whether or not an ad was shown; when no ad is loaded,
                // showInterstitialAd also calls finish itself.
                finish();
            }
        });

        if (workoutDataList != null) {
            workoutDataList.clear();
        }

        previouslyStarted = msharedPreferences.getBoolean("first_time", false);

        // The list must hold at least Constants.TOTAL_DAYS entries, because the loop below indexes
        // each of them directly.
        workoutDataList = databaseOperations.getAllDaysProgress();

        progressBar = findViewById(R.id.progress);

        Drawable drawable = getResources().getDrawable(R.drawable.launch_progressbar);

        progressBar.setProgressDrawable(drawable);

        for (int i = 0; i < Constants.TOTAL_DAYS; i++) {

            // Example: three days at 100 and the rest at 0 give 3 * 4.348 = 13.044, shown as 13 on
            // the bar and "13%" in the text.
            total_progress = (float) (total_progress + (workoutDataList.get(i).getProgress() * 4.348) / 100);

            // A day counts as done at 99 or more, the same cutoff the tile click uses to decide
            // between opening and repeating.
            if (workoutDataList.get(i).getProgress() >= 99) {
                daysCompletionConter++;
            }

        }

        // Integer division adds one for every three completed days: 6 completed gives 6 + 2 = 8,
        // so the label shows TOTAL_DAYS - 8 days left.
        daysCompletionConter = daysCompletionConter + (daysCompletionConter / 3);

        progressBar.setProgress((int) total_progress);

        percentScore.setText((int) total_progress + "%");
        dayleft.setText((Constants.TOTAL_DAYS - daysCompletionConter) + " Days left");

        recyclerView = findViewById(R.id.recycler);

        // Three columns, so positions 0 to 2 form the first row and the rest-day positions 3, 7,
        // 11 fall where that pattern puts them.
        manager = new GridLayoutManager(this, 3);

        adapter = new AllDayAdapter(this, workoutDataList);
        arr = new ArrayList<>();

        // Clearing the recycled pool before attaching the adapter drops any cached item views, so
        // every tile is bound fresh from this list.
        recyclerView.getRecycledViewPool().clear();

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(manager);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(MainActivity.this, new RecyclerItemClickListener.onItemClickListener() {
            @Override
            public void OnItem(View view, int position) {
                // Kept in the field so progressReceiver later updates this day's entry when the
                // workout reports back.
                workoutPosition = position;

                Intent in;

                // Every fourth tile is a rest day: positions 3, 7, 11 and so on, since (3 + 1) % 4
                // == 0. These open RestDayActivity whatever their progress.
                if ((workoutPosition + 1) % 4 == 0) {
                    in = new Intent(MainActivity.this, RestDayActivity.class);
                } else {

                    // Days under 99 open DayActivity; preData is handed the "Day N" label,
                    // position, current progress and module before the activity starts.
                    if (workoutDataList.get(position).getProgress() < 99) {

                        in = new Intent(MainActivity.this, DayActivity.class);
                        String day = arr.get(position);
                        commonMethods.preData(day, workoutPosition, workoutDataList.get(position).getProgress(),
                                module, MainActivity.this);

                    } else {
                        // A finished day asks whether to repeat it instead; the return skips
                        // startActivity, since in is left unassigned on this path.
                        showRepeatDialog(position);
                        return;
                    }

                }

                startActivity(in);
            }
        }));


        // Filled after the touch listener is attached; that order holds because no tap can be
        // dispatched before onCreate returns on the main thread.
        for (int i = 1; i <= Constants.TOTAL_DAYS; i++) {
            arr.add("Day " + i);
        }

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer indicator is turned off and replaced by a custom icon, so the toggle no
        // longer opens the drawer by itself; the click listener below opens or closes it.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.drawaer_icon, context.getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        nav_view = findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);

        // Item 0 stands for this screen; it is re-checked after every dialog, drawer action and
        // resume so the highlight stays on it.
        nav_view.getMenu().getItem(0).setChecked(true);

        navMenu = nav_view.getMenu();

        ViewTreeObserver vto = nav_view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ArrayList<View> outViews = new ArrayList<>();

                // Removes itself first, so the body runs after the first layout pass only and not
                // on every later layout.
                nav_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Re-sets item 0's title as a SpannableString and gathers into a local list the
                // views whose text matches each item title.
                for (int j = 0; j < navMenu.size(); j++) {
                    if (j == 0) {
                        SpannableString s = new SpannableString(navMenu.getItem(j).getTitle());
                        navMenu.getItem(j).setTitle(s);
                    }
                    MenuItem item = navMenu.getItem(j);
                    nav_view.findViewsWithText(outViews, item.getTitle(), View.FIND_VIEWS_WITH_TEXT);

                }
            }
        });

        IntentFilter filter = new IntentFilter(AppUtils.WORKOUT_BROADCAST_FILTER);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(progressReceiver, filter);

        // The counter already includes the one-per-three bonus, so four completed days (4 + 1 = 5)
        // are enough to reach this prompt. showRateDialog runs only when showRateUsDialog returns
        // false.
        if (daysCompletionConter > 4) {
            RateThisApp rateThisApp = new RateThisApp(MainActivity.this);
            boolean rated = rateThisApp.showRateUsDialog();
            if (rated == false) {
                rateThisApp.showRateDialog(MainActivity.this, "com.evnonex.plankworkout", "Plank Workout");
            }
        }

        /**
         * Reminder
         */

        Toolbar reminderToolbar = findViewById(R.id.ex_time_toolbar);
        notificationlayout = findViewById(R.id.notification_layout);

        final TimePicker picker = findViewById(R.id.datePicker1);
        Button setButton = findViewById(R.id.set);

        // getHour and getMinute need API 23; older devices use the deprecated getCurrentHour and
        // getCurrentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            hour = picker.getHour();
            minute = picker.getMinute();
        } else {
            hour = picker.getCurrentHour();
            minute = picker.getCurrentMinute();
        }

        // Until the user confirms a time, the picker's current time is stored as the reminder
        // default. onBackPressed uses it when the user never confirms a time.
        if (!msharedPreferences.getBoolean("user_selection", false)) {
            commonMethods.saveInt("notification_hour", hour, context);
            commonMethods.saveInt("notification_minute", minute, context);
        }

        // first_time_notification is saved as true the moment the panel is first shown, so it
        // appears on one launch only, even if the user leaves without choosing.
        previouslyStarted = msharedPreferences.getBoolean("first_time_notification", false);

        if (previouslyStarted) {
            notificationlayout.setVisibility(View.GONE);
        } else {
            commonMethods.saveBoolean("first_time_notification", true, context);
            notificationlayout.setVisibility(View.VISIBLE);
        }

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the chosen time from the picker
                if (Build.VERSION.SDK_INT >= 23) {
                    hour = picker.getHour();
                    minute = picker.getMinute();
                } else {
                    hour = picker.getCurrentHour();
                    minute = picker.getCurrentMinute();
                }

                // With user_selection true, onCreate no longer overwrites the stored time and
                // onBackPressed no longer schedules the default one.
                commonMethods.saveBoolean("user_selection", true, context);
                commonMethods.saveInt("notification_hour", hour, context);
                commonMethods.saveInt("notification_minute", minute, context);

                Log.d("ReminderCheck", "Reminder set in " + getAppPreferences(MainActivity.this).getInt("notification_hour", hour) + ":" +
                        getAppPreferences(MainActivity.this).getInt("notification_minute", minute) + ":" + 0);

                // The time is read back from preferences with the just-picked values only as
                // defaults, so what is scheduled matches what was saved.
                setAlarm(getAppPreferences(MainActivity.this).getInt("notification_hour", hour),
                        getAppPreferences(MainActivity.this).getInt("notification_minute", minute), 0);

                getNotificationLayout(MainActivity.this).setVisibility(View.GONE);

            }
        });

        reminderToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel without pressing Set still schedules the alarm at the stored
                // time, which is the picker default saved above unless an earlier choice exists,
                // and leaves user_selection unchanged.
                setAlarm(getAppPreferences(MainActivity.this).getInt("notification_hour", hour), getAppPreferences(MainActivity.this).getInt("notification_minute", minute), 0);

                getNotificationLayout(MainActivity.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Schedules today's date at the given time, or tomorrow's if that time has already passed, and
     * repeats it every INTERVAL_DAY.
     */
    public void setAlarm(int Hour, int Minute, int Second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Hour);
        calendar.set(Calendar.MINUTE, Minute);
        calendar.set(Calendar.SECOND, Second);
        // Example: at 21:00 a call for 20:30 finds today's 20:30 already past and moves it to
        // tomorrow at 20:30; a call for 22:00 stays on today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        // The fixed request code 100 and an identical intent give a matching PendingIntent on
        // every call, so setRepeating replaces the earlier alarm rather than adding a second one.
        // Recent Android releases require an explicit mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // With INTERVAL_DAY the alarm refires at that time each day until replaced or cancelled;
        // the system may deliver repeating alarms inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * Takes the progress for the day at workoutPosition, stores it in the shared list, then
     * recomputes the header with the same formula as onCreate before refreshing the grid.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, which records the day as not started.
            double progressValue = intent.getDoubleExtra(AppUtils.KEY_PROGRESS, 0);

            // If the list is null or workoutPosition is out of range, the exception is logged and
            // the header is left as it was.
            try {
                workoutDataList.get(workoutPosition).setProgress((float) progressValue);

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Both totals are reset before the loop; otherwise the recount would add on top of the
            // previous sum.
            total_progress = 0;
            daysCompletionConter = 0;
            for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
                total_progress = (float) (total_progress + (workoutDataList.get(i).getProgress() * 4.348) / 100);

                if (workoutDataList.get(i).getProgress() >= 99) {
                    daysCompletionConter++;
                }
            }
            daysCompletionConter = daysCompletionConter + (daysCompletionConter / 3);

            progressBar.setProgress((int) total_progress);
            percentScore.setText((int) total_progress + "%");
            dayleft.setText((Constants.TOTAL_DAYS - daysCompletionConter) + " Days left");

            // notifyDataSetChanged redraws tiles from the same list object the adapter holds,
            // which setProgress just changed.
            adapter.notifyDataSetChanged();
            Log.i("progress broadcast", "" + progressValue);
        }
    };

    /**
     * Drawer entry for changing the reminder: a cancelable dialog with its own time picker, whose
     * Set button saves and schedules in the same way as the first-run panel.
     */
    private void reminderpopup() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reminder_popup);
        dialog.setCancelable(true);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling puts the drawer highlight back on item 0.
                nav_view.getMenu().getItem(0).setChecked(true);
            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TimePicker timePicker = dialog.findViewById(R.id.datePicker1reminder);
        Button set_reminder = dialog.findViewById(R.id.set_reminder);

        set_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Dismissed first so the dialog closes even if reading the picker or
                    // scheduling throws; any exception is only logged.
                    dialog.dismiss();
                    int hour, minute;

                    if (Build.VERSION.SDK_INT >= 23) {
                        hour = timePicker.getHour();
                        minute = timePicker.getMinute();
                    } else {
                        hour = timePicker.getCurrentHour();
                        minute = timePicker.getCurrentMinute();
                    }

                    commonMethods.saveBoolean("user_selection", true, context);
                    commonMethods.saveInt("notification_hour", hour, context);
                    commonMethods.saveInt("notification_minute", minute, context);

                    Log.d("ReminderCheck", "Reminder set in " + getAppPreferences(MainActivity.this).getInt("notification_hour", hour) + ":" +
                            getAppPreferences(MainActivity.this).getInt("notification_minute", minute) + ":" + 0);

                    setAlarm(getAppPreferences(MainActivity.this).getInt("notification_hour", hour),
                            getAppPreferences(MainActivity.this).getInt("notification_minute", minute), 0);

                    nav_view.getMenu().getItem(0).setChecked(true);

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });

        dialog.show();
    }

    /**
     * Confirmation before wiping all progress: yes calls restartExcercise, no only restores the
     * drawer highlight.
     */
    private void restartDialog() {

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        // If styling the window throws, the error is logged and the dialog still shows with
        // default looks.
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        } catch (Exception e) {

            e.printStackTrace();
        }

        dialog.setContentView(R.layout.restart_confirm_addialog_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView yes = dialog.findViewById(R.id.btnYes);
        TextView no = dialog.findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                    restartExcercise();

                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nav_view.getMenu().getItem(0).setChecked(true);
                dialog.dismiss();
            }

        });
        dialog.show();
    }


    /**
     * With the drawer open, back only closes it; otherwise the activity finishes through super and
     * an interstitial may show.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            String inter_back = msharedPreferences.getString("inter_30dayslist_backpress", "1");

            if (!flag && !msharedPreferences.getBoolean("dialog_flag_custom", false) && inter_back.equals("1")) {
                showInterstitialAd();
            }
        }

        // This block sits outside the if/else, so even a back press that only closes the drawer
        // schedules the default alarm while no time has been confirmed.
        if (!msharedPreferences.getBoolean("user_selection", false)) {
            Log.d("ReminderCheck", "Reminder set in " + msharedPreferences.getInt("notification_hour", hour) + ":" +
                    msharedPreferences.getInt("notification_minute", minute) + ":" + 0);

            setAlarm(msharedPreferences.getInt("notification_hour", hour),
                    msharedPreferences.getInt("notification_minute", minute), 0);
        }
    }

    /**
     * Loads one interstitial asynchronously. AbsWomenApplication.inter_adOverlap is true while the
     * ad is on screen and returns to false on dismissal, show failure or load failure. After
     * dismissal interstitial is null, so a later show finds nothing and showInterstitialAd
     * finishes instead.
     */
    private void setAdmodAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(MainActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;

                        // Each paid impression is passed to CommonMethods twice: once tagged with
                        // the ad unit string and once for the daily revenue total.
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, "YOUR_INTERSTITIAL_AD_UNIT_ID");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitial = null;
                                AbsWomenApplication.inter_adOverlap = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitial = null;
                                AbsWomenApplication.inter_adOverlap = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AbsWomenApplication.inter_adOverlap = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        AbsWomenApplication.inter_adOverlap = false;
                        interstitial = null;
                    }
                });
    }

    /**
     * Returning false means no options menu is shown in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }

    /**
     * Opens the given URI with ACTION_VIEW only when some network reports connected; otherwise a
     * toast appears. Exceptions from startActivity, such as no app for the URI, are logged and
     * swallowed.
     */
    private void actionView(String string) {

        if (isConnectedToInternet()) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(string));

                startActivity(intent);

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else {
            Toast.makeText(MainActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; false for a null
     * manager, a null or empty array, or any exception.
     */
    private boolean isConnectedToInternet() {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {

                @SuppressWarnings("deprecation")
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

                if (info != null) {

                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {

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
     * Sends a plain-text share with the app name as subject and a message ending in the store page
     * for this package name; the system picks the target app.
     */
    private void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        String shareBody = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

        String text = "Hi, i am using this amazing app " + getResources().getString(R.string.app_name) + " and its awesome!"
                + "\n\n This app keeps you fit and helps to get best results at home." + "\n\n Download the app here: \n" + shareBody;

        share.putExtra(Intent.EXTRA_TEXT, text);
        share.putExtra(Intent.EXTRA_STREAM, text);
        share.setType("text/plain");

        startActivity(share);
    }

    /**
     * Builds a feedback email whose body carries the device model, SDK string, the screen size
     * saved in onCreate and the density in dpi.
     */
    private void feedback() {

        try {

            // Looks up an installed package literally named "email"; if found, the intent is
            // pinned to it with setPackage, otherwise NameNotFoundException leads to the chooser
            // branch below.
            getApplicationContext().getPackageManager().getApplicationInfo("email", PackageManager.GET_ACTIVITIES);

            Intent sendEmail = new Intent(Intent.ACTION_SEND);
            sendEmail.setType("text/email");

            sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, (getResources().getString(R.string.app_name) + " - Feedback"));


            String displayResolution = "Screen Resolution: " + height + " * " + width + " Pixels";
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // density is a scale relative to 160 dpi, so a density of 2.75 gives 440.
            int densityDpi = (int) (metrics.density * 160f);
            String denstiy = "Density: " + String.valueOf(densityDpi) + " dpi";
            sendEmail.putExtra(Intent.EXTRA_TEXT, "System Info (" + android.os.Build.MODEL + ", SDK Version: " + android.os.Build.VERSION.SDK + ", " + displayResolution
                    + ", " + denstiy + ")\n\n");

            sendEmail.setPackage("email");

            startActivity(sendEmail);

        } catch (PackageManager.NameNotFoundException e) {

            Intent sendEmail = new Intent(Intent.ACTION_SEND);
            sendEmail.setType("text/email");

            sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, (getResources().getString(R.string.app_name) + " - Feedback"));


            String displayResolution = "Screen Resolution: " + height + " * " + width + " Pixels";
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int densityDpi = (int) (metrics.density * 160f);
            String denstiy = "Density: " + String.valueOf(densityDpi) + " dpi";
            sendEmail.putExtra(Intent.EXTRA_TEXT, "System Info (" + Build.MODEL + ", SDK Version: " + android.os.Build.VERSION.SDK + ", " + displayResolution
                    + ", " + denstiy + ")\n\n");

            // The chooser lets the user pick any app that handles the send intent.
            startActivity(Intent.createChooser(sendEmail, "Send Feedback:"));
        }
    }

    /**
     * Routes drawer items to their actions; every path then re-checks item 0, closes the drawer
     * and returns true so the selection counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.trainingplan) {

            // Nothing to open for the current screen

        } else if (id == R.id.reminder) {

            reminderpopup();

        } else if (id == R.id.restartprogress) {

            restartDialog();

        } else if (id == R.id.share) {

            shareApp();

        } else if (id == R.id.rateus) {

            // The market scheme opens the store app; if no activity handles it,
            // ActivityNotFoundException falls back to the web store page.
            String url = "market://details?id=" + getApplicationContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            } catch (ActivityNotFoundException anfe) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }

        } else if (id == R.id.feedback) {

            feedback();

        }

        nav_view.getMenu().getItem(0).setChecked(true);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * action_settings is consumed with no action; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver from onCreate; leaving it registered would leak this activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    /**
     * Restores the item 0 highlight when returning from another screen or dialog.
     */
    @Override
    public void onResume() {
        nav_view.getMenu().getItem(0).setChecked(true);
        super.onResume();
    }

    /**
     * Asks whether to redo the finished day at pos. Yes resets that day's rows to 0, reloads the
     * list into a new adapter, adjusts the header counters in place rather than recounting, then
     * opens DayActivity for that day.
     */
    public void showRepeatDialog(final int pos) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setContentView(R.layout.repeat_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        TextView yes = dialog.findViewById(R.id.btnYes);
        TextView no = dialog.findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                    // The "Day N" label for pos is the key both reset calls use.
                    String exc_id = arr.get(pos);

                    if (workoutDataList != null) {
                        // The old list is cleared before the reload, and the adapter is replaced
                        // so the grid binds to the fresh list.
                        workoutDataList.clear();
                    }

                    databaseOperations.insertExcDayData(exc_id, 0);
                    databaseOperations.insertExcCounter(exc_id, 0);

                    workoutDataList = databaseOperations.getAllDaysProgress();
                    adapter = new AllDayAdapter(MainActivity.this, workoutDataList);

                    recyclerView.getRecycledViewPool().clear();

                    recyclerView.setAdapter(adapter);

                    // One completed day is removed from the count, and one day's share (4.348) is
                    // taken off the total. For example, 43.48 becomes 39.13 and is shown as 39%.
                    // The count is days + days / 3, a multiple of four exactly when the completed
                    // days were a multiple of three; then the rest-day credit goes too.
                    daysCompletionConter -= daysCompletionConter % 4 == 0 ? 2 : 1;
                    total_progress -= 4.348;

                    dayleft.setText((Constants.TOTAL_DAYS - daysCompletionConter) + " Days left");

                    // Once the counter drops to 0 or below, the bar and text are forced to 0
                    // instead of using total_progress.
                    if (daysCompletionConter > 0) {
                        progressBar.setProgress((int) total_progress);
                        percentScore.setText((int) total_progress + "%");
                    } else {
                        progressBar.setProgress(0);
                        percentScore.setText("0%");
                    }

                    Intent i = new Intent(MainActivity.this, DayActivity.class);
                    // preData takes progress from the reloaded list, so the day starts from its
                    // reset value.
                    commonMethods.preData(exc_id, pos, workoutDataList.get(pos).getProgress(), module, MainActivity.this);
                    startActivity(i);

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resets every day's progress and counter rows to 0, keyed by the labels in arr, then rebuilds
     * the adapter and shows 0% with all days left. daysInserted is false only while the loop runs.
     */
    public void restartExcercise() {
        commonMethods.saveBoolean("daysInserted", false, context);

        for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
            String exc_id = arr.get(i);

            databaseOperations.insertExcDayData(exc_id, 0);
            databaseOperations.insertExcCounter(exc_id, 0);
        }

        commonMethods.saveBoolean("daysInserted", true, context);

        if (workoutDataList != null) {
            workoutDataList.clear();
        }

        workoutDataList = databaseOperations.getAllDaysProgress();
        adapter = new AllDayAdapter(this, workoutDataList);

        recyclerView.getRecycledViewPool().clear();

        recyclerView.setAdapter(adapter);

        progressBar.setProgress(0);
        percentScore.setText("0%");
        dayleft.setText((Constants.TOTAL_DAYS) + " Days left");

        nav_view.getMenu().getItem(0).setChecked(true);

    }

    /**
     * True only when position is exactly 4.
     */
    public boolean isRestDay(int position) {
        return position == 4;
    }

    /**
     * Shows the loaded ad over this activity, or finishes the activity when none is loaded.
     */
    private void showInterstitialAd() {
        if (interstitial != null) {
            interstitial.show(MainActivity.this);
        } else {
            finish();
        }
    }

    /**
     * Static accessors give code holding a MainActivity direct read or write access to its private
     * fields; each setter returns the value it assigned.
     */
    public static CommonMethods getCommonMethods(MainActivity mainActivity) {
        return mainActivity.commonMethods;
    }

    public static int getHour(MainActivity mainActivity) {
        return mainActivity.hour;
    }

    public static int setHour(MainActivity mainActivity, int hour) {
        return mainActivity.hour = hour;
    }

    public static int getMinute(MainActivity mainActivity) {
        return mainActivity.minute;
    }

    public static int setMinute(MainActivity mainActivity, int minute) {
        return mainActivity.minute = minute;
    }

    public static SharedPreferences getAppPreferences(MainActivity mainActivity) {
        return mainActivity.msharedPreferences;
    }

    public static boolean getFlag(MainActivity mainActivity) {
        return mainActivity.flag;
    }

    public static CoordinatorLayout getNotificationLayout(MainActivity mainActivity) {
        return mainActivity.notificationlayout;
    }

    public static double getTotalProgress(MainActivity mainActivity) {
        return mainActivity.total_progress;
    }

    public static double setTotalProgress(MainActivity mainActivity, double total_progress) {
        return mainActivity.total_progress = total_progress;
    }

    /**
     * Post-increment, so the count from before adding one is returned; decrementDaysCompletion
     * likewise returns the value from before subtracting.
     */
    public static int incrementDaysCompletion(MainActivity mainActivity) {
        return mainActivity.daysCompletionConter++;
    }

    public static int decrementDaysCompletion(MainActivity mainActivity) {
        return mainActivity.daysCompletionConter--;
    }

    public static int getWorkoutPosition(MainActivity mainActivity) {
        return mainActivity.workoutPosition;
    }

    public static int setWorkoutPosition(MainActivity mainActivity, int workoutPosition) {
        return mainActivity.workoutPosition = workoutPosition;
    }

    public static int setDaysCompletionConter(MainActivity mainActivity, int daysCompletionConter) {
        return mainActivity.daysCompletionConter = daysCompletionConter;
    }

    public static int getDaysCompletionConter(MainActivity mainActivity) {
        return mainActivity.daysCompletionConter;
    }

    public static List getWorkoutDataList(MainActivity mainActivity) {
        return mainActivity.workoutDataList;
    }

    public static List setWorkoutDataList(MainActivity mainActivity, List workoutDataList) {
        return mainActivity.workoutDataList = workoutDataList;
    }

    public static AllDayAdapter getAdapter(MainActivity mainActivity) {
        return mainActivity.adapter;
    }

    public static AllDayAdapter setAdapter2(MainActivity mainActivity, AllDayAdapter adapter) {
        return mainActivity.adapter = adapter;
    }

    public static ProgressBar getProgressBar(MainActivity mainActivity) {
        return mainActivity.progressBar;
    }

    public static TextView getPercentScore(MainActivity mainActivity) {
        return mainActivity.percentScore;
    }

    public static TextView getDayleft(MainActivity mainActivity) {
        return mainActivity.dayleft;
    }

    public static DatabaseOperations getDatabaseOperations(MainActivity mainActivity) {
        return mainActivity.databaseOperations;
    }

    public static ArrayList getArr(MainActivity mainActivity) {
        return mainActivity.arr;
    }

    public static String getModule(MainActivity mainActivity) {
        return mainActivity.module;
    }

    public static RecyclerView getRecyclerView(MainActivity mainActivity) {
        return mainActivity.recyclerView;
    }

    public static InterstitialAd setInterstitial(MainActivity mainActivity, InterstitialAd interstitial) {
        return mainActivity.interstitial = interstitial;
    }

    public static InterstitialAd getInterstitial(MainActivity mainActivity) {
        return mainActivity.interstitial;
    }

    /**
     * Same as calling showInterstitialAd on the given instance, so it also finishes that activity
     * when no ad is loaded.
     */
    public static void showInterstitial(MainActivity mainActivity) {
        mainActivity.showInterstitialAd();
    }
}
