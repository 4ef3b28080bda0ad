/*
 * Wraps an AdMob interstitial ad for native game code in a lazily created singleton, with Play
 * Store in-app purchase hooks. JNI entry points post work onto GameActivity.handler. The ad
 * listener and the purchase callbacks report back to native code on the game thread through the
 * native methods. init must run before any load or show, since it creates the ad, sets its unit id
 * and purchase listener, and registers the ad listener. As purchase listener, isValidPurchase
 * rejects products already owned, and onInAppPurchaseFinished forwards a successful purchase to
 * native verification.
 */
package com.minelor.spartanwar.utils.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;
import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.CommonUtils;
import app.device.Logger;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class GoogleAdmob implements PlayStorePurchaseListener {

    /**
     * Read only by queryPurchases; while it is null the owned list is empty, so every product
     * passes isValidPurchase.
     */
    private IInAppBillingService billingService = null;
    private static GoogleAdmob instance = null;
    private InterstitialAd interstitialAd = null;
    private final boolean enabled = false;
    private static boolean interstitialShowing = false;
    /**
     * Set when an ad finishes loading and cleared when it closes; loadInterstitial uses it to
     * answer at once instead of requesting again.
     */
    private boolean adLoaded = false;

    private static final String adExtras = null;

    private static native void initJNI();
    private static native void loadComplete();
    private static native void adClose();
    /**
     * Receives a fresh request id together with the product id and the raw purchase data.
     */
    private static native void verifyPurchase(String requestId, String productId, String purchaseData);

    /**
     * The flag drops repeat calls until the delayed show runs; it is cleared after showing on the
     * UI thread.
     */
    public static void JNIdisplayInterstitial() {
        Logger.logInfo("Iap-Ad", "JNIdisplayInterstitial");
        if(interstitialShowing){
            return;
        }
        interstitialShowing = true;
        // The show waits 300 ms on the UI handler and runs on the UI thread.
        GameActivity.handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                GoogleAdmob.getInstance().showInterstitial();
                interstitialShowing = false;
            }
        }, 300);
    }

    public static void JNIloadInterstitial() {
        Logger.logInfo("Iap-Ad", "JNIloadInterstitial");
        // Posts the load onto GameActivity.handler, the same handler the delayed show uses.
        GameActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                GoogleAdmob.getInstance().loadInterstitial();
            }
        });
    }

    /**
     * Both load paths, a fresh load and an ad that is already loaded, report completion through
     * this wrapper.
     */
    static void notifyLoadComplete() {
        GoogleAdmob.loadComplete();
    }

    public static GoogleAdmob getInstance() {
        if (instance == null) {
            instance = new GoogleAdmob();
        }
        return instance;
    }

    private List<String> queryPurchases() throws RemoteException {
        if (billingService == null) {
            Logger.logInfo("Iap-Ad", "mService == null");
            return Collections.emptyList();
        }

        // Asks billing API version 3 for owned "inapp" products of this package; the null
        // continuation token requests the first page of results.
        Bundle bundle = billingService.getPurchases(
                3, GameActivity.instance.getPackageName(), "inapp", null);
        int responseCode = bundle.getInt("RESPONSE_CODE");
        Logger.logInfo("Iap-Ad", String.format("Response code of purchased item query:%d", responseCode));

        // Response code 0 is the billing OK result; any other code is treated as owning nothing.
        if (responseCode == 0) {
            return bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        }

        return Collections.emptyList();
    }

    /**
     * Returns false if the product is already owned or the query throws, and true otherwise. With
     * owned products ["a", "b"], sku "b" gives false and sku "c" gives true.
     */
    @Override
    public boolean isValidPurchase(final String sku) {
        Logger.logInfo("Iap-Ad", String.format("check Purchase : %s", sku));

        List<String> ownedSkus;
        try {
            ownedSkus = queryPurchases();
            Logger.logInfo("Iap-Ad", "begin prodcuts");
            for(String s : ownedSkus){
                Logger.logInfo("Iap-Ad", s);
            }
            Logger.logInfo("Iap-Ad", "end prodcuts");
        } catch (RemoteException e) {
            Logger.logInfo("Iap-Ad", "Query purchased product failed." + e.getLocalizedMessage());
            return false;
        }

        if (ownedSkus.contains(sku)) {
            Logger.logInfo("Iap-Ad", String.format("getOwnedProducts contains sku : %s", sku));
            return false;
        }

        Logger.logInfo("Iap-Ad", String.format("getOwnedProducts not contains sku : %s", sku));
        return true;
    }

    @Override
    public void onInAppPurchaseFinished(final InAppPurchaseResult purchase) {
        Logger.logInfo("Iap-Ad", "onInAppPurchaseFinished Start");
        int resultCode = purchase.getResultCode();
        Logger.logInfo("Iap-Ad", "result code: " + resultCode);
        final String productId = purchase.getProductId();

        // Only RESULT_OK continues; any other result code is logged as a failed purchase and
        // nothing reaches native code.
        if (resultCode == Activity.RESULT_OK) {

            Logger.logInfo("Iap-Ad", "purchased product id: " + productId);
            // This is the result code returned from Google Play billing inside the response
            // object
            final int responseCode = purchase.getPurchaseData().getIntExtra("RESPONSE_CODE", 0);
            final String purchaseData = purchase.getPurchaseData().getStringExtra("INAPP_PURCHASE_DATA");
            Logger.logInfo("Iap-Ad", "response code: " + responseCode);
            Logger.logInfo("Iap-Ad", "purchase data: " + purchaseData);
            Logger.logInfo("Iap-Ad", "isVerified: " + purchase.isVerified());
            // finishPurchase runs before the response code is checked, so it is called for every
            // RESULT_OK purchase, including one that native verification never sees.
            purchase.finishPurchase();
            // A new random id for each purchase lets native code match its verification result to
            // this call.
            final String requestId = UUID.randomUUID().toString();
            // getIntExtra defaults to 0, so a missing RESPONSE_CODE is treated like success and
            // forwarded.
            if (responseCode == 0) {
                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleAdmob.verifyPurchase(requestId, productId, purchaseData);
                    }
                });
            }
        } else {
            Logger.logInfo("Iap-Ad", "Failed to purchase product: " + productId);
        }
        Logger.logInfo("Iap-Ad", "onInAppPurchaseFinished End");
    }

    private void registerAdListener() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.logInfo("Iap-Ad", "onAdClosed");
                // Clearing adLoaded makes the next loadInterstitial request a new ad instead of
                // reporting the closed one as ready.
                adLoaded = false;
                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleAdmob.adClose();
                    }
                });
            }

            @Override
            public void onAdLoaded() {
                // Set before notifying, so any loadInterstitial call after this point reports
                // completion directly.
                adLoaded = true;
                Logger.logInfo("Iap-Ad", "onAdLoaded");
                CommonUtils.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        GoogleAdmob.notifyLoadComplete();
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no ad is loaded; native code then gets neither adClose nor any other
     * callback.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Must run before any JNI call, since load and show use interstitialAd without a null check.
     */
    public void init(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setPlayStorePurchaseParams(this, adExtras);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        registerAdListener();
        GoogleAdmob.initJNI();
    }

    public void loadInterstitial() {
        // An ad that is still loaded is reported at once; otherwise a new request starts, and
        // completion arrives later through onAdLoaded.
        if (adLoaded) {
            Logger.logInfo("Iap-Ad",
                    "loadInterstitial -- IsloadFinish !!");
            CommonUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    GoogleAdmob.notifyLoadComplete();
                }
            });
        } else  {
            Logger.logInfo("Iap-Ad",
                    "loadInterstitial -- Start a Request !!");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
