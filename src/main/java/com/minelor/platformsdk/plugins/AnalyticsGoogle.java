/*
 * Sends events and purchases through a tracker object obtained in onCreate from the application
 * and the "TrackingID" entry of getInfo. trackEvent assembles a hit from the event name and the
 * data map, routing the keys "label", "action", "category" and "value" to their own builder calls
 * and passing every other key with its string value. trackPurchase builds a product entry and a
 * "purchase" action carrying the transaction id, the total amount and 30% of that total, then
 * sends both under "transaction". Failures inside trackEvent(String, HashMap) and trackPurchase
 * are caught and logged.
 */
package com.minelor.platformsdk.plugins;

import android.app.Activity;

import c.c.b.b.e.g;
import c.c.b.b.e.h;
import c.c.b.b.e.k;
import c.c.b.b.e.n;
import c.c.b.b.e.o.a_2;
import c.c.b.b.e.o.b_2;

import com.minelor.platformsdk.AnalyticsPlugin;
import com.minelor.platformsdk.PlatformUtils;

import java.util.HashMap;

public class AnalyticsGoogle extends AnalyticsPlugin {
    // reference to the default tracker
    private n mTracker;

    /**
     * Built entirely from constants, so no caller input reaches this hit.
     */
    private void measureAction() {
        a_2 productClickBuilder = new a_2().f("P12345")
                .g("Android Warhol T-Shirt").c("Apparel/T-Shirts").b("Google").k("Black").h(1).e(1, "Member");
        b_2 clickAction = new b_2("click").c("Search Results");
        k clickBuilder = new k().b(productClickBuilder).e(clickAction);
        n clickTracker = getDefaultTracker();
        clickTracker.Z("searchResults");
        // Send the click hit
        clickTracker.W(clickBuilder.c());
    }

    private void measureImpression() {
        a_2 productImpressionBuilder = new a_2().f("P12345")
                .g("Android Warhol T-Shirt").c("Apparel/T-Shirts").b("Google").k("Black").h(1).e(1, "Member");
        k impressionBuilder = new k().a(productImpressionBuilder, "Search Results");
        // set screen name
        n impressionTracker = getDefaultTracker();
        impressionTracker.Z("searchResults");
        // Send the impression hit
        impressionTracker.W(impressionBuilder.c());
    }

    /**
     * Every argument here is a constant, so each call builds the same hit with the same
     * transaction id "T12345".
     */
    private void measureTransaction() {
        a_2 productPurchaseBuilder = new a_2().f("P12345")
                .g("Android Warhol T-Shirt").c("Apparel/T-Shirts").b("Google").k("black").i(29.20).d("APPARELSALE")
                        .j(1);
        k orderTransactionBuilder =
                new k().b(productPurchaseBuilder).e(
                        new b_2("purchase").f("T12345").d("Google Store - Online").g(37.39).i(2.85)
                                .h(5.34).e("SUMMER2013"));

        n transactionTracker = getDefaultTracker();
        transactionTracker.Z("transaction");
        // Send the transaction and item hits
        transactionTracker.W(orderTransactionBuilder.c());
    }

    /**
     * Synchronized read of the tracker set in onCreate. It is null until onCreate has run, so a
     * send before then ends in a NullPointerException, which trackEvent and trackPurchase catch
     * and log.
     */
    public synchronized n getDefaultTracker() {
        return mTracker;
    }

    // plugin info
    @Override
    public String getVersion() { return "Google3.10.1"; }
    
    // plugin callbacks
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        ILog("onCreate() keys " + getInfo());
        // initialize tracker with the configured tracking id
        mTracker = g.o(activity.getApplication()).s(getInfo().optString("TrackingID"));
        // enable tracker features
        mTracker.V(true);
        mTracker.T(true);
        mTracker.U(true);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String,Object> data) {
        ILog("trackEvent("+eventName+","+data+") invoked!");
        try {
            h eventBuilder = new h();
            // The event name is passed first; an "action" entry in data is passed through the same
            // call afterwards.
            eventBuilder.f(eventName);
            if(data!=null){
                for (HashMap.Entry<String, Object> entry : data.entrySet()) {
                    Object object = entry.getValue();
                    String key = entry.getKey();
                    // A null value under any key throws in toString, and a non-Number under
                    // "value" throws ClassCastException. Both reach the catch, so the whole hit is
                    // dropped and logged.
                    if(key.equals("label")){
                        eventBuilder.h(object.toString());
                    }else if(key.equals("action")){
                        eventBuilder.f(object.toString());
                    }else if(key.equals("category")){
                        eventBuilder.g(object.toString());
                    }else if(key.equals("value")){
                        Number number = (Number)object;
                        // longValue truncates, so 3.9 is sent as 3.
                        eventBuilder.i(number.longValue());
                    }else{
                        eventBuilder.d(key,object.toString());
                    }
                }
            }
            getDefaultTracker().W(eventBuilder.c());
        } catch(Exception e) {
            ELog("trackEvent failed", e);
        }
    }

    @Override
    public void trackEvent(String eventName, HashMap<String,Object> data,double value) {
        ILog("trackEvent("+eventName+","+data+","+value+")");
        // Writes the value into the caller's own map as a long before delegating, truncating 12.7
        // to 12 and overwriting any existing "value" entry. A null map throws here, outside the
        // delegate's try block.
        data.put("value", (long)value);
        trackEvent(eventName, data);
    }

    @Override
    public void trackPurchase(String productId, String productName, double unitPrice, int quantity, String transactionId) {
        ILog("trackPurchase("+productId+","+productName+","+unitPrice+","+quantity+","+transactionId+")");
        // A failure while building the product entry ends the purchase early, so no transaction
        // hit is sent.
        a_2 productHitBuilder = null;
        try {
            productHitBuilder = new a_2().f(productId).g(productName).i(unitPrice).j(quantity).b("MineLor");
        } catch(Exception e) {
            ELog("trackPurchase failed", e);
            return;
        }
        // The total is price times quantity, for example 2.5 × 4 = 10.0, and 30% of it, 3.0, is
        // passed alongside it to the purchase action.
        double totalAmt = unitPrice*quantity;
        try {
            // A null or empty transaction id is replaced with a generated one.
            if(transactionId == null || transactionId.isEmpty()){
                transactionId = AnalyticsPlugin.generateRandomTransactionID(getUserID());
            }
            k transactionHitBuilder = new k().b(productHitBuilder).e(
                new b_2("purchase").f(transactionId).d(PlatformUtils.getAffiliation()).g(totalAmt).i(totalAmt*0.3)
            );
            n tracker = getDefaultTracker();
            tracker.Z("transaction");
            // send the transaction and item hits
            tracker.W(transactionHitBuilder.c());
        } catch(Exception e) {
            ELog("trackPurchase failed", e);
        }
    }
}
