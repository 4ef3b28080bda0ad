package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

/** Mobile Ads stand-in: a full-screen ad (see MobileAds for what the stand-in does). */
public final class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Ignored here, so loadAd works without one; the SDK needs the id set before loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** In-app purchase offers in ads: the stand-in's ads offer none. */
    public void setPlayStorePurchaseParams(PlayStorePurchaseListener purchaseListener, String publicKey) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.takeAd();
        MobileAds.later(new Runnable() {
            public void run() {
                loaded = filled;
                if (filled)
                    listener.onAdLoaded();
                else
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        MobileAds.later(new Runnable() {
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
