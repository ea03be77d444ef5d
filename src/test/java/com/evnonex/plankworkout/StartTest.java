/*
 * Checks the launch path by screen class: the launcher screen hands off to CrossPromoMainActivity,
 * its start button opens the FitnessActivity plan chooser, and each chooser card opens its plan
 * and stores which module was picked. The first card leads to MainActivity with module normal; a
 * second chooser started directly sends its second card to AdvanceExercises with module advanced.
 */
package com.evnonex.plankworkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.evnonex.plankworkout.activities.AdvanceExercises;
import com.evnonex.plankworkout.activities.CrossPromoMainActivity;
import com.evnonex.plankworkout.activities.FitnessActivity;
import com.evnonex.plankworkout.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void splashLeadsHomeThenToThePlans() {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Gives the splash screen 2000 ms before follow reads the screen it started.
        idle(2000);
        Activity home = follow(splash);
        assertEquals(CrossPromoMainActivity.class, home.getClass());
        home.findViewById(R.id.start_training).performClick();
        Activity plans = follow(home);
        assertEquals(FitnessActivity.class, plans.getClass());

        plans.findViewById(R.id.cv1).performClick();
        assertEquals(MainActivity.class, follow(plans).getClass());
        assertEquals("normal", prefs().getString("module", null));

        Activity plans2 = start(FitnessActivity.class);
        plans2.findViewById(R.id.cv2).performClick();
        assertEquals(AdvanceExercises.class, follow(plans2).getClass());
        assertEquals("advanced", prefs().getString("module", null));
    }
}
