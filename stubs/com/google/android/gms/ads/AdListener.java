package com.google.android.gms.ads;

/** Mobile Ads stand-in: what an interstitial tells its owner. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
