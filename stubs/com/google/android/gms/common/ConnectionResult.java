package com.google.android.gms.common;

/** Google Play services stand-in (not served from Maven Central): availability codes. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
