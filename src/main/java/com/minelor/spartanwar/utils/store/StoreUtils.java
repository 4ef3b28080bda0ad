/*
 * Connects the game to Google Play Billing through a shared static GooglePayModel and a set of
 * native hooks. init runs native initJNI, fills gemProductIds, then creates and initializes
 * billingManager. Every method that dereferences billingManager (buy, consumePurchase,
 * requestProductData and destroy) depends on init having run. buy starts a purchase.
 * verifyPurchase passes the purchase data to native verification. consumePurchase records tokens
 * that must not be tracked, and onConsumeFinished reads that set before logging a purchase event.
 * Each failure path that clears the game's loading state calls native stopLoading through
 * CommonUtils.runOnGameThread, never directly.
 */
package com.minelor.spartanwar.utils.store;

import app.billing.GooglePayModel;

import app.device.DeviceInfo;

import app.device.Logger;

import market.BillingSupport;

import core.AppContext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.minelor.spartanwar.utils.common.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class StoreUtils {
    /**
     * Starts at 5000 and rises by one each time buy's runnable reaches the buyItem call, including
     * attempts where buyItem then throws.
     */
    private static int buyRequestCount = 5000;
    private static long purchaseTime = 0L;
    /**
     * Null until init runs. consumePurchase catches the resulting exception, and buy catches it
     * inside its runnable, but requestProductData and destroy do not.
     */
    private static GooglePayModel billingManager;
    /**
     * Holds tokens passed to consumePurchase with needTrackPurchase false, so onConsumeFinished
     * skips them. Entries are never removed, and adding the same token again has no effect.
     */
    private static HashSet testPurchaseTokens = new HashSet();

    /**
     * initProductIds appends without clearing, so each call to init adds the seven ids again.
     */
    public static final List gemProductIds = new ArrayList(); //所有支付产品id存放集合，初始化是放置；

    public static boolean paymentStatus = true;


    /**
     * Only writes a debug log line and changes no state.
     */
    public static void ForceUpdateTransactionStatus() {
        Logger.logDebug("StoreUtils", "before unverifiedPurchases");
    }

    /**
     * On success it sends event 7 to AppContext. On failure it logs errorInfo and has the game
     * thread run stopLoading, so the loading state is cleared.
     */
    public static void onPurchaseResult(boolean done, String errorInfo) {
        if (done) {
            AppContext.getInstance().sendEvent(7);

        } else {
            Logger.logError("StoreUtils", String.format("Purchase failed, error info: %s", errorInfo));
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                }
            });
        }
    }

    /**
     * When done is true, purchase must be non-null, because its token is read before
     * trackPurchase's own null check. A failed consume is only logged and causes no retry.
     */
    public static void onConsumeFinished(final Purchase purchase, boolean done, String errorInfo) {
        Logger.logDebug("StoreUtils", "Consumption finished. Purchase: " + purchase + ", result: " + errorInfo);
        if (done) {
            Logger.logDebug("StoreUtils", "Consumption successful. Provisioning.");
            if (!testPurchaseTokens.contains(purchase.getPurchaseToken())) {
                trackPurchase(purchase);
            } else {
                Logger.logDebug("StoreUtils", String.format("order: %s is from test, do not need to be tracked", new Object[]{purchase}));
            }
        } else {
            Logger.logError("StoreUtils", "Consumption faild. Error info: " + errorInfo);
        }

    }

    /**
     * If BillingSupport.isSupported() is false, the failure is reported with the billing state and
     * loading is stopped. Otherwise the request is handed to CommonUtils.runOnUiThread2. Any
     * exception from buyItem, including a null billingManager before init, is logged and also ends
     * in stopLoading.
     */
    public static void buy(final String productId) {

        Logger.logDebug("StoreUtils", "fuck buy in java 1----->" + productId);
        Logger.logDebug("StoreUtils", "current Language----->" + DeviceInfo.getLanguage());


        if (BillingSupport.isSupported()) {
            CommonUtils.runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.logDebug("StoreUtils", "fuck buy in java 2----->" + productId);
                        ++StoreUtils.buyRequestCount;
                        StoreUtils.billingManager.buyItem(productId);
                    } catch (Exception e) {
                        // stopLoading runs through runOnGameThread here, as it does at every call
                        // site in this class.
                        CommonUtils.runOnGameThread(new Runnable() {

                            @Override

                            public void run() {

                                StoreUtils.stopLoading();

                            }

                        });
                        Logger.logException("StoreUtils", e);
                    }
                }
            });
        } else {
            Logger.logError("StoreUtils", "No SUPPORT GOOGLE BILLING? maybe not init or no logging in? isSupportGoogleBilling=false, " + BillingSupport.getState());
            CommonUtils.runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    AppContext.reportFailure("RequestPayFailed. " + BillingSupport.getState(), true);
                    CommonUtils.runOnGameThread(new Runnable() {

                        @Override

                        public void run() {

                            StoreUtils.stopLoading();

                        }

                    });
                }
            });
        }

    }

    /**
     * Each entry must be a one-time product, because its one-time offer details are dereferenced
     * without a null check. An empty list logs an error and nothing else. Otherwise one id and
     * formatted-price line is logged per entry.
     */
    public static void logProductPrices(List<ProductDetails> requestProductData) {
        if (requestProductData.isEmpty()) {
            Logger.logError("StoreUtils", "requestProductData is empty");
        } else {
            String[] productIds = new String[requestProductData.size()];
            String[] productPrices = new String[requestProductData.size()];
            int i = 0;
            Iterator iterator = requestProductData.iterator();

            while (iterator.hasNext()) {
                ProductDetails skuDetail = (ProductDetails) iterator.next();
                String productId = skuDetail.getProductId();
                String productPrice = skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
                productIds[i] = productId;
                productPrices[i++] = productPrice;
                Logger.logInfo("StoreUtils", String.format("itemId: %s, itemPrice: %s", new Object[]{productId, productPrice}));
            }

        }
    }


    /**
     * A null or empty token is ignored, because TextUtils.isEmpty is true for both. An exception
     * from the consume call is logged and swallowed, and a test token stays recorded.
     */
    public static void consumePurchase(String purchaseToken, boolean needTrackPurchase) {
        if (!TextUtils.isEmpty(purchaseToken)) {
            Logger.logDebug("StoreUtils", String.format("consumePurchase: %s, needTrackPurchase: %s", new Object[]{purchaseToken, needTrackPurchase}));

            try {
                // The token is recorded before consumeNextPurchase is called, so it is already in
                // the set whenever onConsumeFinished looks it up.
                if (!needTrackPurchase) {
                    testPurchaseTokens.add(purchaseToken);
                }

                billingManager.consumeNextPurchase(purchaseToken);
            } catch (Exception e) {
                Logger.logException("StoreUtils", e);
            }

        }
    }

    /**
     * shouldVerifyPurchase accepts everything, so each purchase is queued to the game thread for
     * native verification. The first product id is used, so getProducts() must not be empty. The
     * original JSON is encoded with the one-argument URLEncoder.encode; for example {"a":1}
     * becomes %7B%22a%22%3A1%7D.
     */
    public static void verifyPurchase(final Purchase purchase) {
        if (shouldVerifyPurchase(purchase)) {
            CommonUtils.runOnGameThread(new Runnable() {
                public void run() {


                    Logger.logDebug("StoreUtils", "before verifyGPV3Purchase");
                    Logger.logDebug("StoreUtils", purchase.getPurchaseToken());
                    Logger.logDebug("StoreUtils", purchase.getSignature());
                    Logger.logDebug("StoreUtils", URLEncoder.encode(purchase.getOriginalJson()));
                    verifyGPV3Purchase(purchase.getPurchaseToken(), purchase.getSignature(), URLEncoder.encode(purchase.getOriginalJson()), (String) purchase.getProducts().get(0));
                }
            });
        }

    }

    /**
     * Returns the Google Play services APK version reported for the main activity, or 0 if any
     * exception is thrown, for example when no activity is set.
     */
    public static int getApkVersion2() {
        int result = 0;
        try {
            Activity mainActivity = AppContext.getInstance().getActivity();
            result = GoogleApiAvailability.getInstance().getApkVersion(mainActivity);
            Logger.logDebug("StoreUtils", "getApkVersion:" + result);
        } catch (Exception e) {
            Logger.logException("StoreUtils", e);
        }

        return result;
    }

    /**
     * Same pattern as getApkVersion2, but for the client library version; it falls back to 0 on
     * any exception.
     */
    public static int getClientVersion2() {
        int result = 0;
        try {
            Activity mainActivity = AppContext.getInstance().getActivity();
            result = GoogleApiAvailability.getInstance().getClientVersion(mainActivity);
            Logger.logDebug("StoreUtils", "getClientVersion:" + result);
        } catch (Exception e) {
            Logger.logException("StoreUtils", e);
        }

        return result;
    }


    /**
     * Only the request code decides the result, and both bounds are exclusive: 5000 gives false,
     * 5001 gives true, 8999 gives true and 9000 gives false.
     */
    public static boolean isBillingRequestCode(int requestCode, int resultCode, Intent data) {
        return requestCode > 5000 && requestCode < 9000;
    }

    /**
     * The native side is initialized before the product ids are added and before billingManager
     * exists. No incoming callback can reach billingManager before init assigns it.
     */
    public static void init(String initParam) {
        initJNI();
        initProductIds();
        billingManager = new GooglePayModel();
        billingManager.init();
    }

    private static void initProductIds() {
        gemProductIds.add("ke_10gems");
        gemProductIds.add("ke_22gems");
        gemProductIds.add("ke_60gems");
        gemProductIds.add("ke_125gems");
        gemProductIds.add("ke_275gems");
        gemProductIds.add("ke_700gems");
        gemProductIds.add("ke_1500gems");
    }

    /**
     * The set is copied into a list in the set's iteration order. A null set throws at the loop.
     * Query results are not returned here.
     */
    public static void requestProductData(Set<String> productIds) {
        Logger.logInfo("StoreUtils", "requestProductData: " + productIds);
        List<String> skuList = new ArrayList<String>();
        for (String oneId : productIds) {
            skuList.add(oneId);
        }


        billingManager.querySkuDetails(skuList);
    }

    /**
     * The result starts as SERVICE_MISSING, so that value is returned if an exception is thrown
     * before the availability check. A user-resolvable error builds the error dialog with request
     * code 0, and the dialog is shown only when canShow is true and it is non-null. Any other
     * non-success code is only logged.
     */
    public static int checkGooglePlayServices(boolean canShow) {
        int result = ConnectionResult.SERVICE_MISSING;
        try {
            Activity mainActivity = AppContext.getInstance().getActivity();
            GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
            result = instance.isGooglePlayServicesAvailable(mainActivity);
            Logger.logDebug("StoreUtils", "isGooglePlayServicesAvailable:" + result);
            instance.getApkVersion(mainActivity);
            if (ConnectionResult.SUCCESS != result) {
                if (instance.isUserResolvableError(result)) {
                    Dialog dialog = instance.getErrorDialog(mainActivity, result, 0);
                    if (canShow && dialog != null) {
                        dialog.show();
                    } else {
                        Logger.logDebug("StoreUtils", "Google Play Services is not available, Can UserResolved via user action, but can't show:" + (canShow ? "SHOW" : "NOT SHOW") + ", errCode:" + result);
                    }
                } else {
                    Logger.logError("StoreUtils", "This device is not supported for UserResolvable, errCode:" + result);
                }
            } else {
                Logger.logDebug("StoreUtils", "Google Play Services is available.");
            }
        } catch (Exception e) {
            Logger.logException("StoreUtils", e);
        }

        return result;
    }

    /**
     * billingManager.endConnection runs right away, while releaseJNI is queued to the game thread.
     * destroy therefore requires init to have run first.
     */
    public static void destroy() {
        billingManager.endConnection();
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                releaseJNI();
            }
        });
    }

    /**
     * Logs a PurchaseEvent using the first product id and the purchase's string form. A null
     * purchase is skipped. Any exception, such as an empty product list or a missing activity, is
     * logged and swallowed.
     */
    private static void trackPurchase(Purchase purchase) {
        try {
            if (purchase != null) {


                String productId = (String) purchase.getProducts().get(0);
                Logger.logEvent(AppContext.getInstance().getActivity().getApplicationContext(), "PurchaseEvent", productId, purchase.toString());
            }

        } catch (Exception e) {
            Logger.logException("StoreUtils", e);
        }
    }


    /**
     * Returns true for every purchase, so verifyPurchase always forwards the purchase.
     */
    private static boolean shouldVerifyPurchase(Purchase purchase) {
        return true;

    }


    private static native void verifyGPV3Purchase(String purchaseToken, String signature, String purchaseData, String productId);

    private static native void initJNI();

    private static native void releaseJNI();

    private static native void stopLoading();

}
