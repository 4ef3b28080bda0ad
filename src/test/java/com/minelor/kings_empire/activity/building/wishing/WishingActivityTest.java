/*
 * Drives WishingActivity under Robolectric against the in-process GameServer, whose world JSON the
 * tests edit directly and read back to check that client and server agree. Each test logs in,
 * builds the screen through a controller and drains the main looper so the wheel has loaded. spin
 * then advances simulated time so the wheel stops and the reward is credited. noWishesLeft sets
 * the wish count and gems on both sides before it clicks, because those two values decide what the
 * wish button offers.
 */
package com.minelor.kings_empire.activity.building.wishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.store.StoreActivity;

import gameserver.GameServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.GameLogin;

/** The wishing well: its wheel, free and paid wishes, and the store when nothing is left. */
@RunWith(RobolectricTestRunner.class)
public class WishingActivityTest {
    private ActivityController<WishingActivity> controller;
    private WishingActivity well;
    private GameContext context;

    @Before
    public void setUp() {
        GameLogin.login();
        context = GameContext.getInstance();
        controller = Robolectric.buildActivity(WishingActivity.class).setup();
        well = controller.get();
        // Drains queued main-thread work, such as the first load, before any test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Its refresh timer stops with it. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Lets the wheel spin to its stop and the reward fly in. */
    private static void spin() {
        // A hundred steps of 100 ms move the main looper ten simulated seconds ahead, and each
        // step runs whatever has become due.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void noWishesLeft(long gems) throws Exception {
        // The server's player counter and first city's gems are changed in place, and the client
        // copies below get the same values, so both sides agree when the wish is requested.
        GameServer.get().world.getJSONArray("players").getJSONObject(0).getJSONObject("counters").put("wish_count", 0);
        GameServer.get().world.getJSONArray("cities").getJSONObject(0).getJSONObject("resources").getJSONObject("gems").put("count", gems);
        context.getBuildingData().setWishCount(0);
        context.player.currency.setDiamonds(gems);
        // With no wishes left this click opens a confirmation dialog instead of spinning, and
        // callers read that dialog through ShadowDialog.
        well.wishButton.performClick();
    }

    private static long serverGems() throws Exception {
        JSONObject city = GameServer.get().world.getJSONArray("cities").getJSONObject(0);
        return city.getJSONObject("resources").getJSONObject("gems").getLong("count");
    }

    @Test
    public void wheelShowsItsSixteenRewards() {
        // Only three of the sixteen slots are sampled, and each label must start with the 'x' of a
        // count such as "x3".
        assertEquals(View.VISIBLE, well.wishButton.getVisibility());
        TextView[] labels = {well.slotLabel0, well.slotLabel5, well.slotLabel15};
        for (TextView label : labels) {
            assertEquals('x', label.getText().charAt(0));
        }
        assertNotNull(well.slotImage0.getDrawable());
        assertNotNull(well.slotImage15.getDrawable());
        assertEquals("Wishes left: 3", ((TextView) well.findViewById(R.id.wishing_count_txt)).getText().toString());
    }

    @Test
    public void freeWishLowersTheCountAndCreditsTheReward() throws Exception {
        well.wishButton.performClick();
        spin();
        // the server draws the ninth slot of its wheel: 3 gems
        assertEquals(2, context.getBuildingData().wishCount);
        assertEquals("Wishes left: 2", ((TextView) well.findViewById(R.id.wishing_count_txt)).getText().toString());
        // The client balance and the server record must match, showing that the reward reached
        // both.
        assertEquals(43, context.player.currency.diamonds);
        assertEquals(43, serverGems());
        assertEquals("x3", well.rewardText.getText().toString());
        assertEquals(View.VISIBLE, well.wheelLayout.getVisibility());
        assertFalse(well.spinning);
    }

    @Test
    public void withoutWishesADiamondPaysForTheWish() throws Exception {
        noWishesLeft(40);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Buy", ((Button) dialog.findViewById(R.id.confirm_ok)).getText().toString());
        dialog.findViewById(R.id.confirm_ok).performClick();
        spin();
        // 40 - 1 + 3 = 42: one diamond pays for the wish and the drawn slot adds three.
        assertEquals(40 - 1 + 3, context.player.currency.diamonds);
        assertEquals(40 - 1 + 3, serverGems());
    }

    @Test
    public void withoutWishesOrDiamondsTheDialogOffersTheStore() throws Exception {
        // With zero gems the same dialog's confirm button leads to the store instead.
        noWishesLeft(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button confirm = (Button) dialog.findViewById(R.id.confirm_ok);
        assertEquals("Store", confirm.getText().toString());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities rather than launching them, so the recorded
        // intent must name StoreActivity.
        assertEquals(StoreActivity.class.getName(), shadowOf(well).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // Going to the store spends nothing, so the server balance stays at 0.
        assertEquals(0, serverGems());
    }
}
