package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Mobile Ads stand-in (an ad service; not rebuilt). It has no ads: an ad request goes unfilled
 * unless a test's own call giveAd() provides one. An ad shown displays nothing and closes at once;
 * answers come on the main thread.
 */
public final class MobileAds {
    private static int adsGiven;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * A new ad on each call; the SDK hands back one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** The next ad request is filled (tests only). */
    public static synchronized void giveAd() {
        adsGiven++;
    }

    /** Whether an ad request is filled; each given ad fills one. */
    public static synchronized boolean takeAd() {
        if (adsGiven == 0)
            return false;
        adsGiven--;
        return true;
    }

    public static void later(Runnable answer) {
        main.post(answer);
    }
}
