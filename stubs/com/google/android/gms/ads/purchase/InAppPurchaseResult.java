package com.google.android.gms.ads.purchase;

import android.content.Intent;

/** Mobile Ads stand-in: the result of a purchase offered in an ad. */
public interface InAppPurchaseResult {
    int getResultCode();

    String getProductId();

    Intent getPurchaseData();

    boolean isVerified();

    void finishPurchase();
}
