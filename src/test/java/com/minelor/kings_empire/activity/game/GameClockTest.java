/*
 * Drives a farm build through its whole timer on Robolectric's main looper, whose clock moves only
 * when the test idles it. A build request starts an 80-second countdown. Each simulated second
 * lowers the farm's remaining time and duration by one and fires the "duration_farm" listener.
 * When the countdown reaches zero, the level goes to 4 and the level listener keyed by the farm's
 * id fires last.
 */
package com.minelor.kings_empire.activity.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.network.NetworkManager;
import com.minelor.kings_empire.network.request.callback.BuildCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

@RunWith(RobolectricTestRunner.class)
public class GameClockTest {
    @Test
    public void clockTicksABuildTimerDownAndTellsItsListeners() {
        GameLogin.login();
        BuildingData farm = GameContext.getInstance().city.getBuilding(BuildingType.FARM);
        List<String> keys = new ArrayList<>();
        // Each listener appends its key to keys, so the list records which notifications fired and
        // in what order.
        farm.addListener(keys::add, "duration_farm");
        farm.addListener(keys::add, "level_" + farm.id);

        NetworkManager.getInstance().requestBuild(farm.id, false, 0, new BuildCallback() {
            @Override public void onRequestDone() { }
            @Override public void onRequestFailed() { }
        });
        // Runs the queued build response so the timer is set before the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, farm.remainingTime);
        // Cleared so the later checks count only notifications from the ticks, not from starting
        // the build.
        keys.clear();

        // Three simulated seconds give three ticks: 80 − 3 = 77, with one duration notification
        // each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(77, farm.remainingTime);
        assertEquals(77, farm.duration);
        assertEquals("[duration_farm, duration_farm, duration_farm]", keys.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(77));
        assertEquals(0, farm.remainingTime);
        assertEquals(4, farm.level);
        assertEquals("level_" + farm.id, keys.get(keys.size() - 1));
    }
}
