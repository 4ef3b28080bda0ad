package com.google.ads.mediation.admob;

/** Mobile Ads stand-in: the AdMob network whose extras an ad request carries. */
public final class AdMobAdapter {
}
