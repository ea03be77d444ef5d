package com.evnonex.plankworkout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evnonex.challenge.api.RetroClient;
import com.evnonex.challenge.crosspromotion.CrossPromotionList;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;
import com.evnonex.plankworkout.utils.FirebaseRemote;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen after the splash: loads the remote settings and the cross-promotion list, and leads
 * to the workout plans. Opened from a push message, it also opens the promoted app's store page.
 */
public class CrossPromoMainActivity extends AppCompatActivity {

    public static AppEventsLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosspromo_main);
        logger = AppEventsLogger.newLogger(this);
        new FirebaseRemote(this).fetchRemoteConfig_loadingad();
        fetchCrossPromotion();
        findViewById(R.id.start_training).setOnClickListener(v -> startActivity(new Intent(this, FitnessActivity.class)));
        // A push message's notification opens this screen with the promoted app's package; a
        // re-created screen (a rotation) does not open the store page again.
        String appPackage = getIntent().getStringExtra(Constants.APP_PACKAGE_NAME);
        if (appPackage != null && savedInstanceState == null) {
            new CommonMethods(this).actionView("https://play.google.com/store/apps/details?id=" + appPackage);
        }
    }

    /**
     * Stores the promoted apps, when there are any, as "json_string" in the "user" preferences,
     * where the rest and completion screens read them.
     */
    private void fetchCrossPromotion() {
        RetroClient.getApiService().getMyJSON().enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(@NonNull Call<CrossPromotionList> call, @NonNull Response<CrossPromotionList> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getAppsList() != null
                        && !response.body().getAppsList().isEmpty()) {
                    getSharedPreferences("user", MODE_PRIVATE).edit()
                            .putString("json_string", new Gson().toJson(response.body().getAppsList())).apply();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CrossPromotionList> call, @NonNull Throwable t) {
                Log.e("TAG", "cross promotion: " + t.getMessage());
            }
        });
    }
}
