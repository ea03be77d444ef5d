/*
 * Shows a loading layout for two seconds, then opens CrossPromoMainActivity and finishes. The
 * timer is created in each onResume and cancelled in onPause, so leaving the screen and returning
 * restarts the full two seconds. When the activity is not the root of its task, it finishes at
 * once.
 */
package com.evnonex.plankworkout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.plankworkout.R;

public class Spleshscreen extends AppCompatActivity {

    public CountDownTimer splashTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);
        // Not being task root means the splash was launched on top of an existing task, so it
        // closes instead of starting the app flow again.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (splashTimer != null) {
            splashTimer.cancel();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 2000 ms total with ticks every 1000 ms; onTick does nothing, and only onFinish acts.
        splashTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onFinish() {

                Intent intent = new Intent(Spleshscreen.this, CrossPromoMainActivity.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }
}
