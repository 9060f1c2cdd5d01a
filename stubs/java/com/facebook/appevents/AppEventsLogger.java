/*
 * Stand-in for the ad network's event logger, which is not rebuilt here: it has only the members
 * that the app calls, and it writes each event to the log instead of sending it anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
