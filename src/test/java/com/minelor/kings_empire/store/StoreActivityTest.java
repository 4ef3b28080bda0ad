/*
 * Opens StoreActivity after a game login and reads the keys of the GameItems behind its grid
 * adapter, joined by spaces. The checks cover the three tabs, paging through the grid, and buying
 * a gem pack through BillingClient. Every click is followed by idling the main looper, so tab
 * reloads and billing answers are applied before the checks. Items added to GameServer's store
 * array before open are part of what the screen loads.
 */
package com.minelor.kings_empire.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.item.GameItem;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The store: its three tabs from the server, paging, and gem packs bought through billing. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private StoreActivity store;

    @Before
    public void setUp() {
        GameLogin.login();
    }

    private void open() {
        store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String keys() {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < store.gridView.getAdapter().getCount(); i++) {
            keys.append(((GameItem) store.gridView.getAdapter().getItem(i)).key).append(' ');
        }
        // trim drops the trailing space, so a single item gives just its key.
        return keys.toString().trim();
    }

    @Test
    public void threeTabsListTheServersItems() {
        open();
        assertEquals("speed_up_1h", keys());
        store.findViewById(R.id.store_second_tab).performClick();
        idle();
        assertEquals("gems_100", keys());
        store.findViewById(R.id.store_third_tab).performClick();
        idle();
        // The third tab lists both items, in the order gems_100 then speed_up_1h.
        assertEquals("gems_100 speed_up_1h", keys());
        store.findViewById(R.id.store_first_tab).performClick();
        idle();
        assertEquals("speed_up_1h", keys());
    }

    @Test
    public void pagesMoveThroughTheGrid() throws Exception {
        JSONArray items = GameServer.get().world.getJSONArray("store");
        // Sixty extra items in the "items" category are more than one screen of the grid can show.
        for (int i = 0; i < 60; i++) {
            items.put(new JSONObject().put("key", "item" + i).put("name", "Item " + i).put("desc", "").put("category", "items"));
        }
        open();
        GridView grid = store.gridView;
        assertEquals(0, grid.getFirstVisiblePosition());
        // A page is the number of child views laid out at once. It must be above 0 and below 61,
        // so a step to the right has somewhere to go.
        int page = grid.getChildCount();
        assertTrue(page > 0 && page < 61);
        store.findViewById(R.id.buttonRight).performClick();
        idle();
        // One step to the right moves the first visible position by exactly one page, and one step
        // to the left brings it back to 0.
        assertEquals(page, grid.getFirstVisiblePosition());
        store.findViewById(R.id.buttonLeft).performClick();
        idle();
        assertEquals(0, grid.getFirstVisiblePosition());
    }

    @Test
    public void gemPackBoughtUnpaidCreditsNothingAndPaidOnce() {
        BillingClient.addProduct("gems_100", "US$0.99");
        open();
        store.findViewById(R.id.store_second_tab).performClick();
        idle();
        // The pack's cell is rendered fresh from the adapter, and clicking it starts a purchase.
        TextView pack = (TextView) store.gridView.getAdapter().getView(0, null, store.gridView);
        pack.performClick();
        idle();
        // Without approval the purchase credits nothing, and gems stay at 40.
        assertEquals(40, GameContext.getInstance().city.resources.gems.count);

        // With the next purchase approved, the second click pays: 40 plus 100 gives 140, credited
        // once to the city's gems and also shown in the player's diamonds.
        BillingClient.approveNextPurchase();
        pack.performClick();
        idle();
        assertEquals(140, GameContext.getInstance().city.resources.gems.count);
        assertEquals(140, GameContext.getInstance().player.currency.diamonds);
    }
}
