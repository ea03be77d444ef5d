package com.evnonex.challenge.main_module_classes;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.evnonex.challenge.main_module_classes.billinglifecycleevents.BillingClientLifecycle;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.activities.AppOpenManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * The application: holds the process-wide ad flag, analytics and preferences, starts the app-open
 * ad manager, and speaks the workout cues through one TextToSpeech engine shared by both workout
 * screens.
 */
public class AbsWomenApplication extends Application implements TextToSpeech.OnInitListener {

    private static final String EARCON = "[beep]";
    private static AbsWomenApplication instance;
    /**
     * True while an interstitial is on screen, so the app-open ad does not show over it.
     */
    public static boolean inter_adOverlap = false;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static SharedPreferences sharedPref;
    private TextToSpeech textToSpeech;

    public static AbsWomenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        textToSpeech = new TextToSpeech(this, this);
        new AppOpenManager(this);
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.US);
        }
    }

    /**
     * Queues the text behind whatever is being spoken, so two calls in a row are both heard.
     */
    public void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }

    public boolean isSpeaking() {
        return textToSpeech.isSpeaking();
    }

    public void stop() {
        textToSpeech.stop();
    }

    public void addEarCorn() {
        textToSpeech.addEarcon(EARCON, getPackageName(), R.raw.beep);
    }

    public void playEarCorn() {
        textToSpeech.playEarcon(EARCON, TextToSpeech.QUEUE_ADD, null, EARCON);
    }
}
