/*
 * Opens the capital screens with the shared open and idle helpers and checks each one against the
 * GameServer world, whose first capital the tests edit before or while a screen is up. Screens
 * hand off as the app does: a click records an intent on the shadow activity, and the test opens
 * the next screen from that intent. Results go back to the caller through receiveResult. The
 * Config qualifier runs every test on a 480 by 800 dp screen. joinAlliance sets membership on the
 * server player and on PlayerProfile, since the screens read it from both.
 */
package com.minelor.kings_empire.activity.capital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.idle;
import static testutil.Screens.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.MainGameActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.activity.map.ActionType;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.model.map.MapTile;
import com.minelor.kings_empire.model.player.PlayerProfile;
import com.minelor.kings_empire.overview.OvOnView;

import gameserver.GameServer;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testutil.GameLogin;
import testutil.Screens;

/** The capital screens: hub, detail, senate, declare, battle, craftsman, museum. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CapitalScreensTest {
    private JSONObject capital;

    @Before
    public void setUp() throws Exception {
        GameLogin.login();
        // Cleared so each test starts with no cached capital; the cached-capital test fills it
        // with its own first hub open.
        GameContext.getInstance().currentCapital = null;
        // This is the same JSON object the server serves, so later puts change what the next
        // request returns.
        capital = GameServer.get().world.getJSONArray("capitals").getJSONObject(0);
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** The player joins alliance 7, on the server and in the game. */
    private static void joinAlliance() throws Exception {
        GameServer.get().world.getJSONArray("players").getJSONObject(0).put("alliance_id", 7);
        PlayerProfile.getInstance().setAllianceId(7);
    }

    @Test
    public void hubStageTextAndColourFollowTheStage() throws Exception {
        // A three-second countdown in the peace stage.
        capital.put("duration", 3);
        CapitalCityActivity hub = open(CapitalCityActivity.class, new Intent().putExtra("capital_id", 1));
        TextView stage = text(hub, R.id.activity_capitalcity_detail_stage_text);
        assertEquals("Peace 0:00:03", stage.getText().toString());
        assertEquals(hub.getResources().getColor(R.color.text_gray), stage.getCurrentTextColor());

        // One simulated second later the countdown has dropped by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Peace 0:00:02", stage.getText().toString());

        // The server now reports stage 4 with 600 seconds. The hub shows it only after the two
        // remaining seconds run the countdown to zero and idle drains the work that follows.
        capital.put("stage", 4).put("duration", 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        assertEquals("Battle 0:10:00", stage.getText().toString());
        // The battle stage is drawn in red where peace was gray.
        assertEquals(hub.getResources().getColor(R.color.text_red), stage.getCurrentTextColor());
    }

    @Test
    public void hubOnTheCachedCapitalHasItsButtonsEnabled() {
        open(CapitalCityActivity.class, new Intent().putExtra("capital_id", 1));
        // Opened with no capital_id, so the hub uses the capital cached by the open just above.
        CapitalCityActivity hub = open(CapitalCityActivity.class, new Intent());
        assertEquals("Londinium", text(hub, R.id.activity_capitalcity_detail_desc_text).getText().toString());
        assertTrue(hub.findViewById(R.id.activity_capitalcity_detail).isEnabled());
        assertTrue(hub.findViewById(R.id.activity_capitalcity_senate_title).isEnabled());
    }

    @Test
    public void detailMoveShowsTheCapitalOnTheWorldMapAndClosesTheHub() throws Exception {
        capital.put("x", 256).put("y", 300);
        // The game screen is opened first so that there is a world map for the move to show.
        MainGameActivity game = open(MainGameActivity.class, new Intent());
        CapitalCityActivity hub = open(CapitalCityActivity.class, new Intent().putExtra("capital_id", 1));
        hub.findViewById(R.id.activity_capitalcity_detail).performClick();
        // The detail screen is started for a result, and the intent is kept so the test can later
        // answer the hub with it.
        Intent toDetail = shadowOf(hub).getNextStartedActivityForResult().intent;

        CapitalDetailActivity detail = open(CapitalDetailActivity.class, toDetail);
        assertEquals("Londinium", text(detail, R.id.activity_capital_detail_capital_name).getText().toString());
        // This button moves the world map to the coordinates set above and closes the detail
        // screen with result code 1.
        detail.findViewById(R.id.activity_capital_detail_level_up).performClick();
        idle();
        assertEquals("World map (256, 300)", text(game, R.id.main_game_scene).getText().toString());
        assertEquals(1, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        // Handing result 1 back to the hub makes it finish as well.
        shadowOf(hub).receiveResult(toDetail, 1, null);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void declareKeepsTroopsAtTheCapitalsMinimumAndSendsTheDeclaration() throws Exception {
        // The capital's minimum troop count makes the selector start at 300.
        capital.getJSONObject("declare").put("min_troops", 300);
        joinAlliance();
        DeclareActivity declare = open(DeclareActivity.class, new Intent().putExtra("capital_id", 1));
        TextView troops = text(declare, R.id.troop_text);
        assertEquals("300", troops.getText().toString());
        // Minus at the minimum leaves the count unchanged, and plus then adds 50.
        declare.findViewById(R.id.minus_button).performClick();
        assertEquals("300", troops.getText().toString());
        declare.findViewById(R.id.plus_button).performClick();
        assertEquals("350", troops.getText().toString());

        declare.findViewById(R.id.declare_button).performClick();
        idle();
        assertTrue(declare.isFinishing());
        JSONObject sent = GameServer.get().world.getJSONArray("declarations").getJSONObject(0);
        assertEquals(350, sent.getInt("troops"));
        // The server moves the capital to stage 3, which the client must read as the declare
        // stage.
        assertEquals(3, capital.getInt("stage"));
        // substring(12) drops the first twelve characters of the stage constant's name.
        assertEquals("Declare", GameContext.getInstance().currentCapital.getStage().name().substring(12));
        City city = GameContext.getInstance().city;
        // The 350 troops are taken as all 300 of the first soldier type and 50 of the second.
        assertEquals(0, city.soldiers.get(0).getCount());
        assertEquals(150 - 50, city.soldiers.get(1).getCount());
        // A successful declaration costs 1000 gold.
        assertEquals(2500 - 1000, city.resources.gold.count);
    }

    @Test
    public void aDeclarationIsRefusedOutsideAnAllianceOrWithoutItsCost() throws Exception {
        DeclareActivity declare = open(DeclareActivity.class, new Intent().putExtra("capital_id", 1));
        // Outside an alliance the declaration is refused: the screen stays open and the button
        // stays shown.
        declare.findViewById(R.id.declare_button).performClick();
        idle();
        assertFalse(declare.isFinishing());
        assertEquals(View.VISIBLE, declare.findViewById(R.id.declare_button).getVisibility());

        joinAlliance();
        // 999 gold is one short of the 1000 the successful declaration deducts, so this attempt
        // fails on cost.
        GameServer.get().world.getJSONArray("cities").getJSONObject(0).getJSONObject("resources").getJSONObject("gold").put("count", 999);
        declare.findViewById(R.id.declare_button).performClick();
        idle();
        assertFalse(declare.isFinishing());
        assertEquals(0, GameServer.get().world.getJSONArray("declarations").length());
        // The refused attempt records no declaration and takes no soldiers, so the first type
        // keeps its 300.
        assertEquals(300, GameContext.getInstance().city.soldiers.get(0).getCount());
    }

    /** The senate as the hub opens it, on the capital the hub loaded. */
    private static SenateActivity openSenate() {
        CapitalCityActivity hub = open(CapitalCityActivity.class, new Intent().putExtra("capital_id", 1));
        hub.findViewById(R.id.activity_capitalcity_senate_title).performClick();
        // The senate opens from the intent the hub recorded, so it gets whatever extras the hub
        // set.
        return open(SenateActivity.class, shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void senateOpensDeclareOnlyInAnAlliance() throws Exception {
        SenateActivity senate = openSenate();
        assertEquals("Peace", text(senate, R.id.stage_text).getText().toString());
        // Outside an alliance no activity starts, and a dialog asks the player to join one first.
        senate.findViewById(R.id.declare_button).performClick();
        assertEquals(null, shadowOf(senate).getNextStartedActivity());
        assertEquals("Join an alliance first.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_title)).getText().toString());

        joinAlliance();
        senate.findViewById(R.id.declare_button).performClick();
        Intent declare = shadowOf(senate).getNextStartedActivity();
        assertEquals(DeclareActivity.class.getName(), declare.getComponent().getClassName());
        // After joining, the declare intent names DeclareActivity and passes capital id 1 on.
        assertEquals(1, declare.getIntExtra("capital_id", -1));
    }

    @Test
    public void senateInBattleOpensEachSideAndItsListHoldsOnlySoldiersLeft() throws Exception {
        // Stage 4 is battle, which shows the battle layout with the attacker's name.
        capital.put("stage", 4);
        joinAlliance();
        SenateActivity senate = openSenate();
        assertEquals(View.VISIBLE, senate.findViewById(R.id.battle_layout).getVisibility());
        assertEquals("Lancelot", text(senate, R.id.attacker_text).getText().toString());

        senate.findViewById(R.id.soldier_one_button).performClick();
        Intent attackers = shadowOf(senate).getNextStartedActivity();
        // The key "soilder_type" carries 1 for the first soldier button.
        assertEquals(1, attackers.getIntExtra("soilder_type", -1));
        CapitalBattleActivity battle = open(CapitalBattleActivity.class, attackers);
        GridView grid = (GridView) battle.findViewById(R.id.soldier_grid);
        // The grid holds one entry, the only soldier type with men left, shown as its name and
        // count.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Infantry x80", ((TextView) ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(1)).getText().toString());

        senate.findViewById(R.id.reinforce_button).performClick();
        Intent reinforce = shadowOf(senate).getNextStartedActivity();
        // Reinforcing opens a map action of type RinforceCapital on the capital's tile.
        assertEquals(ActionType.RinforceCapital, reinforce.getSerializableExtra("action_type"));
        assertEquals(256, ((MapTile) reinforce.getSerializableExtra("tile")).x);
    }

    @Test
    public void reinforceWaitsForARefreshAndIsHiddenWithoutBattleInfo() throws Exception {
        capital.put("stage", 4);
        joinAlliance();
        SenateActivity senate = openSenate();
        // The tick counter is reset and refreshIfNeeded is called without draining the looper;
        // while that refresh is pending, a reinforce click must start nothing.
        senate.battleTickCounter = 0;
        SenateActivity.refreshIfNeeded(senate);
        senate.findViewById(R.id.reinforce_button).performClick();
        assertEquals(null, shadowOf(senate).getNextStartedActivity());

        capital.remove("battle");
        // With the capital's battle data removed, letting the refresh finish hides the reinforce
        // button.
        idle();
        assertEquals(View.GONE, senate.findViewById(R.id.reinforce_button).getVisibility());
    }

    @Test
    public void craftsmanShowsOneRowPerSkillGroupAndASkillsDetail() {
        CraftesmanActivity craftsman = open(CraftesmanActivity.class, new Intent().putExtra("countryid", 1));
        ViewGroup groups = craftsman.groupContainer;
        // There is one child per skill group; economy comes first, with two skills.
        assertEquals(2, groups.getChildCount());
        assertEquals("Economy", text(craftsman, R.id.activity_craftes_group_title).getText().toString());
        GridView economy = (GridView) groups.getChildAt(0).findViewById(R.id.layout_capital_craftes_grid_view);
        assertEquals(2, economy.getAdapter().getCount());
        // Clicking the second skill opens a SkillDetailDialog with that skill's title and
        // description.
        economy.performItemClick(economy.getAdapter().getView(1, null, economy), 1, 1);
        SkillDetailDialog dialog = (SkillDetailDialog) ShadowDialog.getLatestDialog();
        assertEquals("Trade", dialog.titleText.getText().toString());
        assertEquals("Cheaper market", dialog.descText.getText().toString());
    }

    @Test
    public void museumListsTheReportsOrShowsTheEmptyPanel() throws Exception {
        MuseumOfHistoryActivity museum = open(MuseumOfHistoryActivity.class, new Intent().putExtra("countryid", 1));
        ListView reports = (ListView) museum.findViewById(R.id.report_list);
        assertEquals(1, reports.getAdapter().getCount());

        // With no reports on the server, a freshly opened museum adds an OvOnView as the root's
        // last child instead of listing reports.
        GameServer.get().world.put("country_reports", new JSONArray());
        museum = open(MuseumOfHistoryActivity.class, new Intent().putExtra("countryid", 1));
        ViewGroup root = (ViewGroup) museum.findViewById(R.id.layout_root);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof OvOnView);
    }
}
