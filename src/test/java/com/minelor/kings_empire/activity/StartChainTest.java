/*
 * Robolectric tests of the start chain from the device check through the logo and the login to the
 * main game. Each screen is built on its own, and the next one is read from the intent it starts.
 * setUp grants the phone-state permission and resets the game server so each test starts from the
 * same world. The size check depends on the screen qualifiers, and the login outcome on the player
 * id stored in the server's world.
 */
package com.minelor.kings_empire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.game.GameContext;

import gameserver.GameServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Check, then the logo, then the login, then the main game. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @Before
    public void setUp() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Resetting keeps a player_id changed by one test from reaching the next.
        GameServer.reset();
    }

    private static String next(Activity activity) {
        // Throws a NullPointerException if the activity started nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void deviceLargeEnoughGoesOnToTheLogo() {
        // A 480x800 dp screen passes the check, so it moves on to the logo and finishes itself.
        Activity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        assertEquals(KingEmpireLogoAnimActivity.class.getName(), next(check));
        assertTrue(check.isFinishing());
    }

    @Test
    public void deviceTooSmallShowsWhyAndExits() {
        // Without size qualifiers the default Robolectric screen fails the check, so the check
        // layout stays up until exit is clicked.
        Activity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        assertEquals(View.VISIBLE, check.findViewById(R.id.screen_check_layout).getVisibility());
        assertFalse(check.isFinishing());
        check.findViewById(R.id.btn_exit).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void logoThenLoginThenMainGame() {
        Activity logo = Robolectric.buildActivity(KingEmpireLogoAnimActivity.class).setup().get();
        // A second of main-looper time is enough for the logo to start the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainLoginActivity.class.getName(), next(logo));

        Activity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        // Idling lets the login finish against the game server; GameContext then holds the
        // player's city.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.minelor.kings_empire.activity.MainGameActivity", next(login));
        assertEquals("Camelot", GameContext.getInstance().city.name);
    }

    @Test
    public void loginFailureOffersToTryAgain() throws Exception {
        // With player id 9999 the login fails and the retry button shows; after it is set to 1001,
        // retry reaches the main game.
        GameServer.get().world.put("player_id", 9999);
        Activity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_retry).getVisibility());

        GameServer.get().world.put("player_id", 1001);
        login.findViewById(R.id.login_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.minelor.kings_empire.activity.MainGameActivity", next(login));
    }
}
