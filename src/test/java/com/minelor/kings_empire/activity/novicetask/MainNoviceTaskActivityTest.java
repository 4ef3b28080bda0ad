/*
 * Walks the novice task screen through its chain against the game server's world data. Each press
 * of the action button is followed by an idle so the server's reply lands before the next check.
 * Task 1 pays 500 food and hands over to task 2. Task 2 is accepted, completed after a build
 * request, and pays 300 gold. A second test runs login under a Turkish default locale and checks
 * that building names and types still parse.
 */
package com.minelor.kings_empire.activity.novicetask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.game.events.BuildingEventDispatcher;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.BuildCallback;

import gameserver.GameServer;

import java.time.Duration;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

/** The novice tasks: a task is done once its goals are met, its reward is credited, the next one comes. */
@RunWith(RobolectricTestRunner.class)
public class MainNoviceTaskActivityTest {
    private MainNoviceTaskActivity tasks;

    @Before
    public void setUp() {
        GameLogin.login();
    }

    /**
     * Accepting task 2 leaves BuildingType.FARM active in the static dispatcher; finishing it here
     * keeps that state out of later tests.
     */
    @After
    public void tearDown() {
        BuildingEventDispatcher.getInstance().finish();
    }

    private void open() {
        tasks = Robolectric.buildActivity(MainNoviceTaskActivity.class, new Intent().putExtra("welcome", false)).setup().get();
        // Five simulated seconds run the screen's queued loading before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private void press() {
        tasks.actionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) tasks.container.findViewById(R.id.task_title)).getText().toString();
    }

    @Test
    public void tasksAdvanceAsTheirGoalsAreMetAndRewardsAreCredited() throws Exception {
        open();
        assertEquals(tasks.getString(R.string.quest_quest) + " 1:Welcome", title());
        // Two presses take task 1 to its reward, crediting 500 food: 8800 + 500 = 9300.
        press();
        press();
        assertEquals(8800 + 500, GameContext.getInstance().city.resources.food.count);
        press();
        assertEquals(tasks.getString(R.string.quest_quest) + " 2:Bigger harvests", title());

        press();
        // At task 2 the button offers accept, and pressing it sets the dispatcher to the farm with
        // code 308.
        assertEquals(tasks.getString(R.string.quests_accept_button), tasks.actionButton.getText().toString());
        assertEquals(BuildingType.FARM, BuildingEventDispatcher.getActive());
        assertEquals(308, BuildingEventDispatcher.getActiveCode());
        // Before its goal is met, a press keeps task 2 shown, and the server records task id 2 for
        // the player.
        press();
        assertEquals(tasks.getString(R.string.quest_quest) + " 2:Bigger harvests", title());
        assertEquals(2, GameServer.get().world.getJSONArray("players").getJSONObject(0).getInt("novice_task_id"));

        // No idle follows the build request; the idle inside open() delivers it along with the
        // screen's loading.
        NetworkManager.getInstance().requestBuild(10, true, 10, new BuildCallback() {
            @Override public void onRequestDone() { }
            @Override public void onRequestFailed() { }
        });
        open();
        press();
        // The button now reads all-completed, and the next press credits 300 gold: 2500 + 300 =
        // 2800.
        assertEquals(tasks.getString(R.string.quest_all_completed), tasks.actionButton.getText().toString());
        press();
        assertEquals(2500 + 300, GameContext.getInstance().city.resources.gold.count);
    }

    /** On a Turkish device (dotted and dotless i) building types still match the server's names. */
    @Test
    public void aTurkishDeviceReadsTheBuildingTypes() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is saved first and restored in finally, so later tests run in the
        // original locale even if an assertion fails.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // Login runs again under tr-TR so the client parses the server's building data in that
            // locale.
            GameLogin.login();
            assertEquals("city_walls", GameContext.getInstance().city.getBuilding(BuildingType.CITY_WALLS).info.name);
            NoviceTask task = new NoviceTask(new JSONObject().put("buildings", new JSONArray().put("lumbermill")));
            assertEquals(BuildingType.LUMBERMILL, task.buildings.get(0));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
