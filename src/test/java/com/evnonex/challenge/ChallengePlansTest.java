/*
 * These tests drive the challenge plans through their own screens under Robolectric and then check
 * what PlanDatabaseHelper stored. The plan list is reached through
 * CommonMethods.findCatgPosition(3). Each later screen is started from the intent the previous one
 * sent. A plan is built by naming it, adding exercises through the picker and saving, and each
 * picker or editor result is handed back to the screen that asked for it. The editor must be
 * paused while a result is delivered and resumed afterwards. Between taps on the add button and
 * the row menus, a little over a second of real time must pass.
 */
package com.evnonex.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.data.PlanDatabaseHelper;
import com.evnonex.plankworkout.AppTestBase;
import com.evnonex.plankworkout.utils.CommonMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Challenge plans (jobs 17-19), reached as the unlocked fourth advanced banner reaches them:
 * CommonMethods.findCatgPosition(3) opens PlanActivity.
 */
public class ChallengePlansTest extends AppTestBase {

    /**
     * A new helper is made on each call, but every helper opens the application's database, so it
     * sees whatever the activities wrote.
     */
    private PlanDatabaseHelper db() {
        return new PlanDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private Activity openPlans() {
        // The test checks that this call starts PlanActivity, then starts it from that same intent
        // so the screen gets the extras the app put there.
        new CommonMethods(RuntimeEnvironment.getApplication()).findCatgPosition(3);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), sent.getComponent().getClassName());
        return start(sent);
    }

    /** Types the name into the plan-name dialog and saves it; returns the screen it opened, if any. */
    private Intent name(Activity plans, String name) {
        // This opens the name dialog, which getLatestDialog then finds as the newest one.
        plans.findViewById(R.id.planbutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.planname)).setText(name);
        dialog.findViewById(R.id.saveplan).performClick();
        // Running posted work first lets the dialog close and any screen start before the checks.
        idle(0);
        assertFalse(dialog.isShowing());
        // The result is null when the name is refused, as for a blank or existing name in
        // namesMustBeNewAndDeletedPlansGo; otherwise it is the editor's intent.
        return shadowOf(plans).getNextStartedActivity();
    }

    private static void tap(View row) {
        // The touch goes to the parent RecyclerView rather than to the row, so the list's touch
        // handling sees a real tap.
        RecyclerView list = (RecyclerView) row.getParent();
        // The row's bounds are relative to the list, so a row at top 100 with height 60 is tapped
        // at y = 130.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN at the same point makes it a short tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * Adds the picker's row through the add button, its cycles dialog stepped up "plus" times,
     * and hands the picker's result back as the app does; returns the picked exercise's JSON.
     */
    private JSONObject pick(ActivityController<Challengeactivity> editor, int row, int plus) throws Exception {
        editor.get().findViewById(R.id.addbutton).performClick();
        Intent asked = shadowOf(editor.get()).getNextStartedActivity();
        // The picker must learn which plan it adds to, under Library.PLAN_NAME.
        assertEquals(editor.get().planName, asked.getStringExtra(Library.PLAN_NAME));
        Activity picker = start(asked);
        // The row is an index among laid-out children, so rows 0 and 1 are the first two exercises
        // while the list is unscrolled.
        tap(((RecyclerView) picker.findViewById(R.id.challrecyclerAllDaysList)).getChildAt(row));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.excdescription_exDetail)).getText().length() > 0);
        ViewGroup cycles = dialog.findViewById(R.id.countdownNumberPickers);
        for (int i = 0; i < plus; i++) {
            // Child 2 of the picker group is the plus control, so with plus = 1 the count rises by
            // one; createPlan gets Full plank at 31 this way.
            cycles.getChildAt(2).performClick();
        }
        dialog.findViewById(R.id.challcalculate).performClick();
        assertTrue(picker.isFinishing());
        // onActivityResult must reach the editor while it is paused, before it resumes, as when
        // the picker covered it.
        editor.pause();
        shadowOf(editor.get()).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        editor.resume();
        idle(0);
        Thread.sleep(1100); // the add button takes one tap a second (java.util.Timer)
        // The picker's result carries the chosen exercise as a JSON string, and createPlan reads
        // its planName.
        return new JSONObject(shadowOf(picker).getResultIntent().getStringExtra("selectedExc"));
    }

    /** Names a plan, adds Full plank at 31 and Elbow plank at 30, and saves it back to the list. */
    private void createPlan(Activity plans, String name) throws Exception {
        Intent opened = name(plans, name);
        ActivityController<Challengeactivity> editor = Robolectric.buildActivity(Challengeactivity.class, opened).setup();
        // The first pick also proves that the picker stamped the exercise with the new plan's
        // name.
        assertEquals(name, pick(editor, 0, 1).getString("planName"));
        pick(editor, 1, 0);
        // Each of the two picks must have added exactly one row to the editor.
        assertEquals(2, ((RecyclerView) editor.get().findViewById(R.id.myrecyclerview)).getAdapter().getItemCount());
        // The add button saves the plan and finishes the editor, whose result is then passed back
        // to the plan list.
        editor.get().findViewById(R.id.add).performClick();
        assertTrue(editor.get().isFinishing());
        shadowOf(plans).receiveResult(opened, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        idle(0);
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Opens the plan listed in the given row, in its stored mode. */
    private Activity openPlan(Activity plans, int row) {
        // A tap on the name text, not the row, opens the plan; follow starts the screen it sent.
        list(plans, R.id.recyclerview).getChildAt(row).findViewById(R.id.txtplan).performClick();
        return follow(plans);
    }

    @Test
    public void newPlanIsListedStartedAndCompleted() throws Exception {
        Activity plans = openPlans();
        // The plantext hint shows only while there are no plans.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.plantext).getVisibility());
        createPlan(plans, "Core");
        assertEquals(View.GONE, plans.findViewById(R.id.plantext).getVisibility());
        assertEquals("Core", ((TextView) list(plans, R.id.recyclerview).getChildAt(0).findViewById(R.id.txtplan)).getText().toString());
        List<Challenge> stored = db().getExcListByPlanName("Core");
        // Each picked exercise is stored as its own row, and each carries the plan name.
        assertEquals(2, stored.size());
        assertEquals("Core", stored.get(1).getPlanname());
        // The per-plan query returns a single row for this plan.
        assertEquals(1, db().getExcByPlanName("Core").getCount());

        Activity editor = openPlan(plans, 0);
        // A stored plan opens without the add button.
        assertEquals(View.GONE, editor.findViewById(R.id.add).getVisibility());
        editor.findViewById(R.id.start_exc).performClick();
        Activity workout = follow(editor);
        assertEquals(Challenge_MainExcerciseActivity.class, workout.getClass());
        workout.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Choosing No keeps the workout running and the dialog closed.
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing() || workout.isFinishing());
        // ready 12 s and 31 frames of 2.5 s (a one-frame hold counts seconds), then the rest
        // screen and its settings dialog
        idle(12_000 + 2500);
        // The first exercise, Full plank at 31, counts seconds, so its target shows as /31s.
        assertEquals("/31s", ((TextView) workout.findViewById(R.id.challtv_progress_max)).getText().toString());
        // The other 30 frames take 30 × 2 500 = 75 000 ms, and 1 s more lands on the rest screen.
        idle(30 * 2500 + 1_000);
        assertEquals(View.VISIBLE, workout.findViewById(R.id.challrestScreen).getVisibility());
        workout.findViewById(R.id.restframe_timer_chalen).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((ViewGroup) settings.findViewById(R.id.countdownNumberPicker)).getChildAt(0).performClick();
        settings.findViewById(R.id.calculate).performClick();
        assertEquals(24, prefs().getInt("resttime", 0));
        // 26 s covers the rest, 75 000 ms covers Elbow plank's 30 frames, and 2 s is spare, so the
        // completion screen has been started.
        idle(26_000 + 30 * 2500 + 2_000);
        Activity done = follow(workout);
        assertEquals(Challenge_CompletionExcActivity.class, done.getClass());
        // Two exercises were done.
        assertEquals("2", ((TextView) done.findViewById(R.id.challcongrts_ExNo)).getText().toString());
        assertEquals("Core", ((TextView) done.findViewById(R.id.tv_plans)).getText().toString());
        // time brought from pauses adds up with a carry: 2:05 and 1:55 make 4:00
        Activity timed = start(new Intent(done.getIntent()).putExtra("challstartTime", System.currentTimeMillis() - 125_000)
                .putExtra("challminutesMain", 1L).putExtra("challsecondsMain", 55L));
        // 125 000 ms is 2:05; the pattern allows 4:00 to 4:04 because the clock moves between
        // building the intent and reading the text.
        assertTrue(((TextView) timed.findViewById(R.id.challcongrts_duration)).getText().toString().matches("4:0[0-4]"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // One progress broadcast is sent per finished exercise.
        assertEquals(2, sent.size());
        for (Intent progress : sent) {
            assertEquals(AppUtils.WORKOUT_BROADCAST_FILTER, progress.getAction());
        }
        // The challenge AppUtils action is a different string from the main workout's, so the two
        // broadcasts do not share an action.
        assertNotEquals(com.evnonex.plankworkout.utils.AppUtils.WORKOUT_BROADCAST_FILTER, AppUtils.WORKOUT_BROADCAST_FILTER);
        // The last exercise reports progress 100.
        assertEquals(100d, sent.get(1).getDoubleExtra(AppUtils.KEY_PROGRESS, 0), 0.001);

        done.onBackPressed();
        Intent back = shadowOf(done).getNextStartedActivity();
        // Back from the completion screen returns to the plan list.
        assertEquals(PlanActivity.class.getName(), back.getComponent().getClassName());
        // The day progress stored for the plan reads 0 at this point.
        assertEquals(0f, db().getExcDayProgress("Core"), 0.001);
    }

    /** The popup windows on screen (the row's options menu). */
    @SuppressWarnings("unchecked")
    private static List<View> popups() throws Exception {
        // WindowManagerGlobal keeps each attached window's root view in mViews; popup windows have
        // PopupDecorView roots.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> popups = new ArrayList<>();
        for (View window : (List<View>) ReflectionHelpers.getField(global, "mViews")) {
            if (window.getClass().getName().contains("PopupDecorView")) {
                popups.add(window);
            }
        }
        return popups;
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop only runs for a ViewGroup, so a leaf that is not a ListView ends the search
        // with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the row's options (one menu only) and chooses item 0 (edit) or 1 (delete). */
    private void option(Activity editor, int row, int item) throws Exception {
        list(editor, R.id.myrecyclerview).getChildAt(row).findViewById(R.id.list_item_settings).performClick();
        idle(0);
        List<View> menus = popups();
        // Exactly one popup must be open, so the menu from an earlier option call has to be gone.
        assertEquals(1, menus.size());
        // The position picks the item: 0 is edit and 1 is delete.
        listIn(menus.get(0)).performItemClick(null, item, item);
        idle(0);
        Thread.sleep(1100); // the row options take one tap a second
    }

    @Test
    public void rowsAreEditedAndDeleted() throws Exception {
        Activity plans = openPlans();
        createPlan(plans, "Legs");
        Activity editor = openPlan(plans, 0);

        // untouched OK keeps the row's own 31, not the 30 the picker last stored
        option(editor, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.editcalculate).performClick();
        idle(0);
        // Position 0 is Full plank, which was picked at 31.
        assertEquals(31, db().getExcListByPlanName("Legs").get(0).getCycle());

        option(editor, 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((ViewGroup) edit.findViewById(R.id.countdownNumberPickers)).getChildAt(2).performClick();
        edit.findViewById(R.id.editcalculate).performClick();
        idle(0);
        assertEquals(32, db().getExcListByPlanName("Legs").get(0).getCycle());
        // The row's text follows the stored value at once.
        assertEquals("32s", ((TextView) list(editor, R.id.myrecyclerview).getChildAt(0).findViewById(R.id.challengeexcrotation)).getText().toString());

        // Deleting row 1, Elbow plank, removes it from both the database and the adapter.
        option(editor, 1, 1);
        List<Challenge> left = db().getExcListByPlanName("Legs");
        assertEquals(1, left.size());
        assertEquals("Full plank", left.get(0).getExcName());
        assertEquals(1, list(editor, R.id.myrecyclerview).getAdapter().getItemCount());
    }

    @Test
    public void namesMustBeNewAndDeletedPlansGo() throws Exception {
        Activity plans = openPlans();
        // A name of spaces only is refused with a toast, so no editor is opened.
        assertNull(name(plans, "   "));
        assertEquals("Enter plan name", ShadowToast.getTextOfLatestToast());
        createPlan(plans, "Arms");
        // An existing name is refused.
        assertNull(name(plans, "Arms"));
        assertEquals("Plan already exists", ShadowToast.getTextOfLatestToast());

        // Deleting the only plan empties the plan table and brings back the empty hint.
        list(plans, R.id.recyclerview).getChildAt(0).findViewById(R.id.delete).performClick();
        idle(0);
        assertTrue(db().getPlanList().isEmpty());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.plantext).getVisibility());
        Intent opened = name(plans, "Arms");
        // The deleted plan's name can be used again.
        assertEquals(Challengeactivity.class.getName(), opened.getComponent().getClassName());

        // a tap below the picker's last exercise (the adapter's hidden row) opens nothing
        Activity editor = start(opened);
        editor.findViewById(R.id.addbutton).performClick();
        RecyclerView exercises = start(shadowOf(editor).getNextStartedActivity()).findViewById(R.id.challrecyclerAllDaysList);
        // Scrolling to the last adapter position and letting 100 ms run lays out the hidden last
        // row.
        exercises.scrollToPosition(exercises.getAdapter().getItemCount() - 1);
        idle(100);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(exercises.getChildAt(exercises.getChildCount() - 1));
        // The same latest dialog means that the tap opened no new one.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
