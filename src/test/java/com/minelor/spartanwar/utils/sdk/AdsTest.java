/*
 * Tests the GoogleAdmob interstitial and the AdmobRewardVideo calls the engine makes, against a
 * MobileAds that has an ad only after MobileAds.giveAd(). A game is started before each test and
 * calls are watched only after that, so only ad callbacks are counted. Each test first loads with
 * no ad available, then gives an ad and checks loading, showing, closing or rewarding.
 */
package com.minelor.spartanwar.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.ads.MobileAds;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private EngineCalls engine;

    @Before
    public void startGame() throws Exception {
        Game.startGame(new Intent());
        engine = EngineCalls.watch();
    }

    @Test
    public void interstitialLoadsOnlyWhenAnAdIsGivenAndItsCloseReachesTheEngine() throws Exception {
        GoogleAdmob.JNIloadInterstitial();
        // With no ad given the wait ends without loadComplete; the next line confirms none
        // arrived.
        Game.awaitCalls(engine, "GoogleAdmob.loadComplete", 1);
        assertTrue(engine.calls("GoogleAdmob.loadComplete").isEmpty());

        // Once an ad is given, the same load reports loadComplete exactly once.
        MobileAds.giveAd();
        GoogleAdmob.JNIloadInterstitial();
        assertEquals(1, Game.awaitCalls(engine, "GoogleAdmob.loadComplete", 1).size());
        GoogleAdmob.JNIdisplayInterstitial();
        // Idling 300 ms on the main looper lets the shown interstitial close, and the close
        // reaches the engine once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, Game.awaitCalls(engine, "GoogleAdmob.adClose", 1).size());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception {
        AdmobRewardVideo.JNIloadRewardedVideoAd();
        // A failed load reports 0, and after giveAd the second report is 1.
        assertEquals(Collections.singletonList("AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed(0)"),
                Game.awaitCalls(engine, "AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed", 1));

        MobileAds.giveAd();
        AdmobRewardVideo.JNIloadRewardedVideoAd();
        assertEquals("AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed(1)",
                Game.awaitCalls(engine, "AdmobRewardVideo.onAdmobVideoLoadCommpleteOrFailed", 2).get(1));
        boolean[] loaded = new boolean[1];
        // A one-element array carries the result out of the lambda, which reads the loaded state
        // from the engine side.
        Game.asEngine(() -> loaded[0] = AdmobRewardVideo.JNIisRewardVideoLoaded());
        assertTrue(loaded[0]);
        // Showing the loaded video gives exactly one reward callback.
        AdmobRewardVideo.JNIshowRewardedVideoJNI();
        assertEquals(1, Game.awaitCalls(engine, "AdmobRewardVideo.onAdmobVideoRewarded", 1).size());
    }
}
