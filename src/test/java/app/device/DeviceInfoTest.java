/*
 * Robolectric test that starting the game fills DeviceInfo with the data, app and documents paths,
 * the channel, the version name and the screen scales, on a 720x480 dp landscape mdpi screen.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.minelor.spartanwar.CustomGameActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    @Config(qualifiers = "w720dp-h480dp-land-mdpi")
    public void initGivesPathsChannelAndScreenFactsFromTheResources() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();

        String data = game.getExternalFilesDir("").getAbsolutePath();
        assertEquals(data, DeviceInfo.getDataPath());
        // The app and documents paths hang off the data path in one fixed subfolder, and the
        // documents folder exists on disk once the game has started.
        assertEquals(data + "/minelor/kings_empire/AppOriginalData", DeviceInfo.getAppPath());
        assertEquals(data + "/minelor/kings_empire/Documents", DeviceInfo.getDocPath());
        assertTrue(new File(DeviceInfo.getDocPath()).isDirectory());
        assertEquals("GooglePlay", DeviceInfo.getChannelId());
        assertEquals("1.0", DeviceInfo.getVersionName());
        // 720x480 is 3:2, the 960x640 design
        assertEquals(720, DeviceInfo.getScreenWidth());
        // 720 / 960 and 480 / 640 both give 0.75, so both scales are equal when the screen has the
        // design's aspect.
        assertEquals(0.75f, DeviceInfo.getWidthScale(), 1e-4);
        assertEquals(0.75f, DeviceInfo.getHeightScale(), 1e-4);
    }
}
