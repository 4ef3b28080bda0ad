package com.minelor.spartanwar.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import app.data.DataUtils;
import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import core.TestHost;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import testutil.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void engineReadsDeviceFactsSetsLocaleAndOpensUrls() {
        TestHost host = TestHost.running();
        CommonUtils.init();

        assertEquals("com.minelor.spartanwar", CommonUtils.getBundleIdentifier());
        assertEquals("1.0", CommonUtils.getAppVersion());
        assertEquals(1, CommonUtils.getVersionCode());
        assertEquals("GooglePlay", CommonUtils.getGameName());
        assertEquals(1, CommonUtils.isNetConnected());

        CommonUtils.setLocale("zh_TW");
        assertEquals("zh-Hant", DataUtils.getUserLanguage());

        ExtHttpConnection.openURL("example.com/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com/news", view.getDataString());
    }

    @Test
    public void alertViewHandsItsIdBackWhenItsButtonIsPressed() throws Exception {
        TestHost.running();
        EngineCalls engine = EngineCalls.watch();
        TestHost.asEngine(() -> CommonUtils.showAlertView("Server busy", 7));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server busy", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("CommonUtils.callLuaOnAlertViewCanceled(7)"),
                TestHost.awaitCalls(engine, "CommonUtils.callLuaOnAlertViewCanceled", 1));
    }

    @Test
    public void webViewCallsReturnOnceTheUiThreadHasDoneThem() throws Exception {
        TestHost host = TestHost.running();
        TestHost.asEngine(() -> CommonUtils.createWebview("http://127.0.0.1/notice", 10, 20, 300, 200));
        WebView web = (WebView) host.getSplashLayout().getChildAt(host.getSplashLayout().getChildCount() - 1);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());

        TestHost.asEngine(() -> {
            CommonUtils.moveWebview(50, 60);
            CommonUtils.hideWebview(true);
        });
        assertEquals(50, ((RelativeLayout.LayoutParams) web.getLayoutParams()).leftMargin);
        assertEquals(View.INVISIBLE, web.getVisibility());
        TestHost.asEngine(CommonUtils::destroyWebview);
        assertNull(web.getParent());
    }
}
