/*
 * Wraps the Google Play Billing client for one-time ("inapp") products and reports each outcome to
 * StoreUtils. Once init connects, a successful setup fetches prices for StoreUtils.gemProductIds
 * and consumes any purchases left unconsumed. buyItem looks up a product and launches the purchase
 * sheet; results arrive through onPurchasesUpdated, which queues purchased items in
 * pendingPurchases and sends the head of the queue to StoreUtils.verifyPurchase. The caller then
 * calls consumeNextPurchase, which consumes the head, drops it and sends the next one for
 * verification. Consume results are reported through StoreUtils.onConsumeFinished and depend on
 * StoreUtils.paymentStatus.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import app.device.Logger;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.minelor.spartanwar.utils.store.StoreUtils;
import core.AppContext;
import market.BillingSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class GooglePayModel {
    public final String logTag = "PAY_MODEL:GooglePay";
    public Activity activity = null;
    private BillingClient billingClient = null;
    /**
     * FIFO queue of Purchase objects in the purchased state, waiting to be verified and consumed;
     * index 0 is the entry handed to StoreUtils.verifyPurchase.
     */
    public ArrayList pendingPurchases = new ArrayList();
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to setListener.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            GooglePayModel.this.onPurchasesUpdated(billingResult, purchases);
        }
    };

    /**
     * Binds the client to the activity held by AppContext at construction time. Pending one-time
     * purchases are enabled, so they reach the listener too, but handlePurchase acts only on state
     * 1.
     */
    public GooglePayModel() {
        super();
        Log.d("PAY_MODEL:GooglePay", "GooglePay");
        Activity context = AppContext.getInstance().getActivity();
        this.activity = context;
        this.billingClient = BillingClient.newBuilder(context).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this.purchasesListener).build();
    }

    /**
     * Wraps one ProductDetails in the flow parameters. The returned response code is only logged;
     * the purchase result arrives later through onPurchasesUpdated.
     */
    private void launchBillingFlow(ProductDetails declaredSkuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(declaredSkuDetails).build())).build();
        int responseCode = this.billingClient.launchBillingFlow(this.activity, flowParams).getResponseCode();
        Log.d("PAY_MODEL:GooglePay", "buyItemImp:responseCode:" + responseCode + ", sku:" + declaredSkuDetails.getProductId());
    }

    /**
     * Consumes asynchronously by purchase token. The callback reports success only when the
     * response code is 0 and StoreUtils.paymentStatus is true. For example, a code-0 response
     * while the flag is false is still reported as a failure.
     */
    private void consumePurchase(final Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if(billingResult.getResponseCode() == 0 && StoreUtils.paymentStatus) {
                    StoreUtils.onConsumeFinished(purchase, true, "OK");
                    Log.d("PAY_MODEL:GooglePay", "consumePayment success");
                }
                else {
                    Log.d("PAY_MODEL:GooglePay", "consumePayment failed PAYMENT_STATUS:" + StoreUtils.paymentStatus + ", errorCode:" + billingResult.getResponseCode());
                    StoreUtils.onConsumeFinished(purchase, false, "code:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                }

                // The flag is reset after every consume response, so a false value affects only
                // the next consumption that completes.
                StoreUtils.paymentStatus = true;
            }
        };
        this.billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Each element must be a String product id, or the cast throws ClassCastException; an empty
     * input yields an empty product list.
     */
    private List buildSkuParams(List skus) {
        ArrayList products = new ArrayList();
        for(Object sku: skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(((String)sku)).setProductType("inapp").build());
        }

        return products;
    }

    /**
     * Only purchase state 1 (purchased) is acted on; purchases in other states are logged and
     * dropped. After appending, handleFirstPending sends the queue head, which is this purchase
     * only when the queue was empty.
     */
    private void handlePurchase(Purchase purchase) {
        Log.d("PAY_MODEL:GooglePay", "handlePurchase PurchaseState:" + purchase.getPurchaseState());
        if(purchase.getPurchaseState() == 1) {
            StoreUtils.onPurchaseResult(true, "OK");
            this.pendingPurchases.add(purchase);
            this.handleFirstPending();
        }
    }

    /**
     * Does nothing on an empty queue; otherwise it only starts verification and leaves the entry
     * in place for consumeNextPurchase.
     */
    private void handleFirstPending() {
        if(!this.pendingPurchases.isEmpty()) {
            StoreUtils.verifyPurchase((Purchase) this.pendingPurchases.get(0));
        }
    }

    /**
     * Queries details for a single product id. On code 0 it launches one flow per returned detail,
     * so an empty result launches nothing and reports nothing. Any other code is reported as a
     * failed purchase.
     */
    public void buyItem(String goodsId) {
        Log.d("PAY_MODEL:GooglePay", "Google buyItem:" + goodsId);
        List products = new ArrayList();
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(goodsId).setProductType("inapp").build());
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        this.billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                if(responseCode == 0) {
                    Log.i("PAY_MODEL:GooglePay", "buyItem:onSkuDetailsResponse:responseCode\uFF1A=====" + responseCode + "==========" + debugMessage);
                    Iterator iterator = productDetailsList.iterator();
                    while(iterator.hasNext()) {
                        Object productDetails = iterator.next();
                        GooglePayModel.this.launchBillingFlow(((ProductDetails)productDetails));
                    }
                }
                else {
                    StoreUtils.onPurchaseResult(false, "buyItem:onSkuDetailsResponse:responseCode\uFF1A=====" + responseCode + "==========" + debugMessage);
                }
            }
        });
    }

    /**
     * Issues the consume for the head before removing it; the consume callback holds its own
     * Purchase reference, so removal does not affect it. It then starts verification of the new
     * head, if any. Exceptions are printed and swallowed.
     */
    public void consumeNextPurchase(String sku) {
        try {
            if(this.pendingPurchases.size() > 0) {
                this.consumePurchase((Purchase) this.pendingPurchases.get(0));
                this.pendingPurchases.remove(0);
                this.handleFirstPending();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs Play Services and version diagnostics, then starts the connection. It returns true
     * whatever the connection outcome, which arrives later in onBillingSetupFinished.
     */
    public boolean init() {
        Log.d("PAY_MODEL:GooglePay", "init");
        Logger.logError("PAY_MODEL:GooglePay", "isGooglePlayServicesAvailable:" + StoreUtils.checkGooglePlayServices(true) + ", apkVersion:" + StoreUtils.getApkVersion2() + ", clientVersion:" + StoreUtils.getClientVersion2());
        this.startConnection();
        return true;
    }

    /**
     * Code 0 with a list handles each purchase, and code 1 is a user cancel. Any other case is a
     * failure, including code 0 with a null list, which is reported with code 0.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if(billingResult.getResponseCode() == 0 && purchases != null) {
            Iterator iterator = purchases.iterator();
            while(iterator.hasNext()) {
                Object purchase = iterator.next();
                this.handlePurchase(((Purchase)purchase));
            }
        }
        else if(billingResult.getResponseCode() == 1) {
            StoreUtils.onPurchaseResult(false, "onPurchasesUpdatedImp USER_CANCELED");
        }
        else {
            StoreUtils.onPurchaseResult(false, "onPurchasesUpdatedImp BillingResponseCode:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
        }
    }

    /**
     * Consumes every purchased "inapp" item straight away, without queueing it in pendingPurchases
     * or sending it for verification. Non-zero query results are ignored.
     */
    public void queryUnconsumedPurchases() {
        Log.d("PAY_MODEL:GooglePay", "queryFailOrder -----查询是否存在已支付成功但客户端未执行消费操作的商品：");
        if(this.billingClient != null) {
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            this.billingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                    if(billingResult.getResponseCode() == 0) {
                        Iterator iterator = purchases.iterator();
                        while(iterator.hasNext()) {
                            Object item = iterator.next();
                            Purchase purchase = (Purchase)item;
                            if(1 == purchase.getPurchaseState()) {
                                Log.d("PAY_MODEL:GooglePay", "-----找到未消费的商品：" + purchase.getPurchaseToken());
                                GooglePayModel.this.consumePurchase(purchase);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Product details go to StoreUtils.logProductPrices only on code 0; failures are only logged.
     */
    public void querySkuDetails(List skus) {
        Log.d("PAY_MODEL:GooglePay", "querySkuDetailsAsync list:" + skus.toString());
        List products = this.buildSkuParams(skus);
        this.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                Log.i("PAY_MODEL:GooglePay", "onSkuDetailsResponse:responseCode:" + responseCode + ", msg:" + billingResult.getDebugMessage());
                if(responseCode == 0) {
                    StoreUtils.logProductPrices(productDetailsList);
                }
            }
        });
    }

    /**
     * Closes the client only when it reports ready, so calling this before a connection is
     * established does nothing.
     */
    public void endConnection() {
        Log.i("PAY_MODEL:GooglePay", "endConnection");
        if(this.billingClient.isReady()) {
            this.billingClient.endConnection();
        }
    }

    /**
     * A disconnect only marks BillingSupport as not connected; nothing here reconnects. On a
     * successful setup, the price query and the unconsumed-purchase recovery are issued in that
     * order, both after the connected flag is set.
     */
    public void startConnection() {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                BillingSupport.setConnected(false);
                Log.d("PAY_MODEL:GooglePay", "onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("PAY_MODEL:GooglePay", "startConnection, rspCode:" + billingResult.getResponseCode());
                if(billingResult.getResponseCode() == 0) {
                    BillingSupport.setConnected(true);
                    BillingSupport.setErrorMessage("");
                    GooglePayModel.this.querySkuDetails(StoreUtils.gemProductIds);
                    Log.d("PAY_MODEL:GooglePay", "onBillingSetupFinished true");
                    GooglePayModel.this.queryUnconsumedPurchases();
                }
                else {
                    // The error text is kept in BillingSupport, and the connected flag is left
                    // unchanged.
                    BillingSupport.setErrorMessage("ErrCode:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                    Logger.logError("PAY_MODEL:GooglePay", "onBillingSetupFinished false:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                }
            }
        });
    }
}
