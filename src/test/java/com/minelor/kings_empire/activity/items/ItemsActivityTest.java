/*
 * Checks the items screen against the game server's world data. After login the screen lists the
 * player's items. Tapping a row's use control spends one item and applies its effect to the city,
 * and the server's count stays in step. With an empty items array, the body instead ends with the
 * empty panel. The open and use helpers idle the main looper so server replies reach the screen
 * before assertions.
 */
package com.minelor.kings_empire.activity.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.BuildCallback;
import com.minelor.kings_empire.overview.OvOnView;

import gameserver.GameServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The items screen: the player's items, using one, or the empty panel. */
@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {
    @Before
    public void setUp() {
        GameLogin.login();
    }

    private static ItemsActivity open() {
        ItemsActivity items = Robolectric.buildActivity(ItemsActivity.class, new Intent().putExtra("from", "city")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    /**
     * Reads a row's label from the first child of the view the adapter builds for position i;
     * labels take the form "name xcount".
     */
    private static String row(ListAdapter adapter, int i) {
        return ((TextView) ((ViewGroup) adapter.getView(i, null, null)).getChildAt(0)).getText().toString();
    }

    /**
     * The second child of a row is the control that uses the item.
     */
    private static void use(ItemsActivity items, int i) {
        ((ViewGroup) items.listView.getAdapter().getView(i, null, null)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheItemsAndUsingOneUsesItUpToItsEffect() throws Exception {
        City city = GameContext.getInstance().city;
        // Starts a farm build first so the 1h speed-up has a running timer to finish.
        NetworkManager.getInstance().requestBuild(city.getBuilding(BuildingType.FARM).id, false, 0, new BuildCallback() {
            @Override public void onRequestDone() { }
            @Override public void onRequestFailed() { }
        });
        ItemsActivity items = open();
        assertEquals(3, items.listView.getAdapter().getCount());
        assertEquals("Speed up 1h x3", row(items.listView.getAdapter(), 1));

        // One 1h speed-up ends the farm's build outright: the count goes from 3 to 2 on screen and
        // on the server, remaining time is 0 and the level is 4.
        use(items, 1);
        assertEquals("Speed up 1h x2", row(items.listView.getAdapter(), 1));
        assertEquals(2, GameServer.get().world.getJSONArray("items").getJSONObject(1).getLong("count"));
        assertEquals(0, city.getBuilding(BuildingType.FARM).remainingTime);
        assertEquals(4, city.getBuilding(BuildingType.FARM).level);

        use(items, 2);
        assertEquals("Food pack x0", row(items.listView.getAdapter(), 2));
        // 8800 − 800 + 1000 = 9000: the opening food, less the 800 the farm build took, plus the
        // pack's 1000.
        assertEquals(8800 - 800 + 1000, city.resources.food.count);
    }

    @Test
    public void noItemsShowTheEmptyPanel() throws Exception {
        // The items are emptied on the server before the screen opens, so its first load already
        // sees none.
        GameServer.get().world.put("items", new JSONArray());
        ViewGroup body = open().findViewById(R.id.body);
        assertTrue(body.getChildAt(body.getChildCount() - 1) instanceof OvOnView);
    }
}
