package com.android.billingclient.api;

import java.util.List;

/** Play Billing stand-in: listener of BillingClient. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
