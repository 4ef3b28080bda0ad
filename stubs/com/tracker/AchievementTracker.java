package com.tracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an install and achievement tracker that can't be had: it only notes in the device
 * log (tag "AchievementTracker") that it was started and the actions it is told of.
 */
public class AchievementTracker {
    public static void init(Context context, String appId, String secretKey) {
        Log.i("AchievementTracker", "init " + appId);
    }

    public static void start() {
        Log.i("AchievementTracker", "start");
    }

    public static void actionComplete(String actionId) {
        Log.i("AchievementTracker", "action " + actionId);
    }
}
