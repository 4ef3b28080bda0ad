/*
 * Lists the server's gem packs and sells them. The constructor asks the server for the "gems"
 * category, and the reply arrives in onFilteredLoaded. A tap on a cell calls buy, which connects
 * to Play Billing, looks the product up and launches its purchase flow. Results come back to
 * onPurchasesUpdated, which reports each purchase with state 1 to the server through buyGems and
 * consumes it only after the server confirms.
 */
package com.minelor.kings_empire.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.listener.DataListener;
import com.minelor.kings_empire.network.store.listener.StoreDataListener;
import com.minelor.kings_empire.utils.ListBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store's gem packs, as the server offers them. A tapped pack is bought through Play Billing;
 * a paid purchase is handed to the server, which credits its gems, and is then consumed.
 */
public class StoreGridAdapter extends ListBaseAdapter<GameItem> implements StoreDataListener, PurchasesUpdatedListener {
    private final StoreActivity activity;
    /**
     * Null until the first buy creates it, then reused; onPurchasesUpdated also uses it to
     * consume.
     */
    private BillingClient billing;

    public StoreGridAdapter(StoreActivity activity) {
        this.activity = activity;
        // The reply goes to onFilteredLoaded, because this adapter is passed as the
        // StoreDataListener.
        NetworkManager.getInstance().request("gems", null, this);
    }

    @Override
    public void onFilteredLoaded(ArrayList items, boolean inventory) {
        // Replaces rather than appends, so a repeated reply does not duplicate packs; the
        // inventory flag is ignored.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameItem pack = getItem(position);
        TextView cell = StoreCells.cell(activity, pack);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pack is final and captured, so each cell buys the pack it was drawn for.
                buy(pack.key);
            }
        });
        return cell;
    }

    /** Looks the pack up in the billing store and opens its purchase flow. */
    void buy(final String productId) {
        if (billing == null) {
            billing = BillingClient.newBuilder(activity).setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        }
        // startConnection runs on every tap, and the product lookup waits until setup has
        // finished.
        billing.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A one-item query for this product id, with type "inapp" for a one-time purchase.
                List<QueryProductDetailsParams.Product> products = Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
                billing.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        (detailsResult, found) -> {
                            // Launches a purchase flow for each product found; an empty result
                            // launches nothing.
                            for (Object details : found) {
                                billing.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                                        Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails((ProductDetails) details).build())).build());
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Only a paid purchase reaches the server; a cancelled or failed one changes nothing. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        // A response other than OK, such as a cancelled flow, or a null list ends here.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Object o : purchases) {
            final Purchase purchase = (Purchase) o;
            // A purchase whose state is not 1 is skipped: it is neither sent to the server nor
            // consumed.
            if (purchase.getPurchaseState() != 1) {
                continue;
            }
            // Sends only the purchase's first product id, together with its token.
            NetworkManager.getInstance().buyGems(purchase.getProducts().get(0), purchase.getPurchaseToken(), new DataListener() {
                @Override
                public void onRequestCompleted() {
                    // Consumed only after the server confirms, so a failed report leaves the
                    // purchase unconsumed; the result of the consume call is ignored.
                    billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (r, token) -> { });
                    activity.notifyCallback();
                }

                @Override
                public void onRequestFailed() {
                }
            });
        }
    }
}
