package com.android.billingclient.api;

import java.util.List;

/** Play Billing stand-in: listener of BillingClient. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, List<ProductDetails> details);
}
