/*
 * Wraps android.util.Log in static methods, with one static debugEnabled flag deciding whether
 * debug, info, verbose and warning messages are written. Errors and exceptions bypass the flag and
 * are also passed on, to LogE and to Firebase Crashlytics respectively. logEvent sends a Firebase
 * Analytics event and echoes it to logcat.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 打印LOG的封装类，正式运营时可以选择是否开启DebugEnabled来隐藏日志信息
 *
 */
public abstract class Logger {
    /**
     * Off by default, so the gated methods print nothing until setDebugEnabled(true) is called.
     */
    private static boolean debugEnabled = false;

    // ---------------------------- static methods --------------------------->

    // the short names that the push service uses
    public static void d(String tag, String msg) { logDebug(tag, msg); }
    /**
     * Each short name only forwards to its long counterpart, so it obeys the same flag.
     */
    public static void i(String tag, String msg) { logInfo(tag, msg); }
    public static void w(String tag, String msg) { logWarning(tag, msg); }
    public static void e(String tag, Exception ex) { logException(tag, ex); }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            // With the flag on, a debug message goes to LogD of the imported interface as well as
            // to logcat.
            com.minelor.spartanwar.bugly.BuglyInterface.LogD(tag, msg);
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
        com.minelor.spartanwar.bugly.BuglyInterface.LogE(tag, msg);
    }

    /**
     * A null exception is ignored. Otherwise the stack trace goes to logcat, and Crashlytics gets
     * both a recorded exception and a log line carrying the tag.
     */
    public static void logException(String tag, Exception ex) {
        if (ex != null) {
            Log.e(tag, Log.getStackTraceString(ex));
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("Exception: " + tag + "\n" + ex);
        }

    }

    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }
    public static void logEvent(Context context, String eventName, String itemTitle, String customValue) {
        Bundle bundle = new Bundle();
        bundle.putString("method", itemTitle);
        bundle.putString("value", customValue);
        bundle.putString("content_type", "EVENT");
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        // Written at warning level regardless of debugEnabled, so every analytics event also shows
        // up in logcat.
        Log.w("CustomEvent", String.format("logEvent eventName:%s, value:%s", eventName, bundle));
    }

    /**
     * 判断是否打开了调试模式。
     *
     * @return true使用打开DEBUG模式。
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 打开用于调试的日志显示功能。
     *
     * @param value true启用DEBUG模式。
     */
    public static void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }
}
