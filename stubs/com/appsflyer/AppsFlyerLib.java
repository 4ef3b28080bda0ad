package com.appsflyer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

/** AppsFlyer stand-in (attribution service, not contacted): launches and install referrers go to the device log, tag "AppsFlyer". */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Never calls the listener, which the real library sends conversion data.
     */
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i("AppsFlyer", "init " + context.getPackageName());
    }

    public void setDebugLog(boolean debug) {
    }

    /** The launch is kept in the log and reported sent. */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.i("AppsFlyer", "launch " + context.getPackageName() + " user " + customerUserId);
        listener.onSuccess();
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void onReceive(Context context, Intent intent) {
        Log.i("AppsFlyer", "install referrer " + intent.getStringExtra("referrer"));
    }
}
