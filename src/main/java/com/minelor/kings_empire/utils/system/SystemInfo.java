package com.minelor.kings_empire.utils.system;

/**
 * What the start screen found out about the device and the build, for the other screens.
 */
public class SystemInfo {
    public static int screenWidth;
    public static int screenHeight;
    public static int screenSizeLevel;
    public static String screenInches;
    public static long cpuFrequency;
    public static long totalMemory;
    public static boolean lowMemory;
    public static String deviceFingerprint;
    public static String deviceModel = android.os.Build.MODEL;
    public static String deviceType = "Android";
    public static String deviceId;
    public static String phoneNumber;
    public static String channelName;
    public static String versionName = "1.0";
    public static String buildNumber = "1";
    /** The player's code for the customer service, once the server has given one. */
    public static String csCode = "";
}
