// Stand-in for Facebook's AppEventsLogger, written from this project's callers. The app only reports
// paid ad impressions through it, as part of the ad service; here the events are only logged.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Logs app events under the tag "AppEventsLogger" instead of sending them anywhere.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    @NonNull
    public static AppEventsLogger newLogger(@NonNull Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(@NonNull String eventName, @Nullable Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }
}
