/*
 * Drives the game's embassy screens under Robolectric against a GameServer whose world JSON the
 * tests edit directly. Each test logs in, clears the shared league, opens activities from intents
 * and idles the main looper so queued replies are applied before it asserts. A flow that spans
 * screens takes each next intent from the shadow activity's started-activity queue and opens it
 * with open. Lists are compared as their row texts joined with ';'.
 */
package com.minelor.kings_empire.activity.building.embassy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.constant.type.AllianceState;
import com.minelor.kings_empire.model.player.PlayerProfile;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.GameLogin;

/** The embassy: Arthur (1001) in no alliance, or in the Round Table (7) with Lancelot and Guinevere. */
@RunWith(RobolectricTestRunner.class)
public class EmbassyScreensTest {
    @Before
    public void setUp() {
        GameLogin.login();
        // GameContext is a shared instance, so the league is cleared to keep one test's alliance
        // state from carrying into the next.
        GameContext.getInstance().league = null;
    }

    private static JSONObject alliance(int index) throws Exception {
        // index is a position in the world's alliances array, not an alliance id. The tests use
        // position 0 as Round Table (id 7) and position 1 as alliance 8, Fay Court.
        return GameServer.get().world.getJSONArray("alliances").getJSONObject(index);
    }

    private static void joinRoundTable() throws Exception {
        // Membership is written on both sides, in the player's alliance_id and in the alliance's
        // member list, so that lookups from either side agree.
        GameServer.get().world.getJSONArray("players").getJSONObject(0).put("alliance_id", 7);
        alliance(0).getJSONArray("members").put(1001);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the given intent, including one taken from a started-activity queue, at
        // this screen, and setup runs the activity through to resumed.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // This runs every task posted to the main looper, such as server replies, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        // A missing adapter gives an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A row counts when it is a TextView itself or a group whose first child is one. Any
            // other row is left out of the result.
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView) {
                row = ((ViewGroup) row).getChildAt(0);
            }
            if (row instanceof TextView) {
                rows.append(((TextView) row).getText()).append(';');
            }
        }
        return rows.toString();
    }

    /** Scrolls a list to its end, where the next page is asked. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        // Without a measure and layout at a fixed 480x800 the list has no laid-out rows, so the
        // end would never be seen and no next page would be asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        idle();
    }

    @Test
    public void outsideAnAllianceTheJoinViewLeadsToTheListSearchAndApply() throws Exception {
        BuildingEmbassyActivity embassy = open(BuildingEmbassyActivity.class, new Intent());
        ViewGroup content = (ViewGroup) embassy.findViewById(R.id.contentLayout);
        AllianceJoinView join = (AllianceJoinView) content.getChildAt(0);
        // The join view's second child is the button that opens the alliance list.
        join.getChildAt(1).performClick();
        Intent list = shadowOf(embassy).getNextStartedActivity();

        BuildingEmbassySearchActivity search = open(BuildingEmbassySearchActivity.class, list);
        // With no search text, both alliances of the world are listed in world order.
        assertEquals("Round Table  Lv 3  2  52600;Fay Court  Lv 2  1  41000;", rows(search.listView));
        // A lower-case query matching "Fay Court" shows that the search ignores case.
        search.searchInput.setText("fay");
        search.searchButton.performClick();
        idle();
        assertEquals("Fay Court  Lv 2  1  41000;", rows(search.listView));

        // The row built by the adapter carries its own click handler, so clicking a fresh copy
        // starts the detail screen.
        search.listView.getAdapter().getView(0, null, search.listView).performClick();
        BuildingEmbassyCheckSearchActivity detail = open(BuildingEmbassyCheckSearchActivity.class, shadowOf(search).getNextStartedActivity());
        AllianceDetailView view = (AllianceDetailView) ((ViewGroup) detail.findViewById(R.id.contentLayout)).getChildAt(0);
        // The detail view's fifth child is the apply button.
        Button apply = (Button) view.getChildAt(4);
        assertEquals("Apply to join", apply.getText().toString());
        apply.performClick();
        idle();
        assertEquals(AllianceState.ApplyJoin, GameContext.getInstance().league.state);
        assertEquals(8, GameContext.getInstance().league.alliance.id);
        // The application is recorded on the server side under alliance 8, not only in the league
        // state.
        assertEquals(1001, alliance(1).getJSONArray("applications").getLong(0));
        assertEquals(View.GONE, apply.getVisibility());
    }

    @Test
    public void anApplicantIsInNoAllianceYet() throws Exception {
        alliance(1).getJSONArray("applications").put(1001);
        open(BuildingEmbassyActivity.class, new Intent());
        assertEquals(AllianceState.ApplyJoin, GameContext.getInstance().league.state);
        // A pending application sets the league to ApplyJoin, but the player's alliance id stays
        // -1.
        assertEquals(-1, PlayerProfile.getInstance().getAllianceId());
    }

    @Test
    public void anAllianceOpenedByIdShowsWhenThePlayersLeagueCannotBeLoaded() throws Exception {
        // No alliance in the world has id 99, so the player's own league fails to load.
        GameServer.get().world.getJSONArray("players").getJSONObject(0).put("alliance_id", 99);
        BuildingEmbassyCheckSearchActivity detail = open(BuildingEmbassyCheckSearchActivity.class, new Intent().putExtra("a_id", 8L));
        AllianceDetailView view = (AllianceDetailView) ((ViewGroup) detail.findViewById(R.id.contentLayout)).getChildAt(0);
        assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("Fay Court"));
        // The detail screen still shows the alliance it was opened for, with the apply button
        // hidden.
        assertEquals(View.GONE, view.getChildAt(4).getVisibility());
    }

    @Test
    public void theAllianceListLoadsItsNextPageAtTheEnd() throws Exception {
        JSONArray alliances = GameServer.get().world.getJSONArray("alliances");
        // These 25 alliances plus the 2 in the world make 27. The first page shows 20, and page 2
        // brings the remaining 7.
        for (int i = 0; i < 25; i++) {
            alliances.put(new JSONObject().put("id", 100 + i).put("name", "Band " + i).put("members", new JSONArray()).put("applications", new JSONArray()));
        }
        BuildingEmbassySearchActivity search = open(BuildingEmbassySearchActivity.class, new Intent());
        assertEquals(20, search.resultCount);
        scrollToEnd(search.listView);
        assertEquals(2, search.page);
        assertEquals(27, search.resultCount);
    }

    @Test
    public void inTheAllianceItsDetailsMembersByLevelOrDonationAndEventsByPage() throws Exception {
        joinRoundTable();
        BuildingEmbassyActivity embassy = open(BuildingEmbassyActivity.class, new Intent());
        AllianceDetailView view = (AllianceDetailView) ((ViewGroup) embassy.findViewById(R.id.contentLayout)).getChildAt(0);
        assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("Round Table\nLancelot\nLv 3  3"));
        // The fourth child of the detail view is visible for a member.
        assertEquals(View.VISIBLE, view.getChildAt(3).getVisibility());
        view.getChildAt(1).performClick();
        Intent members = shadowOf(embassy).getNextStartedActivity();
        assertEquals(7, members.getLongExtra("allianceID", -1));

        BuildingEmbassyMemberActivity memberList = open(BuildingEmbassyMemberActivity.class, members);
        assertEquals("12. Lancelot  Lv 18  30500;31. Guinevere  Lv 15  22100;57. Arthur  Lv 12  15300;", rows(memberList.listView));
        memberList.donateSortButton.performClick();
        idle();
        // After sorting by donation, the rows drop their leading numbers and show a different last
        // figure.
        assertEquals("Lancelot  Lv 18  2500;Guinevere  Lv 15  900;Arthur  Lv 12  0;", rows(memberList.listView));

        JSONArray events = alliance(0).getJSONArray("events");
        // 23 events are added. The first page holds 20, and 25 after the second page means 2
        // events were already in the world.
        for (int i = 0; i < 23; i++) {
            events.put(new JSONObject().put("id", 10 + i).put("text", "Event " + i).put("time", 1700001000 + i));
        }
        BuildingEmbassyEventActivity log = open(BuildingEmbassyEventActivity.class, new Intent().putExtra("allianceID", 7L));
        assertEquals(20, log.itemCount);
        scrollToEnd((ListView) log.findViewById(R.id.event_items));
        assertEquals(25, log.itemCount);
    }

    @Test
    public void applicationsAreRefusedOrAcceptedUntilTheEmptyLayout() throws Exception {
        joinRoundTable();
        alliance(0).getJSONArray("applications").put(1004);
        BuildingEmbassyApplicationActivity screen = open(BuildingEmbassyApplicationActivity.class, new Intent().putExtra("allianceID", 7L));
        ListView list = (ListView) screen.findViewById(R.id.applications_listView);
        // Two applications are listed: the one already on Round Table and the one added for 1004.
        assertEquals("140. Percival  Lv 9  8200;5. Morgana  Lv 20  41000;", rows(list));

        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(2).performClick();
        idle();
        assertEquals("140. Percival  Lv 9  8200;", rows(list));
        assertEquals(8, GameServer.get().world.getJSONArray("players").getJSONObject(3).getLong("alliance_id"));

        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listnothing_relativelayout).getVisibility());
        assertEquals(7, GameServer.get().world.getJSONArray("players").getJSONObject(4).getLong("alliance_id"));
        // The new member is appended after the entries already in the list, including Arthur's, so
        // it lands at index 3.
        assertEquals(1005, alliance(0).getJSONArray("members").getLong(3));
    }

    @Test
    public void checkingAPlayerFillsTheScreen() {
        BuildingEmbassyCheckActivity check = open(BuildingEmbassyCheckActivity.class, new Intent().putExtra("player_id", 1003L));
        String[] fields = {"Lancelot", "30500", "1500", "1", "12"};
        int[] ids = {R.id.check_player_name_textView, R.id.check_player_power_textView, R.id.check_player_kills_textView,
            R.id.check_player_cities_textView, R.id.check_player_rank_textView};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(fields[i], ((TextView) check.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.VISIBLE, check.findViewById(R.id.check_player_info_relativeLayout).getVisibility());
        // The checked player's single city is listed with its coordinates.
        assertEquals("Joyous Gard (60, 200);", rows((ListView) check.findViewById(R.id.cities_listView)));
    }
}
