package com.evnonex.plankworkout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host (README): launches the manifest's launcher activity, lets the
 * splash time pass, opens the plans from the home screen, and prints each screen with its texts.
 * Run it with `mvn -q test -Dtest=AppStart`; the test suite (classes named *Test) leaves it out.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = show(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        idle(2000);
        Activity home = show(follow(splash));
        home.findViewById(R.id.start_training).performClick();
        show(follow(home));
    }

    private static Activity show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
