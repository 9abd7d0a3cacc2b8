// Plain stand-in for the unavailable Crashlytics library: reports go to android.util.Log only.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }

    /**
     * The message may be null (an exception without one); Log refuses null messages.
     */
    public static void log(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
