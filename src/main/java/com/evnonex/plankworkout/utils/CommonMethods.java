/*
 * Groups helpers that one Context-bound instance exposes: ad-revenue reporting to Firebase
 * Analytics and a second event logger, writes to the default SharedPreferences, opening links, a
 * connectivity check, full-screen window setup, a daily repeating alarm and a locale switch. The
 * constructor's context is used for system services, starting activities and most preference
 * access, though several methods take their own Context argument instead. Revenue logging goes
 * through static analytics objects and a preferences instance held by other classes, so those must
 * already be set. findCatgPosition chains the pieces: it logs an event, stores selection data
 * through inappData and starts the next screen.
 */
package com.evnonex.plankworkout.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.challenge.PlanActivity;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.plankworkout.activities.CrossPromoMainActivity;
import com.evnonex.plankworkout.activities.DayActivity;
import com.evnonex.plankworkout.receiver.NotificationReceiver;

import java.util.Calendar;
import java.util.Locale;

public class CommonMethods {
    /**
     * Filled in again on each setAlarm call; it stays null until setAlarm first runs.
     */
    public AlarmManager alarmManager;
    /**
     * Created once with the construction time, so setAlarm changes only hour, minute and second
     * and keeps that date and millisecond value.
     */
    public Calendar calendar = Calendar.getInstance();
    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    /**
     * The currency is always sent as "USD", whatever currency the ad reported.
     */
    private void LogTroasFirebaseAdRevenueEvent(float revenue) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseLogEvents("Daily_Ads_Revenue", bundle);
    }

    /**
     * Requires CrossPromoMainActivity.logger to be set before any call; it is read fresh each
     * time.
     */
    private void facebookLogEvents(String eventName, Bundle params) {
        CrossPromoMainActivity.logger.logEvent(eventName, params);
    }

    /**
     * Requires AbsWomenApplication.mFirebaseAnalytics to be set before any call.
     */
    private void firebaseLogEvents(String eventName, Bundle params) {
        AbsWomenApplication.mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Adds each impression's revenue to a running total in "TroasCache" and logs it only once the
     * total reaches 0.01, then resets it to 0. Example: cache 0.004 plus 3000 micros (0.003) gives
     * 0.007, which is stored; a later 5000 micros makes 0.012, which is logged and the cache
     * cleared. The sum is cast to float, so small rounding is possible.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {

        SharedPreferences.Editor prefsEditor = AbsWomenApplication.sharedPref.edit();
        double revenue = adValue.getValueMicros() / 1000000.0;
        float TrueRoas = (float) (AbsWomenApplication.sharedPref.getFloat("TroasCache", 0) + revenue);
        if (TrueRoas >= 0.01) {
            LogTroasFirebaseAdRevenueEvent(TrueRoas);
            prefsEditor.putFloat("TroasCache", 0);
        } else {
            prefsEditor.putFloat("TroasCache", TrueRoas);
        }
        // commit is synchronous, so the new cache value is on disk before the method returns and
        // the next impression reads it.
        prefsEditor.commit();
    }

    /**
     * Sends one identical "paid_ad_impression" event to both Firebase and the second logger.
     * Example: 1500 micros becomes value 0.0015; the precision type int is sent as its decimal
     * string.
     */
    public void Paid_Ad_Impression(AdValue adValue, String adunitid) {

        Bundle bundle = new Bundle();
        double revenue = adValue.getValueMicros() / 1000000.0;
        bundle.putDouble("value", revenue);
        Log.e("TAG", "Paid_Ad_Impression revenue: " + revenue);
        bundle.putString("currency", adValue.getCurrencyCode());
        bundle.putString("precision", String.valueOf(adValue.getPrecisionType()));
        bundle.putString("adunitid", adunitid);
        bundle.putString("network", "Admob");
        firebaseLogEvents("paid_ad_impression", bundle);
        facebookLogEvents("paid_ad_impression", bundle);
    }

    /**
     * Nothing is launched when offline; instead a short toast is shown.
     */
    public void actionView(String applicationLink) {
        if (isConnectedToInternet()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(applicationLink));
                context.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The event name is case_title and case_key joined with no separator, and case_key is also
     * sent under "open_homepage".
     */
    public void eventLogs(Context context, String case_title, String case_key) {
        Bundle params = new Bundle();
        params.putString("open_homepage", case_key);
        FirebaseAnalytics.getInstance(context).logEvent(case_title + case_key, params);

    }

    /**
     * apply writes memory at once and disk in the background, so readers in this process see the
     * value immediately.
     */
    public void saveString(String key, String value, Context context) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putString(key, value);
        sp.apply();
    }

    public void saveBoolean(String key, boolean val, Context context) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putBoolean(key, val);
        sp.apply();

    }

    /**
     * val is unboxed by putInt, so a null val throws.
     */
    public void saveInt(String key, Integer val, Context context) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putInt(key, val);
        sp.apply();

    }

    public void findCatgPositionPlank(int catPosition) {
    }

    /**
     * Maps positions 0 to 3 onto paths 1 to 4 and a title. Example: catPosition 1 gives path 2 and
     * title "Plank For LosebellyFat", logs "PurchasedPlank For LosebellyFat_workout_event", stores
     * inappData("advanced", 2, module, title) and opens DayActivity. Any other position keeps path
     * 0 and title null, so the event name contains "null" and the DayActivity branch runs.
     */
    public void findCatgPosition(int catPosition) {
        String title = null;
        int path = 0;
        switch (catPosition) {
            case 0:
                path = 1;
                title = "Plank For Abs";
                break;
            case 1:
                path = 2;
                title = "Plank For LosebellyFat";
                break;
            case 2:
                path = 3;
                title = "Plank Fullbody Workout";
                break;
            case 3:
                path = 4;
                title = "Plank Challenge";
                break;
        }
        Bundle params = new Bundle();
        params.putString("open_time", title);
        FirebaseAnalytics.getInstance(context).logEvent("Purchased" + title + "_workout_event", params);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Read before any write below; when "module" is absent, "normal" is what inappData stores.
        String modulename = (sp.getString("module", "normal"));
        Intent i;


        // Only path 4 goes to PlanActivity and skips storing selection data.
        if (path != 4) {
            i = new Intent(context, DayActivity.class);

            saveString("module", sp.getString("module", "normal"), context);
            inappData("advanced", path, modulename, title, context);
        } else {
            i = new Intent(context, PlanActivity.class);
        }
        // Needed because the stored context may not be an Activity, and starting an activity from
        // a non-Activity context requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * Shares the "day" and "module" keys with preData, so whichever of the two runs last wins for
     * those keys; the day number goes to "inappday_num", not "day_num".
     */
    public void inappData(String day, int day_num, String module, String name, Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString("day", day);
        ed.putInt("inappday_num", day_num);
        ed.putString("module", module);
        ed.putString("name", name);
        ed.apply();
    }

    /**
     * Writes "day_num" and "progress" alongside the shared "day" and "module" keys.
     */
    public void preData(String day, int day_num, float Progress, String module, Context context) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString("day", day);
        ed.putInt("day_num", day_num);
        ed.putFloat("progress", Progress);
        ed.putString("module", module);
        ed.apply();
    }

    /**
     * Returns true as soon as any listed network reports CONNECTED; a missing service, an empty
     * list or any exception yields false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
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
     * requestWindowFeature must run before the activity sets its content view, otherwise the
     * framework throws.
     */
    public void settingWindowFeature(AppCompatActivity activity) {
        //Remove notification bar
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Cancels any earlier alarm and schedules a broadcast to NotificationReceiver at the given
     * time of the construction-day date, repeating every day. If that time has already passed, the
     * alarm fires right away and then daily.
     */
    public void setAlarm(int hour, int minute, int second) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        Intent alarmIntent1 = new Intent(context, NotificationReceiver.class);
        alarmIntent1.getIntExtra("RequestCode", 100);
        // Request code 100 and the same receiver component make this PendingIntent match the one
        // registered last time, so cancel removes the old alarm.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 100, alarmIntent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
        Intent myIntent = new Intent(context.getApplicationContext(), NotificationReceiver.class);
        // FLAG_IMMUTABLE states the mutability that newer Android versions require when a
        // PendingIntent is created.
        pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 100, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Changes the locale in the shared Configuration of this context's Resources, so resources
     * looked up afterwards through it use the new language.
     */
    public void updateLocale(String language) {

        Locale locale = new Locale(language);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

}
