/*
 * Initializes the InMobi SDK in onCreate with the "AppID" entry from getInfo, and forwards age,
 * debug logging and gender to it.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import com.inmobi.sdk.InMobiSdk;
import com.minelor.platformsdk.AnalyticsPlugin;

public class AnalyticsInmobi extends AnalyticsPlugin {
    // plugin info
    @Override
    public String getVersion() { return "Inmobi5.3.0"; }

    // plugin callbacks
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        ILog("onCreate() keys " + getInfo());
        InMobiSdk.init(activity, getInfo().optString("AppID"));
    }

    @Override
    public void setAge(int age) { InMobiSdk.setAge(age); }

    @Override
    public void setDebugMode(boolean debug) {
        // Applied to the SDK at once, with no initialization check: debug selects DEBUG logging,
        // otherwise NONE.
        _debugMode = debug;
        InMobiSdk.setLogLevel(debug?InMobiSdk.LogLevel.DEBUG:InMobiSdk.LogLevel.NONE);
    }

    @Override
    public void setGender(String gender) {
        // gender.equals throws on null, so callers must pass a value. Only "m" and "f" are applied
        // and stored; anything else is logged and ignored.
        if(gender.equals("m")) {
            _gender = gender;
            InMobiSdk.setGender(InMobiSdk.Gender.MALE);
        } else if(gender.equals("f")) {
            _gender = gender;
            InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
        } else {
            DLog("setGender() invalid param: "+gender);
        }
    }
}
