package com.minelor.GamePlatformExt;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class StaticGameHelperTest {
    @Test
    public void configurationReachesTheEngine() {
        EngineCalls engine = EngineCalls.watch();
        StaticGameHelper.nativeSetConfigure("ForceDev", "1");
        StaticGameHelper.nativeSetConfigure("TestIpAddrPool", null);
        assertEquals(Arrays.asList("StaticGameHelper.nativeSetConfigure(ForceDev, 1)",
                        "StaticGameHelper.nativeSetConfigure(TestIpAddrPool, null)"),
                engine.calls());
    }
}
