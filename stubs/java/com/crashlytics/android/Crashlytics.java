package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics (not available here): exceptions are only logged. */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
