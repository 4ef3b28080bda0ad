package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.device.DeviceInfo;
import core.TestHost;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    @Test
    public void clearsDocumentsOnceKeepingUserFilesAndReportsToTheHost() throws Exception {
        TestHost host = Robolectric.setupActivity(TestHost.class);
        DataUtils.init();
        File docs = new File(DeviceInfo.getDocPath());
        Files.write(new File(docs, "UserDefaults.raw").toPath(), "saved".getBytes());
        Files.write(new File(docs, "old.dat").toPath(), "stale".getBytes());
        new File(docs, "cache").mkdirs();

        assertTrue(DataUtils.needClearPath());
        DataUtils.clearPathAsync();
        for (int i = 0; i < 100 && !host.messages.contains(1010); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1007, (int) host.messages.get(0));
        assertTrue(host.messages.contains(1002));
        assertEquals(1010, (int) host.messages.get(host.messages.size() - 1));
        assertEquals("saved", new String(Files.readAllBytes(new File(docs, "UserDefaults.raw").toPath())));
        assertFalse(new File(docs, "old.dat").exists());
        assertFalse(new File(docs, "cache").exists());
        assertFalse(DataUtils.needClearPath());
    }

    @Test
    public void versionCodeIsKeptSoAnUpgradeIsSeenOnce() {
        Robolectric.setupActivity(TestHost.class);
        DataUtils.init();

        assertTrue(DataUtils.checkVersionUpgrade(true));
        assertEquals(1, DataUtils.getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1));
        assertFalse(DataUtils.checkVersionUpgrade(true));
    }
}
