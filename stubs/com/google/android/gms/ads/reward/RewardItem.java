package com.google.android.gms.ads.reward;

/** Mobile Ads stand-in: what watching a rewarded video earns. */
public interface RewardItem {
    String getType();

    int getAmount();
}
