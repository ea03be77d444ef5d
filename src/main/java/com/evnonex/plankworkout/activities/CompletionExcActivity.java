/*
 * Shows the end-of-workout screen with this session's elapsed time, its exercise count and a "day
 * completed" or "finished" title, along with an optional native ad and a cross-promotion app grid
 * built from stored JSON. In the normal module it counts finished days from the database and logs
 * an analytics event on some counts. If the user has not picked a reminder, it schedules one at
 * the current time. Leaving the screen goes through onBackPressed or the share icon, which share
 * shareConter: the first attempt opens a share prompt, and later ones return to FitnessActivity.
 * When the adjusted day counter equals Constants.TOTAL_DAYS, leaving instead offers to reset all
 * thirty days.
 */
package com.evnonex.plankworkout.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonex.challenge.FirstScreenCrossPromoAdapter;
import com.evnonex.challenge.crosspromotion.AppsList;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.adapters.WorkoutData;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.listners.RecyclerItemClickListener;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CompletionExcActivity extends Activity {

	private Typeface typefacebold, typefacereg;
	private Context context;
	public CommonMethods commonMethods;
	public List<AppsList> crossPromoApps;

	private int totalExc;


	private AdmobAds admobAdsObject = null;

	private ImageView imageViewShare;
	private TextView textViewTotaTime, textViewTotExc,tryourapps,congrts_complete,txt_exc,txt_duration;
	public String moduleType, dayNumber;
	public NestedScrollView scrollView;
	private SharedPreferences.Editor editor;
	/**
	 * Holds the "purchased" preference; when true, no native ad is requested.
	 */
	private boolean flag;
	private RecyclerView recyclerView;
	private LinearLayout nativeAdContainer;
	/**
	 * Volatile because the Timer thread sets it back to true while the UI thread reads it.
	 */
	private volatile boolean clicksEnabled = true;
	/**
	 * daysCompletionConter is the adjusted count of finished days, which onBackPressed compares
	 * with Constants.TOTAL_DAYS. shareConter counts how often the share prompt has been shown, and
	 * at zero the next leave attempt opens the prompt.
	 */
	private int daysCompletionConter = 0,shareConter=0;
	private List<WorkoutData> workoutDataList;
	private LayoutInflater inflater;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView below, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		setContentView(R.layout.exc_completion_layout);
		context = this;
		nativeAdContainer = findViewById(R.id.complnativeAdContainer);

		flag = sharedPrefs.getBoolean("purchased", false);
		String nativeDayCompletion = sharedPrefs.getString("native_day_completion", "1");

		// The ad loads only for users who have not purchased, with dialog_flag_custom unset and
		// native_day_completion at "1", which is also its default.
		if(!flag && !sharedPrefs.getBoolean("dialog_flag_custom", false)) {

			if(nativeDayCompletion.equals("1")){
				AdmobAds admobAds = new AdmobAds(context, nativeAdContainer, Constants.ADMOB_ALL_EXE_COMPLETED_AD_ID);
				admobAds.refreshAd();
			}
		}

		typefacebold = Typeface.createFromAsset(context.getAssets(), "fonts/kohsantepheap_bold.ttf");
		typefacereg = Typeface.createFromAsset(context.getAssets(), "fonts/kohsantepheap_regular.ttf");
		commonMethods = new CommonMethods(context);

		Intent intent = getIntent();
		totalExc = intent.getIntExtra("totalExc", 0);

		moduleType = sharedPrefs.getString("module", "normal");

		imageViewShare = findViewById(R.id.shareimage_Congrats);
		textViewTotaTime = findViewById(R.id.congrts_duration);
		textViewTotExc = findViewById(R.id.congrts_ExNo);
		congrts_complete = findViewById(R.id.congrts_complete);

		recyclerView = findViewById(R.id.recycler_view_crosspromtion);
		tryourapps=findViewById(R.id.tryourapps);
		txt_exc=findViewById(R.id.txt_exc);
		txt_duration=findViewById(R.id.txt_duration);
		congrts_complete.setTypeface(typefacebold);
		textViewTotExc.setTypeface(typefacebold);
		textViewTotaTime.setTypeface(typefacebold);
		txt_duration.setTypeface(typefacereg);
		txt_exc.setTypeface(typefacereg);
		tryourapps.setTypeface(typefacebold);
		scrollView = findViewById(R.id.scrollViewcomplete);

		scrollView.smoothScrollTo(0, 0);
		scrollView.getParent().requestChildFocus(scrollView, scrollView);

		SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
		Gson gson = new Gson();
		String json = pref.getString("json_string", "");

		// The default "0" blanks the JSON so the promo heading is hidden. "1" and any other value
		// keep the stored list, because the switch has no default branch.
		String crossPromotionDayCompletion = sharedPrefs.getString("crosspromotion_day_completion", "0");

			switch (crossPromotionDayCompletion){
				case "0":
					json = "";
					break;
				case "1":
					break;
			}

		if (json.isEmpty()) {
			tryourapps.setVisibility(View.GONE);

		} else {
			Type type = new TypeToken<List<AppsList>>() {}.getType();
			tryourapps.setVisibility(View.VISIBLE);
			crossPromoApps = gson.fromJson(json, type);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);


			// Drops this app's own entry before the adapter gets the list, so click positions
			// index the same filtered list.
			ReomveExistingAppsListPkgName(crossPromoApps);
			FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(
					CompletionExcActivity.this, crossPromoApps);

			recyclerView.setAdapter(firstScreenCrossPromoAdapter);
			recyclerView.setLayoutManager(gridLayoutManager);
		}

		// If the startTime extra is missing, its default of 0 makes millis the whole current epoch
		// time.
		final long millis = System.currentTimeMillis() - intent.getLongExtra("startTime", 0);
		long seconds = (millis / 1000);

		// Adds this session's elapsed time to the minutes and seconds passed in, carrying seconds
		// past 59 into minutes. For example, 125 s elapsed with minutesMain 3 and secondsMain 10
		// shows "5:15", and with secondsMain 55 "6:00".
		long minutes = (seconds / 60)
				+ intent.getLongExtra("minutesMain", 0);

		long secondsPart = (seconds % 60)
				+ intent.getLongExtra("secondsMain", 0);
		minutes += secondsPart / 60;
		secondsPart %= 60;

		// Pads seconds to two digits, so 5 seconds after 3 minutes shows "3:05".
		textViewTotaTime.setText(minutes + ":" + String.format("%02d", secondsPart));
		textViewTotExc.setText(String.valueOf(totalExc));
		// Expects an extra such as "Day 7" and keeps the part after the first space, giving "7".
		// It throws if the extras or that string are missing, or if the string has no space.
		dayNumber = Objects.requireNonNull(getIntent().getExtras()).getString("begmainday").split(" ")[1];

		if(moduleType.equals("normal")) {
			congrts_complete.setText(getResources().getString(R.string.day) + " " + dayNumber + " " + getResources().getString(R.string.completed));
		}else {
			congrts_complete.setText(getResources().getString(R.string.finished));
		}

		imageViewShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores taps for one second. The Timer clears the flag on its own thread, then
				// ends.
				if (clicksEnabled) {
					clicksEnabled = false;
					final Timer buttonTimer = new Timer();
					buttonTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							clicksEnabled = true;
							buttonTimer.cancel();
						}
					}, 1000);


					// The first tap opens the share prompt, and later taps act like the back key.
					if (shareConter == 0){
						shareConfirmDialog();
					} else {
						onBackPressed();
					}
				}
			}
		});

		// Recycler View Clicks
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
				new RecyclerItemClickListener.onItemClickListener() {
					@Override
					public void OnItem(android.view.View view, int position) {
						String appPackage = crossPromoApps.get(position).getAppPackage();
						actionView("https://play.google.com/store/apps/details?id=" + appPackage);
					}
				}));

		getScreenHeightWidth();
		if (workoutDataList != null) workoutDataList.clear();
		DatabaseOperations operations = new DatabaseOperations(this);
		if(moduleType.equals("normal")){
			workoutDataList = operations.getAllDaysProgress();
			// Assumes the progress list has at least TOTAL_DAYS rows, and a progress of 99 or more
			// counts as a finished day.
			for (int i = 0;i<Constants.TOTAL_DAYS;i++) {
				if (workoutDataList.get(i).getProgress() >= 99) {
					daysCompletionConter++;
				}
			}
			// Adds a third of the count, rounded down. With 15 finished days this gives 15 + 5 =
			// 20, and since 20 % 5 == 0 the event "Days_completed_beginner_20" is logged. With 9
			// it gives 12 and nothing is logged. With 0 it gives 0, which also logs.
			daysCompletionConter = daysCompletionConter + daysCompletionConter/3;

			if (daysCompletionConter%5 == 0) {

				Log.i("jdoe", "day completion" + daysCompletionConter);
				Bundle param = new Bundle();
				param.putInt("open_time", daysCompletionConter);
				FirebaseAnalytics.getInstance(this).logEvent("Days_completed_beginner_" + daysCompletionConter, param);
			}

		} else {
			workoutDataList = operations.getAllDaysProgressInapp();
		}

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// Formats the time as hours:minutes:seconds:milliseconds with zero padding, e.g.
		// "07:05:09:042".
		String currentTime = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))
				+ ":" + String.format("%02d", calendar.get(Calendar.MINUTE))
				+ ":" + String.format("%02d", calendar.get(Calendar.SECOND))
				+ ":" + String.format("%03d", calendar.get(Calendar.MILLISECOND));

		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean reminderChecked = shared.getBoolean("user_selection", false);
		// "user_selection" false means no reminder time was chosen, so the reminder falls back to
		// the moment this screen opened.
		if (!reminderChecked) {
			Log.d("ReminderCheck", "Reminder set in Completion page");
			// Use the current time as the reminder time
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY));
			editor.putInt("notification_minute", calendar.get(Calendar.MINUTE));
			editor.apply();
			// apply() updates the in-memory preferences at once, so these reads return the hour
			// and minute just written. The alarm's seconds are fixed at 0.
			commonMethods.setAlarm(shared.getInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY)), shared.getInt("notification_minute", calendar.get(Calendar.MINUTE)),
					0);
			Log.d("ReminderCheck", "Reminder set in " + shared.getInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
					shared.getInt("notification_minute", calendar.get(Calendar.MINUTE)) + ":" + 0);
		}

	}

	/**
	 * Opens a full-screen share prompt. "Share it" dismisses the prompt and starts the app-sharing
	 * intent, while close dismisses it and finishes the activity. The counter is bumped when the
	 * prompt is shown, so whichever button is used, the next tap or back press skips the prompt.
	 */
	private void shareConfirmDialog() {

		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);

		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.share_app_dailog);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sets the full-screen size again outside the try, so the layout size is applied even if
		// the earlier window setup threw.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(true);

		Button shareit = dialog.findViewById(R.id.shareit);
		shareit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				shareAllApp();

			}
		});
		ImageView close_share = dialog.findViewById(R.id.close_share);
		close_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// Skips this activity's own back handling
				CompletionExcActivity.super.onBackPressed();
			}
		});

		dialog.show();
		shareConter++;
	}

	/**
	 * Builds a message naming the finished day for the normal module, or "advanced" otherwise,
	 * followed by a fixed store link.
	 */
	private void shareApp() {

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

		String body;
		if (moduleType.equals("normal")) {
			body = "Hi, i have finished " + getResources().getString(R.string.day) + " " + dayNumber + " of ";
		} else {
			body = "Hi, i have finished advanced ";
		}
		body = body + getResources().getString(R.string.app_name) + "\nPlease Download this app:\n "
				+ "https://play.google.com/store/apps/details?id=com.evnonex.plankworkout"
				+ " \n And start working out in your Home.";

		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
		shareIntent.putExtra(Intent.EXTRA_STREAM, body);
		shareIntent.setType("text/plain");
		startActivity(shareIntent);
	}

	private void shareAllApp() {

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

		// Builds the store link from the running package name rather than a fixed id.
		String storeUrl = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
		String body = "Hi, i am using this amazing app " + getResources().getString(R.string.app_name) + " and its awesome!\n\n This app keeps you fit and helps to get best results at home.\n\n Download the app here: "
				+ "\n" + storeUrl;

		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
		shareIntent.putExtra(Intent.EXTRA_STREAM, body);
		shareIntent.setType("text/plain");
		startActivity(shareIntent);
	}

	/**
	 * Offers a restart once every day counts as done. For AlertDialog.Builder, each later
	 * set...Button call replaces the earlier one, so the listeners given here are the ones used.
	 * OK zeroes the stored progress and counters, then opens FitnessActivity. Cancel opens
	 * MainActivity.
	 */
	public void allCompletionDialogCreate() {

		new AlertDialog.Builder(this)
				.setTitle("Congratulations !")
				.setMessage("You have completed all 30 days workouts. To achieve consistency, please repeat the exercise from day one.")
				.setPositiveButton("OK", null)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						DatabaseOperations operations = new DatabaseOperations(CompletionExcActivity.this);
						// Runs i from 1 through 30 and writes the keys "Day 1" to "Day 30" in the
						// same form as the stored day names.
						for (int i = 1; i < 31; i++) {
							String daynum = "Day " + i;
							operations.insertExcDayData(daynum, 0.0f);
							operations.insertExcCounter(daynum, 0);
						}

						Intent intent = new Intent(CompletionExcActivity.this, FitnessActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses a FitnessActivity already in the back
						// stack and drops the activities above it, instead of stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(CompletionExcActivity.this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				})
				.show();
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. Returns false when there is no
	 * connectivity service or no network info, and also when any exception is thrown.
	 */
	private boolean isConnectedToInternet() {
		try {
			ConnectivityManager connetivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connetivitymanager != null) {
				NetworkInfo networkinfo[] = connetivitymanager.getAllNetworkInfo();
				if (networkinfo != null) {
					for (NetworkInfo info : networkinfo) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Opens the link only when some network is connected, and otherwise shows a toast. A
	 * startActivity failure, such as no app able to handle the link, is caught and printed.
	 */
	private void actionView(String urlString) {
		if (isConnectedToInternet()) {
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				startActivity(myIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
		}
	}

	private void ReomveExistingAppsListPkgName(List<AppsList> apps) {
		for (int k = 0; k < apps.size(); k++) {
			if (apps.get(k).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
				// Removing shifts the next item into slot k, so k is stepped back to check that
				// slot. For [self, self, other], both self entries are removed and "other"
				// remains.
				apps.remove(k--);
			}
		}
	}

	/**
	 * Checks run in a fixed order: the all-days restart dialog first, then the one-time share
	 * prompt, and only then the return to FitnessActivity. Only that last branch calls the default
	 * back handling, which finishes this activity.
	 */
	@Override
	public void onBackPressed() {

		if (Constants.TOTAL_DAYS - daysCompletionConter == 0) {
			allCompletionDialogCreate();
		} else {
			if (shareConter == 0){
				shareConfirmDialog();
			} else {
				Intent intent = new Intent(this, FitnessActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				super.onBackPressed();
			}
		}
	}

	/**
	 * Fills a local DisplayMetrics from the default display, and none of its values are kept
	 * afterwards.
	 */
	private void getScreenHeightWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the ad reference after the platform's own teardown.
		if (admobAdsObject != null){
			admobAdsObject = null;
		}
	}

}
