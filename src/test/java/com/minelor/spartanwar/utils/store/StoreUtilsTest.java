/*
 * Tests the store bridge against a fake BillingClient, with Game running startup and engine-thread
 * calls and EngineCalls recording calls made into the engine. The first test checks that startup
 * connects billing once and logs a line for each registered product. The second test goes through
 * a purchase in three steps. An unpaid buy is stopped first, then an approved buy is verified, and
 * finally the purchase token taken from that verification call is consumed.
 */
package com.minelor.spartanwar.utils.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.device.Logger;
import com.android.billingclient.api.BillingClient;
import java.util.List;
import market.BillingSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilsTest {
    /**
     * The two products are added to the fake billing client before Game.startGame, so they already
     * exist when the store connects during startup and looks up its items.
     */
    private void startStore(Intent launch) throws Exception {
        BillingClient.addProduct("ke_10gems", "US$0.99");
        BillingClient.addProduct("ke_22gems", "US$1.99");
        Game.startGame(launch);
    }

    @Test
    public void storeConnectsAndLooksUpItsProducts() throws Exception {
        // The watcher is started before the game so that the initJNI call made during startup is
        // recorded.
        EngineCalls engine = EngineCalls.watch();
        try {
            startStore(new Intent().putExtra("DebugMode", "True"));
        } finally {
            // Logger is switched through a static call, so debug mode is turned off in a finally
            // block. Later tests then do not inherit it, even when startup throws.
            Logger.setDebugEnabled(false);
        }
        assertEquals(1, engine.calls("StoreUtils.initJNI").size());
        assertTrue(BillingSupport.isSupported());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StoreUtils");
        // Each product is expected as one log line in the form "itemId: <id>, itemPrice: <price>",
        // using the values registered in startStore.
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("itemId: ke_10gems, itemPrice: US$0.99")));
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("itemId: ke_22gems, itemPrice: US$1.99")));
    }

    @Test
    public void unpaidPurchaseStopsTheEnginesWaitAndAnApprovedOneIsVerifiedThenConsumed() throws Exception {
        startStore(new Intent());
        // Here the watcher starts after the game is running, so it only counts calls caused by the
        // purchases below.
        EngineCalls engine = EngineCalls.watch();
        Game.asEngine(() -> StoreUtils.buy("ke_10gems"));
        // With no approval queued, the buy only ends the engine's loading wait and produces no
        // verification call.
        assertEquals(1, Game.awaitCalls(engine, "StoreUtils.stopLoading", 1).size());
        assertTrue(engine.calls("StoreUtils.verifyGPV3Purchase").isEmpty());

        // Only the next purchase is approved, so the second buy of the same product takes the paid
        // path.
        BillingClient.approveNextPurchase();
        Game.asEngine(() -> StoreUtils.buy("ke_10gems"));
        String verify = Game.awaitCalls(engine, "StoreUtils.verifyGPV3Purchase", 1).get(0);
        assertTrue(verify, verify.endsWith(", ke_10gems)"));

        // The token is the text between the first '(' and the first ','. For example, a recorded
        // "StoreUtils.verifyGPV3Purchase(abc, x, ke_10gems)" yields "abc".
        String token = verify.substring(verify.indexOf('(') + 1, verify.indexOf(','));
        Game.asEngine(() -> StoreUtils.consumePurchase(token, true));
        List<ShadowLog.LogItem> analytics = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Consuming is expected to log a PurchaseEvent as the most recent analytics entry.
        assertTrue(analytics.get(analytics.size() - 1).msg.startsWith("PurchaseEvent"));
        // The count is still one, so the approved purchase and its consumption never call
        // stopLoading again.
        assertEquals(1, engine.calls("StoreUtils.stopLoading").size());
    }
}
