/*
 * Tests CommonUtils the way the game engine calls it, under Robolectric. Game.startGame launches
 * CustomGameActivity and Game.asEngine runs code from the engine's side. EngineCalls records calls
 * made back into the engine. The tests cover device facts, locale and URL opening, image scaling,
 * alert callbacks and the web view's life cycle.
 */
package com.minelor.spartanwar.utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.minelor.spartanwar.CustomGameActivity;
import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void engineReadsDeviceFactsSetsLocaleAndOpensUrls() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();

        assertEquals("com.minelor.spartanwar", CommonUtils.getBundleIdentifier());
        assertEquals("1.0", CommonUtils.getAppVersion());
        assertEquals(1, CommonUtils.getVersionCode());
        assertEquals("GooglePlay", CommonUtils.getGameName());
        // 1 stands for a connected network in the engine-facing result.
        assertEquals(1, CommonUtils.isNetConnected());

        CommonUtils.setLocale("zh_TW");
        // Setting locale zh_TW makes the user language zh-Hant.
        assertEquals("zh-Hant", DataUtils.getUserLanguage());

        ExtHttpConnection.openURL("example.com/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        // The view intent is wrapped in a chooser, so the real target is the chooser's
        // EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.com/news", view.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scalingAFileThatIsNoImageKeepsIt() throws Exception {
        File notes = File.createTempFile("notes", ".png");
        Files.write(notes.toPath(), "not a picture".getBytes("UTF-8"));
        assertFalse(CommonUtils.scaleImg(notes.getPath(), "10", "10"));
        // A failed scale leaves the file byte for byte as it was.
        assertArrayEquals("not a picture".getBytes("UTF-8"), Files.readAllBytes(notes.toPath()));
    }

    @Test
    public void alertViewHandsItsIdBackWhenItsButtonIsPressed() throws Exception {
        Game.startGame(new Intent());
        EngineCalls engine = EngineCalls.watch();
        Game.asEngine(() -> CommonUtils.showAlertView("Server busy", 7));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server busy", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button reports back the id given to showAlertView, here 7, through
        // one callLuaOnAlertViewCanceled call. awaitCalls waits for that single call.
        assertEquals(Collections.singletonList("CommonUtils.callLuaOnAlertViewCanceled(7)"),
                Game.awaitCalls(engine, "CommonUtils.callLuaOnAlertViewCanceled", 1));
    }

    @Test
    public void webViewCallsReturnOnceTheUiThreadHasDoneThem() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();
        Game.asEngine(() -> CommonUtils.createWebview("http://127.0.0.1/notice", 10, 20, 300, 200));
        // The new web view is added as the last child of the splash layout.
        WebView web = (WebView) game.getSplashLayout().getChildAt(game.getSplashLayout().getChildCount() - 1);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());

        Game.asEngine(() -> {
            CommonUtils.moveWebview(50, 60);
            CommonUtils.hideWebview(true);
        });
        // These checks follow asEngine without idling, so the move and hide must already have run
        // on the UI thread when the engine calls return.
        assertEquals(50, ((RelativeLayout.LayoutParams) web.getLayoutParams()).leftMargin);
        assertEquals(View.INVISIBLE, web.getVisibility());
        Game.asEngine(CommonUtils::destroyWebview);
        assertNull(web.getParent());
    }
}
