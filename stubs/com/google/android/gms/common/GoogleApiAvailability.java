package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Google Play services stand-in (not served from Maven Central): the services are the stand-ins
 * in stubs/, present in this process, so they answer SUCCESS with the stand-ins' own version.
 */
public class GoogleApiAvailability {
    private static final int VERSION = 1;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public int getApkVersion(Context context) {
        return VERSION;
    }

    public int getClientVersion(Context context) {
        return VERSION;
    }

    public boolean isUserResolvableError(int code) {
        return code == ConnectionResult.SERVICE_MISSING;
    }

    /**
     * Always a dialog here, even for codes the SDK gives null for.
     */
    public Dialog getErrorDialog(Activity activity, int code, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are missing (" + code + ")").create();
    }
}
