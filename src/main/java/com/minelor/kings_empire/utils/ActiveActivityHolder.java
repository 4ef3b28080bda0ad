package com.minelor.kings_empire.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.minelor.kings_empire.model.player.PlayerProfile;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The screen in front (set by BaseActivity), the app's preferences, resources looked up by name,
 * and the number, time and date formats of the game.
 */
public class ActiveActivityHolder {
    public static final String ACTION_GCM_UNREGISTER = "com.minelor.kings_empire.GCM_UNREGISTER";
    /** The activity in front; screens post their UI work to it. */
    public static Activity currentActivity;
    /** Set when a notification must go through the start screen's check first. */
    public static boolean checkRequired;
    private static Context appContext;

    /** Remembers the application of a screen, for lookups when no screen is in front. */
    public static void setContext(Context context) {
        // Keeps the application rather than the screen, so a finished screen is not held here.
        appContext = context.getApplicationContext();
    }

    /** The screen in front, or the application when there is none. */
    public static Context getContext() {
        // Lookups fall back to the application when no screen is in front.
        return currentActivity != null ? currentActivity : appContext;
    }

    /** The start screen has finished: no screen is in front until the next one shows. */
    public static void clearActivities() {
        currentActivity = null;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceFingerprint() {
        return Build.FINGERPRINT;
    }

    /** The code a friend enters to be counted as invited by this player. */
    public static String getInviteCode() {
        // The player id in base 36, upper case: 123456 gives "2N9C"; a non-numeric id throws.
        return Long.toString(Long.parseLong(PlayerProfile.getInstance().getPlayerId()), 36).toUpperCase();
    }

    public static SharedPreferences getPreferences() {
        // Private file "kings_empire"; getPrefs returns these same preferences.
        return getContext().getSharedPreferences("kings_empire", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    /** The string resource of that name, or "" when there is none. */
    public static String getString(String name) {
        Context context = getContext();
        // No context and no such resource both give id 0.
        int id = context == null ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getLocalizedString(String name) {
        return getString(name);
    }

    public static String localize(String name) {
        return getString(name);
    }

    /** The drawable resource of that name, or null when there is none. */
    public static Drawable getDrawable(String name) {
        Context context = getContext();
        int id = context == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /** A count, grouped: 12,345. */
    public static String format(int count) {
        // Grouping follows the device locale: 12345 is "12,345" in English.
        return NumberFormat.getInstance().format(count);
    }

    /** A duration in seconds: 1:02:03. */
    public static String format(long seconds) {
        // seconds must fit in an int; the cast drops the higher bits.
        return formatTime((int) seconds, true);
    }

    /** An amount, grouped or plain. */
    public static String formatDetailed(long amount, boolean grouped) {
        return grouped ? NumberFormat.getInstance().format(amount) : String.valueOf(amount);
    }

    /** A duration in seconds as h:mm:ss, or m:ss under an hour when withHours is false. */
    public static String formatTime(int seconds, boolean withHours) {
        // Negative durations show as zero.
        int s = Math.max(0, seconds);
        if (!withHours && s < 3600) {
            // Under an hour without hours: 125 gives "2:05".
            return String.format("%d:%02d", s / 60, s % 60);
        }
        // 3723 gives "1:02:03"; hours are not capped at 24.
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static String formatDuration(int seconds, boolean withHours) {
        return formatTime(seconds, withHours);
    }

    public static String formatDuration(long seconds) {
        return formatTime((int) seconds, true);
    }

    /** A date given in seconds since 1970. */
    public static String formatTime(long epochSeconds) {
        // Uses the device time zone: 0 is "1970-01-01 00:00" only in UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epochSeconds * 1000L));
    }
}
