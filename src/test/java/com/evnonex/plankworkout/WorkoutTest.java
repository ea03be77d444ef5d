/*
 * Runs Day 1 of the workout under Robolectric the way a user would: it taps the first cell of the
 * 30-day grid, presses Start, follows each started activity and moves time forward with idle. The
 * tests then check the views, the progress stored in the database and sent by broadcast, the
 * spoken text and the media player's state. Helper methods read text from an activity or a dialog,
 * find the newest progress broadcast and list the lines spoken by the latest TextToSpeech
 * instance. The grid field is set by startDayOne so that a test can read the grid's labels after
 * the workout has finished.
 */
package com.evnonex.plankworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.plankworkout.activities.CompletionExcActivity;
import com.evnonex.plankworkout.activities.FitnessActivity;
import com.evnonex.plankworkout.activities.MainActivity;
import com.evnonex.plankworkout.activities.MainExcerciseActivity;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * The workout (Day 1: four single-frame exercises of 15 s) reached from the 30-day grid and the
 * day's Start button, and the completion screen.
 */
public class WorkoutTest extends AppTestBase {

    /**
     * The application context that the database and preference-file reads use; it is not tied to
     * any activity under test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Null until startDayOne runs. The grid stays alive behind the workout, so its days-left label
     * can be read once Day 1 is finished.
     */
    private Activity grid;

    /** The host's media player needs to know each sound: here every source lasts ten minutes. */
    @Before
    public void sounds() {
        // The second MediaInfo argument is a preparation delay of 0, so each prepare completes at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Stored before any activity starts, so every screen launched later finds "module" already
        // set.
        prefs().edit().putString("module", "normal").apply();
    }

    /** Opens Day 1 on the 30-day grid and presses Start, as a user does. */
    private MainExcerciseActivity startDayOne() {
        grid = start(MainActivity.class);
        RecyclerView days = grid.findViewById(R.id.recycler);
        // Position 0 is Day 1's cell. findViewByPosition returns null if the cell is not laid out,
        // and the next line would then throw.
        View row = days.getLayoutManager().findViewByPosition(0);
        // Aims at the centre of the cell. The cell's left and top are relative to the
        // RecyclerView, which is the view that receives the events.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that goes through the list's
        // own touch handling rather than through performClick.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Activity day = follow(grid);
        day.findViewById(R.id.buttonTwo).performClick();
        // Lets the work posted by the Start click run before the activity it started is followed.
        idle(200);
        return (MainExcerciseActivity) follow(day);
    }

    /** Taps a button that the screen guards against repeat taps with a real-time timer. */
    private static void tapGuarded(MainExcerciseActivity w, int id) throws InterruptedException {
        // The guard runs on real time, which idle does not advance, so this waits up to 60 × 50 ms
        // = 3 s. If the guard is still closed after that, it clicks anyway and the later
        // assertions fail.
        for (int i = 0; i < 60 && !MainExcerciseActivity.isClicksEnabled(w); i++) {
            Thread.sleep(50);
        }
        w.findViewById(id).performClick();
        idle(0);
    }

    private static String text(Object screen, int id) {
        // Dialog and Activity share no findViewById supertype, hence the branch. An id that is not
        // a TextView throws ClassCastException.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private float dayOneProgress() {
        return new DatabaseOperations(app).getExcDayProgress("Day 1");
    }

    private double lastBroadcastProgress() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks from the newest intent backward, so only the latest progress broadcast counts. The
        // -1 default shows up if that broadcast carries no progress extra.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (AppUtils.WORKOUT_BROADCAST_FILTER.equals(sent.get(i).getAction())) {
                return sent.get(i).getDoubleExtra(AppUtils.KEY_PROGRESS, -1);
            }
        }
        throw new AssertionError("no progress broadcast");
    }

    private static List<String> spoken() {
        // The spoken list comes from the most recently created TextToSpeech, which is expected to
        // be the workout screen's.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void dayOneRunsFromTheGridToTheCompletionScreen() throws InterruptedException {
        MainExcerciseActivity w = startDayOne();
        assertTrue(shown(w, R.id.readytogo_layout));
        assertEquals("Full plank", text(w, R.id.excNameInReadyToGo));
        assertTrue(spoken().contains("ready to go "));

        // the ready countdown: pause holds it, play goes on from where it stood
        w.findViewById(R.id.floatingPlay).performClick();
        String held = text(w, R.id.counting);
        idle(3000);
        assertEquals(held, text(w, R.id.counting));
        w.findViewById(R.id.floatingPlay).performClick();
        // Ten seconds is more than the ready countdown has left, so the exercise screen is showing
        // afterwards.
        idle(10000);
        assertTrue(shown(w, R.id.main_exc_layout));
        assertEquals("Full plank", text(w, R.id.excName));
        // One progress child per exercise, and Day 1 has four.
        assertEquals(4, ((ViewGroup) w.findViewById(R.id.hLayoutprogress)).getChildCount());
        // a single frame counts seconds
        assertEquals("/15s", text(w, R.id.tv_progress_max));
        assertTrue(text(w, R.id.timerTop).matches("\\d+"));

        tapGuarded(w, R.id.pauseMainExcersise);
        held = text(w, R.id.tv_progress);
        idle(3000);
        assertEquals(held, text(w, R.id.tv_progress));
        tapGuarded(w, R.id.resumeMainExcersise);
        idle(2000);
        // Two simulated seconds after resuming, the progress text must have moved on.
        assertFalse(held.equals(text(w, R.id.tv_progress)));

        tapGuarded(w, R.id.help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Full plank", text(help, R.id.dialogexcName));
        help.dismiss();
        // Closing help leaves the exercise paused with its resume button showing, so it must be
        // resumed before skipping.
        assertTrue(shown(w, R.id.resumeMainExcersise));
        tapGuarded(w, R.id.resumeMainExcersise);

        // Skipping ends Full plank early and shows the rest screen with the next exercise and its
        // 15 s length.
        tapGuarded(w, R.id.skip_exc);
        assertTrue(shown(w, R.id.restScreen));
        assertEquals("Elbow plank", text(w, R.id.nextExerciseName));
        assertEquals("15s", text(w, R.id.nextExerciseCycles));
        w.findViewById(R.id.pauseRestTime).performClick();
        held = text(w, R.id.rest_counting);
        idle(3000);
        assertEquals(held, text(w, R.id.rest_counting));
        w.findViewById(R.id.resumeRestTime).performClick();
        idle(3000);
        // Parsed as numbers so that, for example, 9 < 10 compares correctly.
        assertTrue(Integer.parseInt(text(w, R.id.rest_counting)) < Integer.parseInt(held));

        // Allows up to 300 simulated seconds for the remaining three exercises and their rests to
        // run out on their own.
        for (int i = 0; i < 300 && !w.isFinishing(); i++) {
            idle(1000);
        }
        assertTrue(w.isFinishing());
        // Four finished exercises × 25 = 100.
        assertEquals(100f, dayOneProgress(), 0.001);
        assertEquals(100.0, lastBroadcastProgress(), 0.001);
        // Thirty days minus the finished Day 1 gives 29.
        assertEquals("29 Days left", text(grid, R.id.daysLeft));

        Activity done = follow(w);
        assertEquals(CompletionExcActivity.class, done.getClass());
        assertEquals("4", text(done, R.id.congrts_ExNo));
        assertEquals("Day 1 Completed", text(done, R.id.congrts_complete));
    }

    @Test
    public void sharesPreviousRestTimeMusicAndSpeech() throws InterruptedException {
        MainExcerciseActivity w = startDayOne();
        // Skips the ready countdown. After 3 s the music plays and "2" appears among the spoken
        // lines.
        w.findViewById(R.id.skip).performClick();
        idle(3000);
        assertTrue(w.mediaPlayer1.isPlaying());
        assertTrue(spoken().contains("2"));

        // both toggles store "off" and are obeyed at once and at the next exercise
        w.findViewById(R.id.desc_on_off).performClick();
        w.findViewById(R.id.music_on_off).performClick();
        assertTrue(prefs().getBoolean("DESC_ON_OFF", false));
        assertTrue(prefs().getBoolean("MUSIC_ON_OFF", false));
        assertFalse(w.mediaPlayer1.isPlaying());
        int said = spoken().size();

        // each finished exercise stores and broadcasts one share: 100 / 4
        tapGuarded(w, R.id.skip_exc);
        assertEquals(25f, dayOneProgress(), 0.001);
        assertEquals(25.0, lastBroadcastProgress(), 0.001);

        // the settings dialog's rest time is saved and used for the rest
        w.findViewById(R.id.restframe_timer).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ViewGroup restPicker = settings.findViewById(R.id.countdownNumberPicker);
        // Child 0 is the minus button. Fifteen taps reach the picker's minimum from any starting
        // value, because each step stops at min.
        for (int i = 0; i < 15; i++) {
            restPicker.getChildAt(0).performClick();
        }
        ((ViewGroup) settings.findViewById(R.id.countdownNumberPickerframe)).getChildAt(2).performClick();
        settings.findViewById(R.id.calculate).performClick();
        idle(0);
        String timerFile = app.getString(R.string.timer_fref_file_name);
        assertEquals(10, app.getSharedPreferences(timerFile, 0).getInt("resttime", 0));
        assertEquals(2000, app.getSharedPreferences(timerFile, 0).getInt("settheFrameDuration", 0));
        assertEquals(12, ((ProgressBar) w.findViewById(R.id.rest_timer)).getMax());

        // said is reset after the skip, so the check three seconds later covers only the new
        // exercise.
        w.findViewById(R.id.skipRestTime).performClick();
        said = spoken().size();
        idle(3000);
        assertEquals("Elbow plank", text(w, R.id.excName));
        assertFalse(w.mediaPlayer1.isPlaying());
        // With descriptions off, starting Elbow plank adds no spoken lines.
        assertEquals(said, spoken().size());
        w.findViewById(R.id.music_on_off).performClick();
        w.findViewById(R.id.desc_on_off).performClick();
        // Turning music back on starts the player again, looping.
        assertTrue(w.mediaPlayer1.isPlaying() && w.mediaPlayer1.isLooping());
        assertFalse(prefs().getBoolean("DESC_ON_OFF", true));

        // previous takes the share back off
        tapGuarded(w, R.id.previous_exc);
        idle(1000);
        assertEquals("Full plank", text(w, R.id.excName));
        // 25 − 25 = 0, so going back removes the share that the skip added.
        assertEquals(0f, dayOneProgress(), 0.001);
        assertEquals(0.0, lastBroadcastProgress(), 0.001);

        // the next rest runs with the saved time
        tapGuarded(w, R.id.skip_exc);
        assertEquals(12, ((ProgressBar) w.findViewById(R.id.rest_timer)).getMax());
        assertEquals(25f, dayOneProgress(), 0.001);

        // back asks first; No stays, Yes leaves
        w.onBackPressed();
        // Back opens a confirmation dialog, and No closes it without finishing the workout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(w.isFinishing());
        w.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(w.isFinishing());
    }

    private Activity completion() {
        // The start time is 125 000 ms ago and 1 min 10 s is carried in, giving 3:15 plus the
        // test's own runtime.
        Intent intent = new Intent(app, CompletionExcActivity.class)
                .putExtra("begmainday", "Day 1").putExtra("totalExc", 4)
                .putExtra("startTime", System.currentTimeMillis() - 125000)
                .putExtra("minutesMain", 1L).putExtra("secondsMain", 10L);
        return start(intent);
    }

    @Test
    public void completionSharesGoesBackAndResetsAllThirtyDays() {
        start(MainActivity.class);
        Activity done = completion();
        // 125 s since the start plus the 1:10 brought along, and the few seconds this test takes
        assertTrue(text(done, R.id.congrts_duration).matches("3:1[5-9]"));
        // The completion screen is expected to have scheduled an alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        done.onBackPressed();
        // The first back opens a dialog whose share button sends an ACTION_SEND text that includes
        // the package name.
        ShadowDialog.getLatestDialog().findViewById(R.id.shareit).performClick();
        Intent share = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        // A second back goes to FitnessActivity and finishes the completion screen.
        done.onBackPressed();
        assertEquals(FitnessActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());

        // all 23 workout days done (rest days are credited): the reset dialog
        DatabaseOperations db = new DatabaseOperations(app);
        for (int day = 1; day <= 30; day++) {
            // Days 4, 8, …, 28 (seven days) are skipped, so 30 − 7 = 23 days are stored at 100.
            if (day % 4 != 0) {
                db.insertExcDayData("Day " + day, 100f);
            }
        }
        Activity all = completion();
        all.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps all progress and opens the grid. The positive button, pressed
        // below, sets all thirty days to 0 and opens FitnessActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100f, dayOneProgress(), 0.001);
        all.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(FitnessActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        for (int day = 1; day <= 30; day++) {
            assertEquals(0f, db.getExcDayProgress("Day " + day), 0.001);
        }
    }
}
