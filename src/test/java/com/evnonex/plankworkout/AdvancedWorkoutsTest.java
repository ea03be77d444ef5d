/*
 * These tests cover the advanced workouts list, reached from FitnessActivity through its cv2 card.
 * openAdvanced waits until the remote-config defaults land in preferences, then checks that the
 * chooser's native ad stayed empty. Tapping a banner, through tapBanner, leads to one of three
 * paths, chosen by preferences: the VIP offer dialog, a video offer when VIPMODE is "0", or the
 * workout itself for a subscriber. Other tests check that the in-app cycles table is seeded only
 * once, how Subscription.getPurchaseDetails sets the subscriber flag, and which plan buttons
 * SUBSCRIPTIONMODE shows.
 */
package com.evnonex.plankworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evnonex.challenge.PlanActivity;
import com.evnonex.plankworkout.activities.AdvanceExercises;
import com.evnonex.plankworkout.activities.DayActivity;
import com.evnonex.plankworkout.activities.FitnessActivity;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.subscription.Subscription;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Every test goes through openAdvanced, so each one first asserts the stored defaults and the
 * empty ad container.
 */
public class AdvancedWorkoutsTest extends AppTestBase {

    /**
     * The advanced workouts, opened from the plan chooser as the app opens them, once the remote
     * values (here the defaults, as no config server answers) are stored.
     */
    private static Activity openAdvanced() throws InterruptedException {
        Activity plans = start(FitnessActivity.class);
        plans.findViewById(R.id.cv2).performClick();
        // The chooser's click must have started AdvanceExercises.
        Activity advanced = follow(plans);
        assertEquals(AdvanceExercises.class, advanced.getClass());
        // The loop makes at most 100 tries, each running the looper for 50 ms and sleeping 20 ms
        // of real time, so background work can post its results; if SUBSCRIPTIONMODE never
        // appears, the asserts below fail.
        for (int i = 0; i < 100 && !prefs().contains("SUBSCRIPTIONMODE"); i++) {
            idle(50);
            Thread.sleep(20);
        }
        // With no server answering, both values are the default "1".
        assertEquals("1", prefs().getString("VIPMODE", null));
        assertEquals("1", prefs().getString("SUBSCRIPTIONMODE", null));
        // The native ad of the plan chooser fails to load: its container stays empty.
        idle(100);
        ViewGroup nativeAd = plans.findViewById(R.id.fitnessnativeAdContainer);
        assertEquals(0, nativeAd.getChildCount());
        // The ad container is both empty and hidden.
        assertEquals(View.GONE, nativeAd.getVisibility());
        return advanced;
    }

    private static void tapBanner(Activity advanced, int position) {
        RecyclerView list = advanced.findViewById(R.id.list_advance_exercise);
        // A holder exists only for laid-out positions, so the list scrolls there and runs 20 ms
        // first; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        idle(20);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bodyPartImage).performClick();
        idle(0);
    }

    private static String firstExercise(Activity day) {
        RecyclerView list = day.findViewById(R.id.recyclerAllDaysList);
        // This returns the exercise name in the first laid-out row.
        return ((TextView) list.getChildAt(0).findViewById(R.id.exerciseName)).getText().toString();
    }

    @Test
    public void vipOfferShowsPlansAndBuyingLeavesUserUnpaid() throws Exception {
        Activity advanced = openAdvanced();
        tapBanner(advanced, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        RecyclerView features = offer.findViewById(R.id.productList);
        // The offer lists two entries.
        assertEquals(2, features.getAdapter().getItemCount());
        offer.findViewById(R.id.termsuse).performClick();
        Intent terms = shadowOf(advanced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms link opens a VIEW intent whose data contains "terms".
        assertTrue(terms.getDataString().contains("terms"));

        TextView monthly = offer.findViewById(R.id.startmonthly);
        assertEquals("Monthly plan", monthly.getText().toString());
        // Without a billing connection, the monthly button closes the offer and only shows the
        // internet toast.
        monthly.performClick();
        idle(100);
        assertFalse(offer.isShowing());
        assertEquals("Please check the internet connection.", ShadowToast.getTextOfLatestToast());
        // Neither the subscriber flag nor purchased is set, and no screen is opened.
        assertFalse(prefs().getBoolean("dialog_flag_custom", false));
        assertFalse(prefs().getBoolean("purchased", false));
        assertEquals(null, shadowOf(advanced).getNextStartedActivity());

        // Closing the offer leaves nothing opened either; back (no interstitial loaded) leaves.
        idle(1000);
        tapBanner(advanced, 1);
        // Closing through close_purchase opens nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_purchase).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(advanced).getNextStartedActivity());
        Toolbar toolbar = advanced.findViewById(R.id.advancedtoolbar);
        // The toolbar's navigation control is its ImageButton child; clicking it finishes the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(advanced.isFinishing());
    }

    /** With VIPMODE "0" (as the remote value may set it) the banner offers a video; the user accepts. */
    private static Activity watchVideo(int position) throws InterruptedException {
        Activity advanced = openAdvanced();
        // The value is changed after openAdvanced, because openAdvanced asserts "1".
        prefs().edit().putString("VIPMODE", "0").commit();
        tapBanner(advanced, position);
        // The Yes button accepts the video offer.
        ShadowDialog.getLatestDialog().findViewById(R.id.vediobtnYes).performClick();
        return advanced;
    }

    @Test
    public void watchVideoUnlocksAbsWorkoutWithoutAd() throws Exception {
        Activity advanced = watchVideo(0);
        // The toast shows the presentlyvideoads string.
        assertEquals(advanced.getString(R.string.presentlyvideoads), ShadowToast.getTextOfLatestToast());
        // The day screen is started at once.
        Activity day = follow(advanced);
        assertEquals(DayActivity.class, day.getClass());
        assertEquals("Plank For Abs", ((TextView) day.findViewById(R.id.mtoolbar_titles)).getText().toString());
        // Banner 0 opens Plank For Abs with eight exercises.
        assertEquals(8, ((RecyclerView) day.findViewById(R.id.recyclerAllDaysList)).getAdapter().getItemCount());
        assertEquals("Full plank", firstExercise(day));
    }

    @Test
    public void fourthBannerOpensPlans() throws Exception {
        // Banner 3 opens the challenge plan list.
        assertEquals(PlanActivity.class, follow(watchVideo(3)).getClass());
    }

    @Test
    public void subscriberGoesStraightIn() throws Exception {
        // The flag is set before the screen opens, so banner 2 goes to the workout with no dialog.
        prefs().edit().putBoolean("dialog_flag_custom", true).commit();
        Activity advanced = openAdvanced();
        tapBanner(advanced, 2);
        Activity day = follow(advanced);
        assertEquals(DayActivity.class, day.getClass());
        assertEquals("Plank Fullbody Workout", ((TextView) day.findViewById(R.id.mtoolbar_titles)).getText().toString());
        assertEquals("Traditional plank", firstExercise(day));
    }

    @Test
    public void inappTableIsSeededOnce() throws Exception {
        openAdvanced();
        DatabaseOperations db = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // CheckDBEmptyInapp returns 3 after the first visit.
        assertEquals(3, db.CheckDBEmptyInapp());
        assertEquals("{\"0\":40,\"1\":18,\"2\":18,\"3\":18,\"4\":18,\"5\":18,\"6\":18,\"7\":18}",
                db.getDayExcCyclesInapp("Day 2"));
        // The stored counts for Day 2 are overwritten so the next visit can show whether seeding
        // writes again.
        db.insertExcCyclesInapp("Day 2", "{\"0\":60}");

        // A second visit keeps the stored counts; a user the test made paid is greeted.
        prefs().edit().putBoolean("purchased", true).commit();
        openAdvanced();
        assertEquals(3, db.CheckDBEmptyInapp());
        // The edited counts survive, so the second visit did not seed over them.
        assertEquals("{\"0\":60}", db.getDayExcCyclesInapp("Day 2"));
        // With purchased true, the premium_user toast is shown.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.premium_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseDetailsSetSubscriberOnlyWithPurchases() throws Exception {
        Subscription subscription = new Subscription((AppCompatActivity) openAdvanced());
        // Response code 0 is the billing library's OK code.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        Purchase purchase = new Purchase("{\"purchaseToken\":\"t\",\"purchaseState\":1}", "");

        // A list holding one purchase sets the flag.
        subscription.getPurchaseDetails(new Purchase.PurchasesResult(ok, Collections.singletonList(purchase)));
        assertTrue(prefs().getBoolean("dialog_flag_custom", false));
        // An empty list clears it.
        subscription.getPurchaseDetails(new Purchase.PurchasesResult(ok, Collections.emptyList()));
        assertFalse(prefs().getBoolean("dialog_flag_custom", true));
        subscription.getPurchaseDetails(new Purchase.PurchasesResult(ok, Collections.singletonList(purchase)));
        // A null list also leaves the flag false after it was set true.
        subscription.getPurchaseDetails(new Purchase.PurchasesResult(ok, null));
        assertFalse(prefs().getBoolean("dialog_flag_custom", true));
    }

    @Test
    public void offerPlansFollowSubscriptionMode() throws Exception {
        Activity advanced = openAdvanced();
        // Visible plans, weekly/monthly/yearly, for SUBSCRIPTIONMODE "1".."4".
        String[] shown = {"111", "001", "100", "101"};
        for (int mode = 1; mode <= 4; mode++) {
            prefs().edit().putString("SUBSCRIPTIONMODE", String.valueOf(mode)).commit();
            tapBanner(advanced, 0);
            Dialog offer = ShadowDialog.getLatestDialog();
            String visible = "";
            for (int id : new int[]{R.id.startweekly, R.id.startmonthly, R.id.startyearly}) {
                visible += offer.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
            }
            assertEquals("mode " + mode, shown[mode - 1], visible);
            // Each offer is closed and a second passes before the next mode is tried.
            offer.findViewById(R.id.close_purchase).performClick();
            idle(1000);
        }
    }
}
