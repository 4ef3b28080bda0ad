/*
 * Opens the gift screen after login and lets five simulated seconds pass, then checks the title
 * and the web view. It then claims the gift and checks both sides of the result: 50 gems in the
 * client's city, the gift marked claimed in the game server's world data, and the screen
 * finishing.
 */
package com.minelor.kings_empire.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The gift screen: today's gift shows, and claiming it credits it and closes. */
@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
    @Before
    public void setUp() {
        GameLogin.login();
    }

    @Test
    public void claimCreditsTheGiftAndClosesTheScreen() throws Exception {
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
        // idleFor moves the main looper's clock forward, so queued and delayed work posted by the
        // screen runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Daily gift", ((TextView) gift.findViewById(R.id.gift_title)).getText().toString());
        assertEquals(View.VISIBLE, gift.webView.getVisibility());

        gift.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(50, GameContext.getInstance().city.resources.gems.count);
        assertTrue(GameServer.get().world.getJSONObject("gift").getBoolean("claimed"));
        assertTrue(gift.isFinishing());
    }
}
