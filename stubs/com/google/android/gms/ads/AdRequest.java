package com.google.android.gms.ads;

import android.os.Bundle;

/** Mobile Ads stand-in: an ad request. */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /**
         * Drops the extras; the SDK's builder keeps them.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
