package com.android.billingclient.api;

/** Play Billing stand-in: which purchase to consume. */
public final class ConsumeParams {
    final String token;

    /**
     * Takes a null token as is; Play Billing's build throws when no purchase token was set.
     */
    ConsumeParams(String token) {
        this.token = token;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String token;

        public Builder setPurchaseToken(String purchaseToken) {
            token = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(token);
        }
    }
}
