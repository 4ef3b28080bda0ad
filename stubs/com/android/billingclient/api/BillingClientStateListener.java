package com.android.billingclient.api;

/** Play Billing stand-in: listener of BillingClient. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
