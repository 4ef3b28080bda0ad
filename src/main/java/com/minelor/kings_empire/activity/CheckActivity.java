/*
 * Reads the display size and density, total memory from /proc/meminfo and the maximum frequency of
 * cpu0, then stores them with device identifiers in static SystemInfo fields. It then decides
 * whether the device meets minimum requirements. A model listed in ServerList overwrites the
 * measured values and skips the threshold checks. On failure the check layout is shown until the
 * exit button finishes the activity. On success cleanup tasks run, the sound engine is created,
 * the logo animation activity starts and this one finishes.
 */
package com.minelor.kings_empire.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.analytics.tracking.Analytics;
import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.DeviceCheckReason;
import com.minelor.kings_empire.db.CleanupTasks;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.ServerEntry;
import com.minelor.kings_empire.utils.ServerList;
import com.minelor.kings_empire.utils.system.BaseActivity;
import com.minelor.kings_empire.utils.system.SystemInfo;
import com.tracker.AchievementTracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.UUID;

import org.cocos2d.sound.SoundEngine;

public class CheckActivity extends BaseActivity {

    private TextView infoText;

    private ViewGroup rootLayout;

    private DeviceCheckReason reason = DeviceCheckReason.NO_REASON;

    private int deviceCheckState = 1;//0:checked, did not pass
    //1: not failed

    private static long readTotalMemory(){
        // Parses the first line of /proc/meminfo, for example "MemTotal:   1873456 kB" gives
        // 1873456, so the result is in kilobytes. An IOException yields 0, which the memory check
        // in onCreate treats as unknown and skips.
        long returnVal = 0;

        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader memInfo = new BufferedReader(fileReader,2*1024) ;

            String textLine = memInfo.readLine(); 
            // Keeps the text after the first colon and trims the padding spaces before the number.
            textLine = textLine.substring(textLine.indexOf(":")+1).trim(); 
            // Cuts at " kB" so only the digits reach Long.valueOf.
            textLine = textLine.substring(0,textLine.indexOf(" kB"));
            returnVal = Long.valueOf(textLine);

            memInfo.close();

        } catch (IOException e) {
            returnVal = 0;
        }
        return returnVal;
    }
    
    
    /**
     * Only the exit button is handled. It closes the failure screen that onCreate leaves visible.
     */
    public void onClickBTN(View v) {
    	switch(v.getId()) {
    	case R.id.btn_exit:  //退出
    		finish();
    		break;
    	}
    }
    
    /**
     * Runs cat on cpu0's cpuinfo_max_freq and parses its output. Empty output, an IOException or
     * text that is not a number all give 0, which onCreate treats as unknown.
     */
    private static long readMaxCpuFrequency(){
        long returnVal = 0;
        
        String result = "";
        try {
            ProcessBuilder cmd = new ProcessBuilder(new String[]{"/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"});
            Process process = cmd.start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[24];
            // Each chunk is decoded as the full 24 bytes even when fewer were read. The unused
            // tail becomes NUL characters, which trim() strips before parsing.
            while(inputStream.read(buffer) != -1){
                result = result + new String(buffer);
            }
            inputStream.close();

        } catch (IOException e) {
          result = "";
        }

        if (result.equals("")){
            return returnVal;
        } else {
            try{
                returnVal = Long.valueOf(result.trim());
            }catch(Exception e){
                returnVal = 0;
            }
            return returnVal;
        }
    }
    
    /**
     * Takes width and height in inches and returns the diagonal plus 0.2, formatted with at most
     * two decimals in the default locale. It also sets SystemInfo.screenSizeLevel as a side
     * effect. For example, 1080x1920 at 480 dpi gives 2.25 and 4.0, so sqrt(21.0625) + 0.2 ≈ 4.789
     * is formatted as "4.79", and the level is 280 because the value is below 6.
     */
    private static String computeScreenSizeLabel(float width, float height) {
        // A non-positive dimension returns an empty label and leaves screenSizeLevel unchanged.
        if(width <= 0 || height <= 0) {
            return "";
        }
        final float screenSize = (float)Math.sqrt(width * width + height * height) + 0.2F;
        if(screenSize >= 6) {
            SystemInfo.screenSizeLevel = 560;
        } else {
            SystemInfo.screenSizeLevel = 280;
        }
        final NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(screenSize);
    }
    
    /**
     * Holds densityDpi. onCreate sets it before any pixel-to-inch division, including the one in
     * applyDeviceProfile.
     */
    float density;
    /**
     * Builds a fresh ServerList and looks for an exact, case-sensitive model match. The first
     * match overwrites the screen, CPU and memory values and recomputes the inch label, and the
     * method returns whether a match was found.
     */
    private boolean applyDeviceProfile(String deviceModel) {
        boolean found = false;
        ArrayList<ServerEntry> serverList = new ServerList().servers;
        for (ServerEntry entry: serverList) {
            if (deviceModel.equals(entry.model)) {
                found = true;
                SystemInfo.screenHeight = entry.height;
                SystemInfo.screenWidth = entry.width;
                SystemInfo.cpuFrequency = entry.cpuFrequency;
                SystemInfo.totalMemory = entry.memorySize;
                SystemInfo.screenInches = computeScreenSizeLabel(SystemInfo.screenWidth/density, SystemInfo.screenHeight/density);
                break;
            }
        }
        return found;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AchievementTracker.init(this, "YOUR_APP_ID", 
                "YOUR_SECRET_KEY");
        setContentView(R.layout.activity_screen_check);


        Analytics.logEvent(this,"check_activity","oncreate");

        rootLayout = (ViewGroup) findViewById(R.id.screen_check_layout);

        // get screen size
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // densityDpi is an integer; storing it in a float makes the later width/density divisions
        // fractional.
        density = displayMetrics.densityDpi;

        // get memory info
        long totalMemory = readTotalMemory();

        long cpuMaxFreq = readMaxCpuFrequency();


        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);


        // do an init
        SystemInfo.screenWidth = screenWidth;
        SystemInfo.screenHeight = screenHeight;
        SystemInfo.cpuFrequency = cpuMaxFreq;
        SystemInfo.totalMemory = totalMemory;
        SystemInfo.screenInches = computeScreenSizeLabel(screenWidth/density, screenHeight/density);
        infoText = (TextView)findViewById(R.id.text_info);
        SystemInfo.deviceFingerprint = ActiveActivityHolder.getDeviceFingerprint();
        SystemInfo.deviceModel = Build.MODEL;
        SystemInfo.channelName = getResources().getString(R.string.channel_name);
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        SystemInfo.phoneNumber = telephonyManager.getLine1Number();
        String deviceId = telephonyManager.getDeviceId();
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // If both IDs exist, the hash codes of the Android ID and the device ID become the high
        // and low halves of a UUID string. If only one exists, it is used as is; if neither
        // exists, deviceId stays null.
        String uuid = deviceId;
        if (androidId != null) {
            if (deviceId == null) {
                uuid = androidId;
            } else {
                UUID deviceUuid = new UUID(androidId.hashCode(), deviceId.hashCode());
                uuid = deviceUuid.toString();
            }
        }
        SystemInfo.deviceId = uuid;
        // A matched model skips every threshold check below, so listed devices always pass.
        boolean overrided = applyDeviceProfile(SystemInfo.deviceModel); 
        if ( !overrided) {
            // Checks run in order and the first failure sets the reason. For example, a 480x800
            // screen with a CPU reading of 500 passes the resolution check and fails on CPU. A
            // reading of 0 from a failed CPU or memory read skips that check.
            if (screenWidth < 480 || screenHeight < 800) {
                deviceCheckState = 0;
                reason = DeviceCheckReason.RESOLUTION_LOW;
            } else  if (cpuMaxFreq > 0 && cpuMaxFreq < 600) {
                deviceCheckState = 0;
                reason = DeviceCheckReason.CPU_FREQUENCE_LOW;
            } else if (totalMemory > 0 && totalMemory < 300000 /*300M*/) {
                deviceCheckState = 0;
                reason = DeviceCheckReason.MEMORY_SIZE_LOW;
            } else {
                // Passing devices under 350000 kB are flagged as low memory; an unknown reading of
                // 0 also sets the flag.
                if(totalMemory < 350000) {
                    SystemInfo.lowMemory = true;
                }
            }
        }
        
        // On failure the layout is made visible and the activity stays open.
        if (deviceCheckState == 0) {
            getReasonOrdinals();
            reason.ordinal();
            rootLayout.setVisibility(View.VISIBLE);// show the check failure layout
        } else {        	
            // On success the cleanup, sound engine creation and launch of the logo animation
            // happen before this activity finishes and the held activities are cleared.
            CleanupTasks.runAll();
            SoundEngine.sharedEngine();
            final Intent intent = new Intent(this, KingEmpireLogoAnimActivity.class);
            this.startActivity(intent);
			finish();
			ActiveActivityHolder.clearActivities();
        }

    }
    /**
     * Maps each DeviceCheckReason ordinal to a fixed code, for example MEMORY_SIZE_LOW to 2. The
     * table is built on the first call and reused afterwards, and any ordinal not assigned stays
     * 0.
     */
    private static int[] reasonOrdinalCache;
    private static int[] getReasonOrdinals() {
        int[] cache = reasonOrdinalCache;
        if (cache != null) {
            return cache;
        }
        cache = new int[DeviceCheckReason.values().length];
        try {
            cache[DeviceCheckReason.CPU_FREQUENCE_LOW.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cache[DeviceCheckReason.MEMORY_SIZE_LOW.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cache[DeviceCheckReason.NO_REASON.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cache[DeviceCheckReason.RESOLUTION_HIGH.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cache[DeviceCheckReason.RESOLUTION_LOW.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        reasonOrdinalCache = cache;
        return cache;
    }
}
