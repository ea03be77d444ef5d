/*
 * These tests drive the 30-day plan's day screen, opened by a touch on its cell in MainActivity's
 * grid. The DayActivity controller is kept in a field so the day can be paused and stopped while
 * ExcDetailsActivity is shown, then restarted and resumed to show the counts it reloads. The
 * details screen's number picker has minus at child 0, the value at child 1 and plus at child 2.
 * Counts are stored per day as a JSON object keyed by exercise position. The tests check the row
 * texts, the frame animation, saving on leave, createJsonArray's merging and the picker's limits.
 */
package com.evnonex.plankworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.plankworkout.activities.DayActivity;
import com.evnonex.plankworkout.activities.ExcDetailsActivity;
import com.evnonex.plankworkout.activities.MainActivity;
import com.evnonex.plankworkout.activities.MainExcerciseActivity;
import com.evnonex.plankworkout.database.DatabaseOperations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Day 6 of the 30-day plan (res/values/arrays.xml): Elbow plank, Raised left hand, Raised right
 * hand (one frame each, 20 s) and Left hip dips, Right hip dips (two frames each, 10 reps).
 */
@Config(qualifiers = "h900dp")
public class DayScreenTest extends AppTestBase {

    /**
     * The controller is shared by the helpers; openDay sets it, and row, openExercise and
     * returnToDay need it set.
     */
    private ActivityController<DayActivity> day;

    /** Taps the day on the 30-day grid and opens the day screen that the tap started. */
    private DayActivity openDay(int position) {
        Activity main = start(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recycler);
        // findViewByPosition returns null for cells that are not laid out; position 5 is Day 6.
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The DOWN and UP are sent 50 ms apart at the cell's centre, through the grid, so they
        // make a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The day screen is built from the intent that the grid tap started.
        day = Robolectric.buildActivity(DayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(0);
        return day.get();
    }

    private View row(int i) {
        // The child index equals the exercise position only while the list is not scrolled.
        return ((RecyclerView) day.get().findViewById(R.id.recyclerAllDaysList)).getChildAt(i);
    }

    private String rowText(int i) {
        return ((TextView) row(i).findViewById(R.id.exerciseName)).getText() + " "
                + ((TextView) row(i).findViewById(R.id.rotation)).getText();
    }

    /** Taps a row; the day screen goes to the background while the details screen is shown. */
    private ExcDetailsActivity openExercise(int i) {
        row(i).performClick();
        ExcDetailsActivity details = (ExcDetailsActivity) follow(day.get());
        // Stopping the day screen lets returnToDay's restart and resume rebuild its rows from
        // storage.
        day.pause().stop();
        return details;
    }

    private void returnToDay() {
        day.restart().resume();
        idle(0);
    }

    private static ViewGroup picker(Activity details) {
        return details.findViewById(R.id.number_picker);
    }

    private static void press(Activity details, boolean plus, int times) {
        for (int i = 0; i < times; i++) {
            picker(details).getChildAt(plus ? 2 : 0).performClick();
        }
    }

    private static String shown(Activity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static int frame(View row) {
        ImageView image = row.findViewById(R.id.animation);
        // The drawable's source resource identifies the frame that is shown.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dayListShowsExercisesAnimatedWithTheirCountsAndStarts() {
        DayActivity activity = openDay(5);
        assertEquals("Day 6", ((TextView) activity.findViewById(R.id.mtoolbar_titles)).getText());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            rows.add(rowText(i));
        }
        assertEquals(Arrays.asList("Elbow plank 20s", "Raised left hand 20s", "Raised right hand 20s",
                "Left hip dips x10", "Right hip dips x10"), rows);

        // Two frames take turns every second and loop; a one-frame hold stays still.
        int hold = frame(row(0));
        int first = frame(row(3));
        idle(1000);
        // After 1 s the two-frame row shows its other frame, and after 2 s the first again.
        assertNotEquals(first, frame(row(3)));
        idle(1000);
        assertEquals(first, frame(row(3)));
        assertEquals(hold, frame(row(0)));

        activity.findViewById(R.id.buttonTwo).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainExcerciseActivity.class.getName(), next.getComponent().getClassName());
        // The start button stores the day and a progress of 0, then finishes the day screen.
        assertEquals("Day 6", prefs().getString("dayInMainExc", null));
        assertEquals(0f, prefs().getFloat("progress", -1), 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dayWithoutValidStoredCountsStillListsItsExercises() {
        start(MainActivity.class);
        // Counts that are not JSON make every row show 0.
        new DatabaseOperations(RuntimeEnvironment.getApplication()).insertExcCycles("Day 6", "not json");
        openDay(5);
        assertEquals("Elbow plank 0s", rowText(0));
        assertEquals("Right hip dips x0", rowText(4));
    }

    @Test
    public void raisedCountIsStoredAndShownOnReturn() {
        openDay(5);
        ExcDetailsActivity details = openExercise(3);
        assertEquals("Left hip dips", shown(details, R.id.exc_details_layout_toolbar_title));
        assertEquals(details.getString(R.string.desc_left_hip_dips), shown(details, R.id.description_exDetail));
        assertEquals("cycles", shown(details, R.id.numberpicker_cycles));
        assertEquals("10", ((TextView) picker(details).getChildAt(1)).getText());
        // Two plus presses take the count from 10 to 12.
        press(details, true, 2);
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertEquals("Updated cycles", ShadowToast.getTextOfLatestToast());
        // Only position 3 changes; the other positions keep the day's defaults.
        assertEquals("{\"0\":20,\"1\":20,\"2\":20,\"3\":12,\"4\":10}",
                new DatabaseOperations(details).getDayExcCycles("Day 6"));
        returnToDay();
        assertEquals("Left hip dips x12", rowText(3));
    }

    @Test
    public void singleFrameExerciseCountsSecondsAlsoWhenLeftByTheToolbar() {
        openDay(5);
        ExcDetailsActivity details = openExercise(1);
        // A one-frame exercise counts seconds, so the toast says "Updated seconds".
        assertEquals("seconds", shown(details, R.id.numberpicker_cycles));
        press(details, true, 1);
        Toolbar toolbar = details.findViewById(R.id.exc_details_layout_mtoolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(details.isFinishing());
        assertEquals("Updated seconds", ShadowToast.getTextOfLatestToast());
        returnToDay();
        // 20 + 1 = 21 seconds.
        assertEquals("Raised left hand 21s", rowText(1));

        // Leaving unchanged stores the same count and says nothing.
        ShadowToast.reset();
        openExercise(1).onBackPressed();
        // Leaving without a change shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        returnToDay();
        assertEquals("Raised left hand 21s", rowText(1));
    }

    @Test
    public void createJsonArrayKeepsStoredTakesDefaultsAndPutsTheEdited() {
        openDay(5);
        ExcDetailsActivity details = openExercise(0);
        press(details, true, 1);
        // Position 0 is the edited one (20 + 1 = 21), position 1 keeps the stored 35, and
        // positions 2 to 4 take the defaults 20, 10 and 10.
        assertEquals("{\"0\":21,\"1\":35,\"2\":20,\"3\":10,\"4\":10}", details.createJsonArray("{\"1\":35}"));
        // A null or unreadable input gives the defaults with the edit applied.
        assertEquals("{\"0\":21,\"1\":20,\"2\":20,\"3\":10,\"4\":10}", details.createJsonArray(null));
        assertEquals("{\"0\":21,\"1\":20,\"2\":20,\"3\":10,\"4\":10}", details.createJsonArray("not json"));
        // The edited position wins over its stored value; keys past the day's length are dropped.
        assertEquals("{\"0\":21,\"1\":20,\"2\":20,\"3\":10,\"4\":9}",
                details.createJsonArray("{\"0\":99,\"4\":9,\"7\":7}"));
    }

    @Test
    public void countStaysWithinFiveAndHundred() {
        openDay(5);
        ExcDetailsActivity details = openExercise(3);
        // Ten minus presses from 10 stop at 5.
        press(details, false, 10);
        assertEquals("5", ((TextView) picker(details).getChildAt(1)).getText());
        details.onBackPressed();
        returnToDay();
        assertEquals("Left hip dips x5", rowText(3));

        details = openExercise(3);
        // A hundred plus presses from 5 would reach 105, but the count stops at 100.
        press(details, true, 100);
        assertEquals("100", ((TextView) picker(details).getChildAt(1)).getText());
        details.onBackPressed();
        returnToDay();
        assertEquals("Left hip dips x100", rowText(3));
    }
}
