/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics, which no registry here serves.
 * recordException writes the exception with its stack trace to the log (tag "FirebaseCrashlytics"),
 * where a person or a test (Robolectric's ShadowLog) can read it. Nothing is stored or sent.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Logs a non-fatal exception; a null one is ignored with a warning, as the library does. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        Log.w(TAG, "recordException", throwable);
    }
}
