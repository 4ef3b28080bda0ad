/*
 * Robolectric tests of the start-up clean-up of the documents folder and of the stored version
 * code. Each clean-up test seeds files under the documents path and starts the game through
 * Game.startGame. It then checks which files survived and that the game view exists.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import com.minelor.spartanwar.CustomGameActivity;
import com.minelor.spartanwar.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    @Test
    public void firstStartClearsDocumentsKeepingUserFilesThenStartsTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Plain string joining is used, not File(parent, child), so doc_sub_path has to begin with
        // a separator to name a subfolder.
        File docs = new File(app.getExternalFilesDir("") + app.getString(R.string.doc_sub_path));
        new File(docs, "cache").mkdirs();
        Files.write(new File(docs, "UserDefaults.raw").toPath(), "saved".getBytes());
        Files.write(new File(docs, "old.dat").toPath(), "stale".getBytes());

        CustomGameActivity game = Game.startGame(new Intent()).get();

        // the game waits for the clearing to end, then starts
        assertNotNull(game.gameView);
        assertEquals("saved", new String(Files.readAllBytes(new File(docs, "UserDefaults.raw").toPath())));
        // Only UserDefaults.raw outlives the clean-up; the loose file and the cache folder are
        // both gone.
        assertFalse(new File(docs, "old.dat").exists());
        assertFalse(new File(docs, "cache").exists());
        // needClearPath reads false afterwards, so the clean-up is not due again on the next
        // start.
        assertFalse(DataUtils.needClearPath());
    }

    @Test
    public void aSaveThatCannotBeCopiedOutKeepsTheDocuments() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File docs = new File(app.getExternalFilesDir("") + app.getString(R.string.doc_sub_path));
        docs.mkdirs();
        Files.write(new File(docs, "UserDefaults.raw").toPath(), "saved".getBytes());
        // a folder where the save is copied out to makes the copy fail
        new File(app.getExternalFilesDir(""), "UserDefaults.raw/busy").mkdirs();

        // The game still starts, and below the save keeps its content although copying it out
        // failed.
        assertNotNull(Game.startGame(new Intent()).get().gameView);

        assertEquals("saved", new String(Files.readAllBytes(new File(docs, "UserDefaults.raw").toPath())));
    }

    @Test
    public void versionCodeIsKeptSoAnUpgradeIsSeenOnce() throws Exception {
        Game.startGame(new Intent());

        // The first check after start stores version code 1 and reports an upgrade; the second
        // finds 1 already stored and returns false.
        assertTrue(DataUtils.checkVersionUpgrade(true));
        assertEquals(1, DataUtils.getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1));
        assertFalse(DataUtils.checkVersionUpgrade(true));
    }
}
