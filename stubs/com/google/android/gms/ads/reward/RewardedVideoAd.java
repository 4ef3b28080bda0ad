package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/** Mobile Ads stand-in: a rewarded video; watching the stand-in's earns one "reward". */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener videoListener) {
        listener = videoListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The unit id and request are ignored, unlike the SDK; only MobileAds.giveAd decides whether a
     * load is filled.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean filled = MobileAds.takeAd();
        MobileAds.later(new Runnable() {
            public void run() {
                loaded = filled;
                if (filled)
                    listener.onRewardedVideoAdLoaded();
                else
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        MobileAds.later(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                    public String getType() {
                        return "reward";
                    }

                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
