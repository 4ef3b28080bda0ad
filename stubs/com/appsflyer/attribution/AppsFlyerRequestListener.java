package com.appsflyer.attribution;

/** AppsFlyer stand-in. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
