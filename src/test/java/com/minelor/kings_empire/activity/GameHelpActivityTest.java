/*
 * Robolectric test of the help screen: an intent extra picks the text shown, either a named help
 * string or a building type, and back closes the screen. The main looper is idled after each start
 * and after back so that posted work runs before the checks.
 */
package com.minelor.kings_empire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.minelor.kings_empire.R;
import com.minelor.kings_empire.model.building.BuildingType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.GameLogin;

@RunWith(RobolectricTestRunner.class)
public class GameHelpActivityTest {
    @Test
    public void showsTheHelpTextNamedByItsExtraAndClosesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameHelpActivity.class).putExtra("bottom_string", "craftsman");
        GameHelpActivity activity = Robolectric.buildActivity(GameHelpActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within one second, which the text checks rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("The craftsman offers the capital's skills.", ((TextView) activity.findViewById(R.id.help_body_text)).getText().toString());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.help_body_title)).getText().toString());

        // The building-type case runs only after GameLogin.login() has filled the game state.
        GameLogin.login();
        intent = new Intent(RuntimeEnvironment.getApplication(), GameHelpActivity.class).putExtra("building_type", BuildingType.FARM);
        GameHelpActivity farm = Robolectric.buildActivity(GameHelpActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Farms feed your people and your soldiers.", ((TextView) farm.findViewById(R.id.help_body_text)).getText().toString());

        // The first screen is closed here, after the second was opened; it finishes once the
        // looper runs.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
