package com.google.android.gms.ads.purchase;

/** Mobile Ads stand-in: in-app purchase offers in ads. */
public interface PlayStorePurchaseListener {
    boolean isValidPurchase(String productId);

    void onInAppPurchaseFinished(InAppPurchaseResult result);
}
