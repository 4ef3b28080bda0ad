package com.analytics.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics service that can't be had: events go to the device log (tag
 * "Analytics").
 */
public class Analytics {
    public static void logEvent(Context context, String category, String action) {
        Log.i("Analytics", category + ": " + action);
    }
}
