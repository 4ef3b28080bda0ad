/*
 * Checks the timing of the splash clip screen. The clip's raw resource is registered with
 * Robolectric's media player, the activity is built, and the main looper is advanced in virtual
 * time. At 400 ms the screen is still open; by 600 ms it has started KingEmpireLogoAnimActivity
 * and is finishing.
 */
package com.minelor.kings_empire.platform.gamevil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.minelor.kings_empire.R;
import com.minelor.kings_empire.activity.KingEmpireLogoAnimActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GamevilloginAnimActivityTest {
    @Test
    public void theClipPlaysThenTheGameLogoFollows() {
        // the clip as Robolectric's media player knows it: half a second long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.gamevil_anim), new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity screen = Robolectric.buildActivity(GamevilloginAnimActivity.class).setup().get();
        // idleFor advances the looper's clock without any real wait, stopping short of the clip's
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(screen.isFinishing());

        // The next 200 ms pass the 500 ms end of the clip, so the completion handling has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(KingEmpireLogoAnimActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
