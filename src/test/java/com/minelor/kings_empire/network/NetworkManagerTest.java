/*
 * Sends capital and build requests through NetworkManager and RequestManager after a game login,
 * recording each callback as a string in calls. The first test shows the required order: nothing
 * arrives until the main looper is idled, then the answer is stored in GameContext and the
 * callback runs on the main thread. Capital 99 is refused and reaches only the failure callback. A
 * build of building 10 spends wood and starts its timer.
 */
package com.minelor.kings_empire.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minelor.kings_empire.activity.game.GameContext;
import com.minelor.kings_empire.model.capital.Capital;
import com.minelor.kings_empire.network.api.listener.CapitalCallback;
import com.minelor.kings_empire.network.request.callback.BuildCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.GameLogin;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    /**
     * Callbacks append here so that both their order and their count can be compared as one
     * string.
     */
    private final List<String> calls = new ArrayList<>();

    private final CapitalCallback capitals = new CapitalCallback() {
        @Override public void onCapitalsLoaded(ArrayList list) {
            // Records whether the callback ran on the main looper; the test expects true.
            calls.add("loaded " + ((Capital) list.get(0)).name + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
        }
        @Override public void onCapitalsFailed() { calls.add("failed"); }
    };

    @Before
    public void setUp() {
        GameLogin.login();
        // Clearing currentCapital lets each test see whether an answer has set it.
        GameContext.getInstance().currentCapital = null;
    }

    @Test
    public void answerComesOnTheMainThreadIntoTheModelAndTheCallback() {
        NetworkManager.getInstance().requestCapital(1, capitals);
        // Right after the call nothing has arrived, because the answer is delivered through the
        // main looper.
        assertTrue(calls.isEmpty());
        assertNull(GameContext.getInstance().currentCapital);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded Londinium on main true]", calls.toString());
        assertEquals("Morgana", GameContext.getInstance().currentCapital.getOwnerName());
        assertEquals(5200, GameContext.getInstance().city.resources.wood.count);
    }

    @Test
    public void refusedRequestReachesTheFailureCallback() {
        NetworkManager.getInstance().requestCapital(99, capitals);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed]", calls.toString());
        assertNull(GameContext.getInstance().currentCapital);
    }

    @Test
    public void buildAnswerReachesTheCityAndTheCallback() {
        BuildCallback build = new BuildCallback() {
            @Override public void onRequestDone() { calls.add("done"); }
            @Override public void onRequestFailed() { calls.add("refused"); }
        };
        GameContext context = GameContext.getInstance();
        RequestManager.getInstance().requestBuild(10, false, 0, build);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[done]", calls.toString());
        // Wood falls by 800, from 5200 to 4400, and building 10 gets 80 as its remaining time.
        assertEquals(5200 - 800, context.city.resources.wood.count);
        assertEquals(80, context.city.getBuilding(10).remainingTime);
    }
}
