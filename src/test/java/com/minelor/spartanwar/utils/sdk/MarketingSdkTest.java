/*
 * Checks, through the log lines each SDK writes, that starting a game also launches the marketing
 * SDKs. It also checks that an install-referrer broadcast handed to MyInstallReceiver reaches
 * three trackers, and that the game survives a full background-and-return cycle.
 */
package com.minelor.spartanwar.utils.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.minelor.spartanwar.CustomGameActivity;
import com.minelor.spartanwar.utils.system.MyInstallReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class MarketingSdkTest {
    /**
     * True if any entry under the tag starts with the prefix, so the order of log entries does not
     * matter.
     */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void marketingSdksStartWithTheGameAndFollowItsLifecycle() throws Exception {
        ActivityController<CustomGameActivity> game = Game.startGame(new Intent());
        assertTrue(logged("AppsFlyer", "launch com.minelor.spartanwar"));
        assertTrue(logged("FirebaseAnalytics", "app_open"));

        // The receiver is called directly with the referrer extra, and MobileAppTracker, InMobi
        // and AppsFlyer must each log the same referrer.
        new MyInstallReceiver().onReceive(game.get(), new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        assertTrue(logged("MobileAppTracker", "install referrer utm_source=ad"));
        assertTrue(logged("InMobi", "install referrer utm_source=ad"));
        assertTrue(logged("AppsFlyer", "install referrer utm_source=ad"));

        // Pausing, stopping, restarting and resuming must leave the activity running.
        game.pause().stop().restart().start().resume();
        assertTrue(!game.get().isFinishing());
    }
}
