/*
 * Opens TerritoryActivity after a game login, with a "tab" extra naming the starting tab. Rows are
 * rendered to text and joined with ';' to check the cities and villages tabs, the empty panel
 * shown when the world's villages array is emptied, and the handling of a transport screen's
 * result. The server world is changed before the activity opens, so the load during setup sees the
 * change.
 */
package com.minelor.kings_empire.activity.territory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The player's holdings: Camelot and the village Glastonbury. */
@RunWith(RobolectricTestRunner.class)
public class TerritoryActivityTest {
    @Before
    public void setUp() {
        GameLogin.login();
    }

    private static TerritoryActivity open(String tab) {
        TerritoryActivity territory = Robolectric.buildActivity(TerritoryActivity.class, new Intent().putExtra("tab", tab)).setup().get();
        // Drains posted work so the rows are read only after the list has been filled.
        shadowOf(Looper.getMainLooper()).idle();
        return territory;
    }

    private static String rows(TerritoryActivity territory) {
        ListView list = (ListView) territory.findViewById(R.id.territoryListView);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        // A missing adapter, as on an empty tab, yields an empty string instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.append(((TextView) adapter.getView(i, null, list)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void citiesAndVillagesTabsListTheHoldings() {
        TerritoryActivity territory = open("cities");
        assertEquals("Camelot (120, 85);", rows(territory));
        // Tab switches are read without idling the looper, so the list must be refilled at once,
        // on the click itself.
        territory.findViewById(R.id.villagesButton).performClick();
        assertEquals("Glastonbury (125, 80);", rows(territory));
        assertEquals(View.GONE, territory.emptyView.getVisibility());
        territory.findViewById(R.id.citiesButton).performClick();
        assertEquals("Camelot (120, 85);", rows(territory));
    }

    @Test
    public void noVillagesShowsTheEmptyPanel() throws Exception {
        // With the server's villages array emptied before opening, the villages tab has nothing to
        // list. The empty panel then shows the village text, and the list gets no adapter at all.
        GameServer.get().world.put("villages", new JSONArray());
        TerritoryActivity territory = open("villages");
        assertEquals(View.VISIBLE, territory.emptyView.getVisibility());
        assertEquals(territory.getString(R.string.nodata_text_village),
                ((TextView) territory.emptyView.findViewById(R.id.overviewTextView)).getText().toString());
        assertNull(((ListView) territory.findViewById(R.id.territoryListView)).getAdapter());
    }

    @Test
    public void aVillagesTransportAnswerRefreshesTheCityAndClearsThePicks() throws Exception {
        TerritoryActivity territory = open("villages");
        ListView list = (ListView) territory.findViewById(R.id.territoryListView);
        // Clicking the first row's own view starts the transport screen for a result; its intent
        // carries the village id 101.
        list.getAdapter().getView(0, null, list).performClick();
        Intent transport = shadowOf(territory).getNextStartedActivityForResult().intent;
        assertEquals(101, transport.getLongExtra("village_id", -1));

        // Picking 5 soldiers beforehand lets the test see the result clear the picks: the dispatch
        // count must be 0 afterwards.
        GameContext.getInstance().city.soldiers.get(0).setSelectedCount(5);
        // The answer replaces the user's holdings with one city holding 100 wood and no villages.
        // Handling it sets the city's wood to 100 and shows the empty panel.
        JSONObject answer = new JSONObject().put("user", new JSONObject()
                .put("cities", new JSONArray().put(new JSONObject().put("id", 1).put("name", "Camelot").put("x", 120).put("y", 85)
                        .put("resources", new JSONObject().put("wood", new JSONObject().put("count", 100)))))
                .put("villages", new JSONArray()));
        // Delivers result code 1, with the answer JSON as a string in the "data" extra.
        shadowOf(territory).receiveResult(transport, 1, new Intent().putExtra("data", answer.toString()));
        assertEquals(100, GameContext.getInstance().city.resources.wood.count);
        assertEquals(0, GameContext.getInstance().city.soldiers.get(0).getDispatchCount());
        assertEquals(View.VISIBLE, territory.emptyView.getVisibility());
    }
}
