package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (not served from Maven Central): the crash log is the device
 * log, tag "FirebaseCrashlytics". Only the members the host calls.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal: " + throwable, throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id: " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    /** The SDK's short name for log(String), as BuglyInterface calls it. */
    public void d(String message) {
        log(message);
    }

    /** The SDK's short name for setUserId(String), as BuglyInterface calls it. */
    public void i(String id) {
        setUserId(id);
    }
}
