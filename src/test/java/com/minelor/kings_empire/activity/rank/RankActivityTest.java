/*
 * Tests the ranking screen's tabs under Robolectric against GameServer data. Each tab click is
 * followed by an idle so that the posted answer is applied. The fixed 480x800 dp screen lets the
 * list lay out its rows for the paging test.
 */
package com.minelor.kings_empire.activity.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.minelor.kings_empire.R;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.GameLogin;

/** The ranking boards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RankActivityTest {
    @Before
    public void setUp() {
        GameLogin.login();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RankEntry first(RankActivity rank) {
        // Entries are read straight from the activity's list and cast to RankEntry.
        return (RankEntry) rank.rankList.get(0);
    }

    @Test
    public void eachBoardTabAsksForItsBoardAndListsIt() {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        idle();
        // The default board lists the world's five players, led by Morgana.
        assertEquals(5, rank.rankList.size());
        assertEquals("Morgana", first(rank).name);
        assertEquals(41000, first(rank).value);

        rank.findViewById(R.id.topBattleButton).performClick();
        idle();
        assertEquals(5, rank.rankList.size());
        assertEquals(2100, first(rank).value);

        rank.findViewById(R.id.topAlliancesButton).performClick();
        idle();
        // The alliance board has two entries, one for each alliance in the world.
        assertEquals(2, rank.rankList.size());
        assertEquals("Round Table", first(rank).name);
    }

    @Test
    public void anAnswerForABoardLeftBeforeItCameIsDropped() {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        idle();
        rank.findViewById(R.id.topBattleButton).performClick();
        // The battle board is left before its answer is applied, so only the user board's answer
        // may fill the list.
        rank.findViewById(R.id.topUsersButton).performClick();
        idle();
        assertEquals(5, rank.rankList.size());
        assertEquals(41000, first(rank).value);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        JSONArray players = GameServer.get().world.getJSONArray("players");
        // These 20 players plus the five already there make 25. The first page holds 20, and the
        // next page brings the remaining 5.
        for (int i = 0; i < 20; i++) {
            players.put(new JSONObject().put("id", 2000 + i).put("name", "Knight " + i).put("power", 100 + i).put("kills", i));
        }
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        idle();
        assertEquals(20, rank.rankList.size());
        ListView list = rank.listView;
        list.setSelection(list.getCount() - 1);
        // populateItems lays the rows out so the list reaches its end and asks for the next page.
        shadowOf(list).populateItems();
        idle();
        assertEquals(25, rank.rankList.size());
        // Knight 0 has the smallest of the added power values, so it comes last.
        assertEquals("Knight 0", ((RankEntry) rank.rankList.get(24)).name);
    }
}
