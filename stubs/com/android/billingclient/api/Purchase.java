package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/** Play Billing stand-in: a purchase the store made (state 1 = purchased). */
public final class Purchase {
    private final String productId;
    private final String token;

    Purchase(String productId, String token) {
        this.productId = productId;
        this.token = token;
    }

    public String getPurchaseToken() {
        return token;
    }

    /** The stand-in store signs nothing. */
    public String getSignature() {
        return "";
    }

    public int getPurchaseState() {
        // Always 1, purchased; Play Billing can also report a pending purchase.
        return 1;
    }

    public String getOriginalJson() {
        try {
            // Holds only these three keys, fewer than Play's purchase JSON.
            return new JSONObject().put("productId", productId).put("purchaseToken", token).put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
