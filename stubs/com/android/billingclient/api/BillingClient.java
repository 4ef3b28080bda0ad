/*
 * Keeps the store in static fields shared by every client: a catalogue filled by addProduct and a
 * list of owned purchases. A purchase flow succeeds only after approveNextPurchase, consuming a
 * purchase removes it, and every answer is posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Play Billing stand-in (the library is not served from Maven Central). The store it talks to
 * lives in this process: its catalogue is empty until addProduct is called, and it takes no
 * payment, so a purchase flow ends as cancelled unless a test's own call approveNextPurchase()
 * lets the next one go through. Answers come on the main thread, as the real client's do.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static boolean approveNext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The store's catalogue: a one-time product and its price as shown. */
    public static synchronized void addProduct(String productId, String formattedPrice) {
        catalogue.put(productId, formattedPrice);
    }

    /** Lets the next purchase flow be paid for (tests only). */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener state) {
        ready = true;
        answer(new Runnable() {
            public void run() {
                state.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener details) {
        final List<ProductDetails> found = new ArrayList<ProductDetails>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.products)
                if (catalogue.containsKey(product.productId))
                    found.add(new ProductDetails(product.productId, catalogue.get(product.productId)));
        }
        answer(new Runnable() {
            public void run() {
                details.onProductDetailsResponse(result(), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        final List<Purchase> bought = new ArrayList<Purchase>();
        synchronized (BillingClient.class) {
            if (approveNext) {
                approveNext = false;
                Purchase purchase = new Purchase(params.products.get(0).details.getProductId(), UUID.randomUUID().toString());
                owned.add(purchase);
                bought.add(purchase);
            }
        }
        answer(new Runnable() {
            public void run() {
                if (bought.isEmpty())
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "not paid"), null);
                else
                    listener.onPurchasesUpdated(result(), bought);
            }
        });
        return result();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumed) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size() && !found; i++)
                if (owned.get(i).getPurchaseToken().equals(params.token))
                    found = owned.remove(i) != null;
        }
        final BillingResult result = found ? result() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        answer(new Runnable() {
            public void run() {
                consumed.onConsumeResponse(result, params.token);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener purchases) {
        final List<Purchase> copy;
        synchronized (BillingClient.class) {
            copy = new ArrayList<Purchase>(owned);
        }
        answer(new Runnable() {
            public void run() {
                purchases.onQueryPurchasesResponse(result(), copy);
            }
        });
    }

    private static BillingResult result() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private void answer(Runnable answer) {
        main.post(answer);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        /**
         * build checks neither the listener nor enablePendingPurchases here, unlike Play Billing,
         * whose build throws IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
