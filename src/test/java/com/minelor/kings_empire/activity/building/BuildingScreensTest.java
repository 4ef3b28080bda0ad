/*
 * Robolectric tests of the farm, college, church, market and wall screens after a login. Each is
 * built from an intent, with the building type where it needs one, and the main looper is advanced
 * to run timers. The tests check that actions take resources from the city, start countdowns, and
 * change levels and button labels when the countdown ends. serverStock edits the server's world
 * JSON, so a test can make the server refuse or accept a build.
 */
package com.minelor.kings_empire.activity.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.building.church.BuildingChurchActivity;
import com.minelor.kings_empire.activity.building.market.BuildingMarketActivity;
import com.minelor.kings_empire.activity.building.wall.BuildingWallActivity;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.city.City;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.BuildCallback;

import gameserver.GameServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.GameLogin;

/** The building screens, each started by intent with its building type. */
@RunWith(RobolectricTestRunner.class)
public class BuildingScreensTest {
    private City city;

    @Before
    public void setUp() {
        GameLogin.login();
        city = GameContext.getInstance().city;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clock(int seconds) {
        // Advances main-looper time by the given seconds, one idleFor call per second; zero or
        // less does nothing.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static <T extends Activity> T open(Class<T> screen, BuildingType type) {
        // The building type travels as the building_type extra, and the looper is idled before the
        // screen is returned.
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("building_type", type)).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void serverStock(String resource, long count) throws Exception {
        // Changes the server world's first city, not the client's City model; getJSONArray and
        // getJSONObject throw JSONException if a key is missing.
        JSONObject cities = GameServer.get().world.getJSONArray("cities").getJSONObject(0);
        cities.getJSONObject("resources").getJSONObject(resource).put("count", count);
    }

    @Test
    public void farmShowsLevelAndWorkersAndItsUpgradeRunsOnTheClock() {
        BuildingCommonActivity farm = open(BuildingCommonActivity.class, BuildingType.FARM);
        assertEquals("Level 3", text(farm, R.id.building_upg_level_text));
        assertTrue(farm.workerItem.text.getText().toString().contains("45/60"));

        farm.findViewById(R.id.building_upg_button).performClick();
        idle();
        // The upgrade takes wood from the city and sets an 80 s countdown; meanwhile the button
        // offers to speed up.
        assertEquals(4400, city.resources.wood.count);
        assertEquals(80, city.getBuilding(BuildingType.FARM).remainingTime);
        assertEquals(View.VISIBLE, farm.findViewById(R.id.construction_timer_text).getVisibility());
        assertEquals("Speed up", text(farm, R.id.building_upg_button));

        // After 80 one-second steps the countdown is 0, the button says Upgrade again and the
        // level reads 4.
        clock(80);
        assertEquals(0, city.getBuilding(BuildingType.FARM).remainingTime);
        assertEquals("Upgrade", text(farm, R.id.building_upg_button));
        assertEquals("Level 4", text(farm, R.id.building_upg_level_text));

        farm.findViewById(R.id.building_upg_button).performClick();
        idle();
        // The second click takes another 1000 wood, so a new upgrade is running and the label
        // stays at Level 4 until it ends.
        assertEquals(4400 - 1000, city.resources.wood.count);
        assertEquals("Level 4", text(farm, R.id.building_upg_level_text));
    }

    @Test
    public void buildIsRefusedWithoutResourcesAndElseStartsTheTimer() throws Exception {
        serverStock("wood", 0);
        BuildingbuildActivity college = open(BuildingbuildActivity.class, BuildingType.KNIGHT_COLLEGE);
        college.actionButton.performClick();
        // btn_keep in the latest dialog confirms the build.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_keep).performClick();
        idle();
        // With no wood on the server the build is refused: no countdown, and the button still
        // offers Build.
        assertEquals(0, college.building.remainingTime);
        assertEquals(View.VISIBLE, college.actionButton.getVisibility());
        assertEquals("Build", college.actionButton.getText().toString());

        serverStock("wood", 5000);
        college.actionButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_keep).performClick();
        idle();
        // With 5000 wood the build starts a 20 s countdown, and after it the college is at level 1
        // and the button says Build again.
        assertEquals(20, college.building.remainingTime);
        assertEquals("Building…", college.actionButton.getText().toString());
        clock(20);
        assertEquals("Build", college.actionButton.getText().toString());
        assertEquals(1, college.building.level);
    }

    @Test
    public void churchListsTheWoundedAndHealingStartsTheReviveTimer() {
        BuildingChurchActivity church = Robolectric.buildActivity(BuildingChurchActivity.class,
                new Intent().putExtra("building_type", BuildingType.CHURCH).putExtra("blessorheal", "heal")).setup().get();
        idle();
        GridView wounded = (GridView) church.presenter.soldierListView.findViewById(R.id.soldier_grid);
        // Two kinds of wounded soldiers, one grid cell each.
        assertEquals(2, wounded.getAdapter().getCount());
        // 40 wounded at 5 gold and 3 s, 10 at 8 gold and 4 s
        assertEquals("280", text(church, R.id.target_target_text));
        // Cost is 40 × 5 + 10 × 8 = 280 gold, and time is 40 × 3 + 10 × 4 = 160 s, shown as
        // 0:02:40.
        assertEquals("0:02:40", text(church, R.id.target_time_text));

        church.findViewById(R.id.target_action_button).performClick();
        idle();
        assertEquals(160, city.reviveDuration);
        // Healing sets the 160 s revive countdown and takes the 280 gold from 2500.
        assertEquals(2500 - 280, city.resources.gold.count);
    }

    @Test
    public void marketShowsItsTradeLevelAndUpgradeTime() {
        BuildingMarketActivity market = open(BuildingMarketActivity.class, BuildingType.MARKET);
        market.findViewById(R.id.market_one_btn).performClick();
        // The first child of the container is the trade progress row: the level label at index 0
        // and the countdown at 1.
        ViewGroup progress = (ViewGroup) ((ViewGroup) market.findViewById(R.id.container)).getChildAt(0);
        assertEquals("Level 2", ((TextView) progress.getChildAt(0)).getText().toString());

        // The market upgrade is requested straight through NetworkManager with an empty callback,
        // and the open screen still picks up the 60 s countdown.
        NetworkManager.getInstance().requestBuild(city.getBuilding(BuildingType.MARKET).id, false, 0, new BuildCallback() {
            @Override public void onRequestDone() { }
            @Override public void onRequestFailed() { }
        });
        idle();
        assertEquals("0:01:00", ((TextView) progress.getChildAt(1)).getText().toString());
        clock(60);
        // When the countdown ends its text is removed from layout (GONE) and the level goes from 2
        // to 3.
        assertEquals(View.GONE, progress.getChildAt(1).getVisibility());
        assertEquals("Level 3", ((TextView) progress.getChildAt(0)).getText().toString());
    }

    @Test
    public void wallShowsDurabilityAndRepairPaysTogglesAndHoldsBack() {
        BuildingWallActivity wall = Robolectric.buildActivity(BuildingWallActivity.class).setup().get();
        idle();
        assertEquals("600", text(wall, R.id.durability));
        assertEquals("/1000", text(wall, R.id.max_durability));

        wall.findViewById(R.id.wall_list_button).performClick();
        // Back is pressed while a repair is starting and does not finish the screen.
        wall.onBackPressed();
        assertFalse(wall.isFinishing());
        idle();
        assertEquals("Stop", text(wall, R.id.wall_list_button));
        // Starting the repair takes 2000 food and 800 gold.
        assertEquals(8800 - 2000, city.resources.food.count);
        assertEquals(2500 - 800, city.resources.gold.count);
        clock(10);
        // 400 points missing at 360 an hour: one point in 10 s
        assertEquals(601, city.wall.durability);

        wall.findViewById(R.id.wall_list_button).performClick();
        idle();
        assertEquals("Repair", text(wall, R.id.wall_list_button));
        // Stopping keeps the durability reached so far, 601.
        assertEquals("601", text(wall, R.id.durability));
        wall.findViewById(R.id.wall_list_button).performClick();
        idle();
        // 399 missing points at 10 s each need 3990 s, so 4000 s are enough to reach 1000. The
        // button then returns to Repair by itself, and back now finishes the screen.
        clock(4000);
        assertEquals(1000, city.wall.durability);
        assertEquals("Repair", text(wall, R.id.wall_list_button));
        wall.onBackPressed();
        assertTrue(wall.isFinishing());

        // A new wall screen reads the full 1000 durability, with no repair running.
        wall = Robolectric.buildActivity(BuildingWallActivity.class).setup().get();
        idle();
        assertEquals("1000", text(wall, R.id.durability));
        assertEquals("Repair", text(wall, R.id.wall_list_button));
    }
}
