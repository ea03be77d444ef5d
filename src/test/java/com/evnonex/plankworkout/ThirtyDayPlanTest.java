/*
 * Exercises the 30-day plan screen as a user reaches it from the plan chooser, with per-day
 * progress seeded through DatabaseOperations. Helpers open the plan, seed progress, force the day
 * grid to lay out all 30 rows, tap rows with real touch events, open drawer items from the toolbar
 * icon while drawing frames, and click dialog buttons. Tests then check seeding of days and
 * cycles, grid contents with the percent and days-left totals, what a tap opens, progress returned
 * from a workout, drawer actions, reminder alarms and notifications, and the rating prompt.
 */
package com.evnonex.plankworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.evnonex.plankworkout.activities.CrossPromoMainActivity;
import com.evnonex.plankworkout.activities.DayActivity;
import com.evnonex.plankworkout.activities.FitnessActivity;
import com.evnonex.plankworkout.activities.MainActivity;
import com.evnonex.plankworkout.activities.MainExcerciseActivity;
import com.evnonex.plankworkout.activities.RestDayActivity;
import com.evnonex.plankworkout.adapters.WorkoutData;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.List;

/** The 30-day plan: days grid and totals, day taps, drawer, reminder, notification and rating. */
public class ThirtyDayPlanTest extends AppTestBase {

    /**
     * The Robolectric application, used for the database, resources and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The plan chooser's first card opens the 30-day plan, as the user reaches it. */
    private static MainActivity openPlan() {
        Activity plans = start(FitnessActivity.class);
        plans.findViewById(R.id.cv1).performClick();
        return (MainActivity) follow(plans);
    }

    /** Seeds the plan by opening it once, stores the given progress per day, opens it again. */
    private MainActivity openPlanWith(float... progress) {
        // Opening and finishing once creates the day rows that the inserts below update;
        // progress[i] goes to Day i+1, so openPlanWith(0, 40) leaves Day 1 at 0 and Day 2 at 40.
        openPlan().finish();
        DatabaseOperations db = new DatabaseOperations(app);
        for (int i = 0; i < progress.length; i++) {
            db.insertExcDayData("Day " + (i + 1), progress[i]);
        }
        // Reopening makes the grid and totals come from the stored progress.
        return openPlan();
    }

    /** Lays the grid out tall enough for all 30 rows and returns row position's view. */
    private static View row(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.recycler);
        // RecyclerView binds only rows that fit, and findViewHolderForAdapterPosition returns null
        // for unbound ones; the exact 1080 by 20000 pixel layout makes every position bindable.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(MainActivity main, int position) {
        View row = row(main, position);
        RecyclerView grid = main.findViewById(R.id.recycler);
        // Centre of the row in the grid's coordinates, since the row is a direct child of the
        // grid.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then, 50 ms later, an up at the same point, sent through the grid itself, so
        // the tap reaches whatever handles touches there rather than a click on the row view.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets work posted by the tap, such as starting a screen or showing a dialog, run before
        // the caller checks.
        idle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A toolbar's navigation (up / drawer / close) button. */
    private static View navigationButton(Activity a, int toolbarId) {
        ViewGroup toolbar = a.findViewById(toolbarId);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Takes the first ImageButton child of the toolbar.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Draws frames for a second, which runs the drawer's slide. */
    private static void frames(Activity a) {
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // 20 draws with 50 ms of idling between them, about one second of animation frames.
        for (int i = 0; i < 20; i++) {
            a.getWindow().getDecorView().draw(new Canvas(screen));
            idle(50);
        }
    }

    /** Opens the drawer from the toolbar's drawer icon and picks the item; the drawer closes. */
    private static void drawer(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        navigationButton(main, R.id.toolbar).performClick();
        frames(main);
        // Checked open before the item is picked and closed after, so a drawer that never slid
        // fails here rather than later in the caller.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Opening twice must still leave exactly 30 rows, so seeding runs once. Each day's stored
     * cycles JSON maps exercise index to count, with one entry per name in the dayN array and
     * values from dayN_cycles, both looked up by resource name.
     */
    @Test
    public void seedsThirtyDaysOnceWithTheirDefaultCycles() throws Exception {
        openPlan();
        openPlan();
        DatabaseOperations db = new DatabaseOperations(app);
        assertEquals(30, db.CheckDBEmpty());
        List<WorkoutData> days = db.getAllDaysProgress();
        assertEquals(30, days.size());
        for (int d = 1; d <= 30; d++) {
            assertEquals("Day " + d, days.get(d - 1).getDay());
            JSONObject cycles = new JSONObject(db.getDayExcCycles("Day " + d));
            int[] defaults = app.getResources().getIntArray(
                    app.getResources().getIdentifier("day" + d + "_cycles", "array", app.getPackageName()));
            String[] names = app.getResources().getStringArray(
                    app.getResources().getIdentifier("day" + d, "array", app.getPackageName()));
            assertEquals(names.length, cycles.length());
            for (int i = 0; i < defaults.length; i++) {
                assertEquals(defaults[i], cycles.getInt(String.valueOf(i)));
            }
        }
        // Writing Day 7's cycles replaces only that day: Day 1 keeps its defaults of 15 for each
        // of its four exercises.
        db.insertExcCycles("Day 7", "{\"0\":30}");
        assertEquals("{\"0\":30}", db.getDayExcCycles("Day 7"));
        assertEquals("{\"0\":15,\"1\":15,\"2\":15,\"3\":15}", db.getDayExcCycles("Day 1"));
        // Day 31 was never seeded: reading its cycles gives null and the progress insert reports
        // 0.
        assertNull(db.getDayExcCycles("Day 31"));
        assertEquals(0, db.insertExcDayData("Day 31", 50));
    }

    @Test
    public void gridShowsRestDaysProgressAndTotals() {
        // Days 1-3 done, day 5 at 99 (done), day 6 at 98.9 (not done), day 7 half done.
        MainActivity main = openPlanWith(100, 100, 100, 0, 99, 98.9f, 50);
        // (100 * 3 + 99 + 98.9 + 50) * 4.348 / 100 = 23.8; 4 done + 1 rest-day credit = 5.
        assertEquals("23%", text(main, R.id.percentScore));
        // 4.348 is about 100 / 23, one share per non-rest day, and 23.8 truncates to 23 for both
        // the label and the bar.
        assertEquals("25 Days left", text(main, R.id.daysLeft));
        assertEquals(23, ((ProgressBar) main.findViewById(R.id.progress)).getProgress());
        // Rest days sit at positions 3, 7, 11 and so on (p % 4 == 3), that is Days 4, 8, ... 28,
        // seven in all; those rows show the rest image and title instead of a progress bar.
        for (int p = 0; p < 30; p++) {
            View row = row(main, p);
            boolean rest = p % 4 == 3;
            assertEquals(rest ? View.VISIBLE : View.GONE, row.findViewById(R.id.restImageView).getVisibility());
            assertEquals(rest ? View.GONE : View.VISIBLE, row.findViewById(R.id.progressbar).getVisibility());
            assertEquals(rest ? "Rest Day" : "Day " + (p + 1), ((TextView) row.findViewById(R.id.row_day)).getText().toString());
        }
        // Bars show whole numbers: 99 counts as done and shows 100, 98.9 drops to 98 and 50 stays
        // 50.
        assertEquals(100, ((NumberProgressBar) row(main, 4).findViewById(R.id.progressbar)).getProgress());
        assertEquals(98, ((NumberProgressBar) row(main, 5).findViewById(R.id.progressbar)).getProgress());
        assertEquals(50, ((NumberProgressBar) row(main, 6).findViewById(R.id.progressbar)).getProgress());
    }

    @Test
    public void daysLeftCreditsOneRestDayPerThreeDone() {
        // Days 1-3, 5-7 and 9-11 are done, nine in all; one credit per three done adds three, so
        // 30 - 12 = 18 days left.
        MainActivity main = openPlanWith(100, 100, 100, 0, 100, 100, 100, 0, 100, 100, 100);
        assertEquals("18 Days left", text(main, R.id.daysLeft));
    }

    @Test
    public void tapOnADayOpensItsDayScreen() {
        // Tapping position 1 opens Day 2, and the preferences carry the day name, its zero-based
        // position and its progress of 40 to the day screen.
        MainActivity main = openPlanWith(0, 40);
        tap(main, 1);
        Activity day = follow(main);
        assertEquals(DayActivity.class, day.getClass());
        assertEquals("Day 2", prefs().getString("day", null));
        assertEquals(1, prefs().getInt("day_num", -1));
        assertEquals(40f, prefs().getFloat("progress", -1), 0.01);
    }

    @Test
    public void tapOnARestDayOpensTheRestScreenAndItsBackLeaves() {
        // Position 7 is Day 8, a rest day.
        MainActivity main = openPlanWith(100, 100, 100, 100);
        tap(main, 7);
        Activity rest = follow(main);
        assertEquals(RestDayActivity.class, rest.getClass());
        // Lets the rest screen settle before its toolbar's navigation button is clicked, which
        // must finish the screen.
        idle(200);
        navigationButton(rest, R.id.restdaytoolbar).performClick();
        assertTrue(rest.isFinishing());
    }

    @Test
    public void finishedDayAsksToRepeatAndYesStartsItAgain() {
        // Day 3 at 99 counts as finished, so the tap shows a dialog instead of starting a screen.
        // No keeps the progress; Yes resets it to 0, stores the day, opens the day screen and
        // drops the grid row to 0.
        MainActivity main = openPlanWith(100, 100, 99);
        tap(main, 2);
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btnNo);
        assertFalse(dialog.isShowing());
        assertEquals(99f, new DatabaseOperations(app).getExcDayProgress("Day 3"), 0.01);

        tap(main, 2);
        click(ShadowDialog.getLatestDialog(), R.id.btnYes);
        assertEquals(0f, new DatabaseOperations(app).getExcDayProgress("Day 3"), 0.01);
        assertEquals("Day 3", prefs().getString("day", null));
        assertEquals(DayActivity.class, follow(main).getClass());
        assertEquals(0, ((NumberProgressBar) row(main, 2).findViewById(R.id.progressbar)).getProgress());
    }

    @Test
    public void workoutProgressBroadcastUpdatesGridAndTotals() {
        // Gives every media source a 1000 ms duration and no preparation delay, so playback in the
        // workout screens can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = openPlanWith(100, 0);
        tap(main, 1);
        Activity day = follow(main);
        day.findViewById(R.id.buttonTwo).performClick();
        idle(200);
        MainExcerciseActivity workout = (MainExcerciseActivity) follow(day);
        // Reporting 100 from the workout must reach the plan screen still open behind it: Day 2
        // shows 100, (100 + 100) * 4.348 / 100 = 8.7 shows as 8%, and 2 done with no rest credit
        // leaves 28 days.
        workout.dataBaseProgressUpdate(100);
        idle(0);
        assertEquals(100, ((NumberProgressBar) row(main, 1).findViewById(R.id.progressbar)).getProgress());
        assertEquals("8%", text(main, R.id.percentScore));
        assertEquals("28 Days left", text(main, R.id.daysLeft));
        assertEquals(100f, new DatabaseOperations(app).getExcDayProgress("Day 2"), 0);
    }

    @Test
    public void restartFromTheDrawerZeroesEveryDay() {
        // After Yes every stored day reads 0, and the visible totals and first row reset without
        // reopening the plan.
        MainActivity main = openPlanWith(100, 100, 100, 0, 100);
        drawer(main, R.id.restartprogress);
        click(ShadowDialog.getLatestDialog(), R.id.btnYes);
        for (WorkoutData d : new DatabaseOperations(app).getAllDaysProgress()) {
            assertEquals(0f, d.getProgress(), 0);
        }
        assertEquals("0%", text(main, R.id.percentScore));
        assertEquals("30 Days left", text(main, R.id.daysLeft));
        assertEquals(0, ((NumberProgressBar) row(main, 0).findViewById(R.id.progressbar)).getProgress());
    }

    @Test
    public void reminderFromTheDrawerSetsADailyAlarmWhoseBroadcastPostsTheNotification() throws Exception {
        MainActivity main = openPlan();
        // The drawer's reminder item shows a dialog with its own time picker; 7:45 and set must
        // schedule an alarm repeating daily at that hour and minute.
        drawer(main, R.id.reminder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.datePicker1reminder);
        picker.setHour(7);
        picker.setMinute(45);
        click(dialog, R.id.set_reminder);
        assertFalse(dialog.isShowing());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        // Sending the alarm's pending intent delivers its broadcast, which must post one
        // notification on the reminder channel with one of three texts and a big picture.
        alarm.operation.send();
        idle(0);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("reminder_notification", n.getChannelId());
        String content = n.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(content, content.equals(app.getString(R.string.local1)) || content.equals(app.getString(R.string.local2))
                || content.equals(app.getString(R.string.local3)));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        // Sending the content intent starts an activity from the application, and starting that
        // intent must give CrossPromoMainActivity.
        n.contentIntent.send();
        idle(0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrossPromoMainActivity.class, start(opened).getClass());
    }

    @Test
    public void firstRunReminderCardShowsOnceAndItsSetOrCloseSchedulesTheAlarm() {
        // The first opening shows the reminder card; a second opening hides it, so the card
        // appears only once.
        MainActivity main = openPlan();
        View card = main.findViewById(R.id.notification_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, openPlan().findViewById(R.id.notification_layout).getVisibility());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Closing the card through its toolbar's navigation button hides it and still schedules an
        // alarm at the stored notification_hour and notification_minute.
        navigationButton(main, R.id.ex_time_toolbar).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // the picker's time, already passed with its seconds zeroed, rings first tomorrow
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(prefs().getInt("notification_hour", -1), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(prefs().getInt("notification_minute", -1), at.get(Calendar.MINUTE));

        // Changing the picker to 20:05 and pressing set must leave a single alarm at the new time.
        TimePicker picker = main.findViewById(R.id.datePicker1);
        picker.setHour(20);
        picker.setMinute(5);
        main.findViewById(R.id.set).performClick();
        // The new time replaces the alarm rather than adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
    }

    @Test
    public void shareRateUsAndFeedbackSendTheirIntents() {
        MainActivity main = openPlan();
        // Share sends ACTION_SEND whose text holds this app's store link.
        drawer(main, R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.evnonex.plankworkout"));

        // Rate us first tries the market: link.
        drawer(main, R.id.rateus);
        assertEquals("market://details?id=com.evnonex.plankworkout", shadowOf(main).getNextStartedActivity().getDataString());
        // With no store app, the web page opens.
        String web = "http://play.google.com/store/apps/details?id=com.evnonex.plankworkout";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // market: link fails and the registered web link opens; it is switched off again so the
        // feedback step runs unchecked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer(main, R.id.rateus);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        drawer(main, R.id.feedback);
        // Feedback wraps a mail intent in a chooser; the address is read from the wrapped
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void ratingPromptOnceMoreThanFourDaysAreDone() {
        // 3 done + 1 rest-day credit = 4: no prompt.
        openPlanWith(100, 100, 100);
        // With fewer than five days counted, opening the plan shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // 4 done + 1 = 5: the prompt; its rate button opens this package's store page.
        MainActivity main = openPlanWith(100, 100, 100, 0, 100);
        // The dialog's positive button opens the market page for this package.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=com.evnonex.plankworkout", shadowOf(main).getNextStartedActivity().getDataString());
        // Once rated, it is not asked again.
        openPlan();
        // Opening once more after rating shows no new dialog, so the latest one is still the same
        // instance.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
