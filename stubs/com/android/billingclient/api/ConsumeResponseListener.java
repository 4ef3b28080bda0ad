package com.android.billingclient.api;

/** Play Billing stand-in: listener of BillingClient. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
