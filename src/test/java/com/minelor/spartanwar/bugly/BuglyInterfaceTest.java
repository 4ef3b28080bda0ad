/*
 * Checks that CommonUtils.buglyLog turns a Lua error report into a Throwable logged under the
 * FirebaseCrashlytics tag, whose name, message and stack are taken from the error line and its Lua
 * traceback.
 */
package com.minelor.spartanwar.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.minelor.spartanwar.utils.common.CommonUtils;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BuglyInterfaceTest {
    @Test
    public void luaErrorGoesToTheCrashLogWithItsLuaStack() {
        CommonUtils.buglyLog("LuaError", "lua", "scripts/game/main.lua:12: attempt to index nil\n"
                + "stack traceback:\n\t(C): in ?\n\tscripts/game/ui.lua:34: in function 'open'");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        // Only the last log entry is read, so earlier logs under the same tag do not affect the
        // check.
        Throwable error = logs.get(logs.size() - 1).throwable;
        // The first line "scripts/game/main.lua:12: attempt to index nil" gives "main.lua" as the
        // Throwable's text and the same line without its directory as the message, while the
        // traceback frame ui.lua:34 becomes the single stack element and the (C) frame leaves
        // none.
        assertEquals("main.lua", error.toString());
        assertEquals("main.lua:12: attempt to index nil", error.getMessage());
        assertArrayEquals(new StackTraceElement[] {new StackTraceElement("Lua", "um", "ui.lua", 34)}, error.getStackTrace());
    }
}
