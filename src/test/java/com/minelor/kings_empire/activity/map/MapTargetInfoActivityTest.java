/*
 * Opens the march screen toward the tile "Tintagel" at (140, 90) from the logged-in city, labelled
 * Camelot (120, 85), a distance of √(20² + 5²) ≈ 20.6. The grid lists what can be sent: soldiers
 * with a nonzero count for an attack, resources in stock for transport. Picking a cell and typing
 * an amount updates the food and travel time shown. Confirming a pick finishes the screen with
 * result code 1 and the server's JSON reply, and takes the shown food from the city. Without a
 * pick, nothing is sent.
 */
package com.minelor.kings_empire.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testutil.GameLogin;

/** A march from the player's city (120, 85) to Tintagel (140, 90). */
@RunWith(RobolectricTestRunner.class)
public class MapTargetInfoActivityTest {
    /**
     * The logged-in city, read after each login so a test can change its soldiers or resources
     * before opening the screen.
     */
    private City city;

    @Before
    public void setUp() {
        GameLogin.login();
        city = GameContext.getInstance().city;
    }

    /**
     * The tile travels as an intent extra together with the action type and the "map" origin. The
     * looper is idled so the screen's startup work is done before it is returned.
     */
    private static MapTargetInfoActivity open(ActionType action) {
        MapTile tile = new MapTile();
        tile.name = "Tintagel";
        tile.x = 140;
        tile.y = 90;
        MapTargetInfoActivity screen = Robolectric.buildActivity(MapTargetInfoActivity.class, new Intent()
                .putExtra("tile", tile).putExtra("action_type", action).putExtra("come_from", "map")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static ListAdapter grid(MapTargetInfoActivity screen) {
        return ((GridView) screen.findViewById(R.id.soldier_grid)).getAdapter();
    }

    /** Taps a cell of the grid and types an amount into the dispatch row it opens. */
    private static void pick(MapTargetInfoActivity screen, int cell, String amount) {
        GridView grid = (GridView) screen.findViewById(R.id.soldier_grid);
        grid.getAdapter().getView(cell, null, grid).performClick();
        screen.dispatchDialog.amountInput.setText(amount);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MapTargetInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void attackListsTheCitysSoldiersAndThePickSetsFoodAndTime() {
        // With the third soldier type at 0, only two cells remain.
        city.soldiers.get(2).setCount(0);
        MapTargetInfoActivity screen = open(ActionType.Attack);
        assertEquals(2, grid(screen).getCount());
        assertEquals("Infantry", ((BattleSoldier) grid(screen).getItem(0)).getName());
        assertEquals("Camelot (120, 85)", text(screen, R.id.target_source_text));

        pick(screen, 0, "100");
        // distance sqrt(20² + 5²) = 20.6: food 2 × ceil(100 × 1 / 100 × 20.6), time 20.6 × 30 s
        assertEquals("42", text(screen, R.id.target_food_text));
        assertEquals("0:10:18", text(screen, R.id.target_time_text));
    }

    @Test
    public void transportListsOnlyTheResourcesInStockAndTheirTime() {
        // Stone at 0 drops out of the list, leaving four resources in their listed order.
        city.resources.stone.setCount(0);
        MapTargetInfoActivity screen = open(ActionType.transport);
        ListAdapter cells = grid(screen);
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < cells.getCount(); i++) {
            keys.append(((Mine) cells.getItem(i)).key).append(' ');
        }
        assertEquals("food wood iron gold ", keys.toString());

        // 99999 is more than the 8800 food held, and picking it leaves the city's food amount
        // unchanged.
        pick(screen, 0, "99999");
        assertEquals(8800, city.resources.food.amount);
        // 0:06:52 is 412 s, matching 20.6 × 20 s.
        assertEquals("0:06:52", text(screen, R.id.target_time_text));
    }

    @Test
    public void confirmSendsTheMarchAndReturnsItsResult() throws Exception {
        MapTargetInfoActivity screen = open(ActionType.Attack);
        pick(screen, 1, "50");
        // Cell 1 at 50 fits the same food formula: 2 × ceil(50 / 100 × 20.6) = 2 × 11 = 22.
        assertEquals("22", text(screen, R.id.target_food_text));
        screen.findViewById(R.id.target_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(1, shadow.getResultCode());
        JSONObject result = new JSONObject(shadow.getResultIntent().getStringExtra("data"));
        // The result's "data" extra carries the server reply as JSON text, including the user's
        // villages.
        assertEquals("Glastonbury", result.getJSONObject("user").getJSONArray("villages").getJSONObject(0).getString("name"));
        assertEquals(100, city.soldiers.get(1).getCount());
        // The city's food drops by exactly the 22 shown.
        assertEquals(8800 - 22, city.resources.food.count);
    }

    @Test
    public void nothingPickedSendsNothing() {
        MapTargetInfoActivity screen = open(ActionType.Attack);
        screen.findViewById(R.id.target_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action button stays visible, the first soldier slot still holds 300, and the screen
        // stays open.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.target_action_button).getVisibility());
        assertEquals(300, city.soldiers.get(0).getCount());
        assertTrue(!screen.isFinishing());
    }
}
