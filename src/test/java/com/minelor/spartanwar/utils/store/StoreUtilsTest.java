package com.minelor.spartanwar.utils.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.billing.StoreUtilsManager;
import app.device.Logger;
import com.android.billingclient.api.BillingClient;
import core.TestHost;
import java.util.List;
import market.BillingSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import testutil.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilsTest {
    private TestHost host;

    private void startStore() {
        host = TestHost.running();
        BillingClient.addProduct("ke_10gems", "US$0.99");
        BillingClient.addProduct("ke_22gems", "US$1.99");
        BillingSupport.init();
        new StoreUtilsManager("GooglePlay").initialize(host);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeConnectsAndLooksUpItsProducts() {
        EngineCalls engine = EngineCalls.watch();
        Logger.setDebugEnabled(true);
        try {
            startStore();
        } finally {
            Logger.setDebugEnabled(false);
        }
        assertEquals(1, engine.calls("StoreUtils.initJNI").size());
        assertTrue(BillingSupport.isSupported());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StoreUtils");
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("itemId: ke_10gems, itemPrice: US$0.99")));
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("itemId: ke_22gems, itemPrice: US$1.99")));
    }

    @Test
    public void unpaidPurchaseStopsTheEnginesWaitAndAnApprovedOneIsVerifiedThenConsumed() throws Exception {
        startStore();
        EngineCalls engine = EngineCalls.watch();
        TestHost.asEngine(() -> StoreUtils.buy("ke_10gems"));
        assertEquals(1, TestHost.awaitCalls(engine, "StoreUtils.stopLoading", 1).size());
        assertTrue(engine.calls("StoreUtils.verifyGPV3Purchase").isEmpty());

        BillingClient.approveNextPurchase();
        TestHost.asEngine(() -> StoreUtils.buy("ke_10gems"));
        String verify = TestHost.awaitCalls(engine, "StoreUtils.verifyGPV3Purchase", 1).get(0);
        assertTrue(verify, verify.endsWith(", ke_10gems)"));
        assertTrue(host.messages.contains(7));

        String token = verify.substring(verify.indexOf('(') + 1, verify.indexOf(','));
        TestHost.asEngine(() -> StoreUtils.consumePurchase(token, true));
        List<ShadowLog.LogItem> analytics = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(analytics.get(analytics.size() - 1).msg.startsWith("PurchaseEvent"));
        assertEquals(1, engine.calls("StoreUtils.stopLoading").size());
    }
}
