/*
 * Robolectric tests that start CustomGameActivity and check which native engine calls it makes, in
 * what order, and how its dialogs and lifecycle behave. Each test starts a game with
 * Game.startGame, which returns an ActivityController. Calls are recorded from the moment
 * EngineCalls.watch() is taken: calls() gives every recorded call string in order, and
 * calls(prefix) keeps only those for one method. The tests cover startup configuration, launch
 * extras, the storage and quit dialogs, pause/resume/destroy, and a restart after a full destroy.
 */
package com.minelor.spartanwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import app.device.DeviceInfo;
import com.minelor.spartanwar.utils.gl.GL2JNILib;
import core.AppContext;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void gameStartsConfiguresTheEngineAndShowsItsView() throws Exception {
        // The watch is taken before the game starts so the startup calls are recorded; started
        // later, calls.get(0) would not see the first configure call.
        EngineCalls engine = EngineCalls.watch();
        CustomGameActivity game = Game.startGame(new Intent()).get();

        List<String> calls = engine.calls();
        // With no extras, ForceDev is passed as False, and it must be the very first engine call,
        // ahead of the storage flag, the asset manager and JNI setup.
        assertEquals("StaticGameHelper.nativeSetConfigure(ForceDev, False)", calls.get(0));
        assertTrue(calls.contains("GameActivity.SetGrantedExternalStorage(false)"));
        assertTrue(calls.contains("GameActivity.setAssetManager(object)"));
        assertTrue(calls.contains("CommonUtils.initJNI()"));
        // the data was prepared first: the version marker stands
        assertTrue(new File(DeviceInfo.getDataPath() + "/minelor/kings_empire/ver.ddaex").exists());
        // The engine view sits at index 0 of the splash layout, so anything else added to that
        // layout has to go after it.
        assertSame(game.gameView, game.getSplashLayout().getChildAt(0));
        // The shared AppContext must point at this running activity once startup is done.
        assertSame(game, AppContext.getInstance().getActivity());

        // setupPaths is called directly here, and the first recorded setPaths call must carry the
        // four DeviceInfo paths in the order app, doc, files dir, data.
        GL2JNILib.setupPaths();
        assertEquals("GL2JNILib.setPaths(" + DeviceInfo.getAppPath() + ", " + DeviceInfo.getDocPath() + ", "
                + DeviceInfo.getFilesDirPath() + ", " + DeviceInfo.getDataPath() + ")", engine.calls("GL2JNILib.setPaths").get(0));
    }

    @Test
    public void launchExtrasReachTheEngineConfiguration() throws Exception {
        EngineCalls engine = EngineCalls.watch();
        // Each extra reaches nativeSetConfigure under its own key with its string value passed as
        // is, and ForceDev True also turns on native logging.
        Game.startGame(new Intent().putExtra("DebugGateWay", "[\"gateway.test/ke/\"]").putExtra("ForceDev", "True"));
        assertTrue(engine.calls().contains("StaticGameHelper.nativeSetConfigure(TestIpAddrPool, [\"gateway.test/ke/\"])"));
        assertTrue(engine.calls().contains("StaticGameHelper.nativeSetConfigure(ForceDev, True)"));
        assertTrue(engine.calls().contains("GameActivity.setEnableNativeLog(true)"));

        // A fresh watch drops the first game's calls, so the DebugMode checks see only the second
        // start.
        engine = EngineCalls.watch();
        Game.startGame(new Intent().putExtra("DebugMode", "True"));
        // DebugMode True is passed on to the configuration and also switches on JNI debug output.
        assertTrue(engine.calls().contains("StaticGameHelper.nativeSetConfigure(DebugMode, True)"));
        assertTrue(engine.calls().contains("GameActivity.setEnableJNIDebug(true)"));
    }

    @Test
    public void withoutExternalStorageTheStorageDialogShowsAndTheGameDoesNotStart() {
        // Storage is reported as removed before the activity is built, so the storage check at
        // startup fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        EngineCalls engine = EngineCalls.watch();
        // setup() runs create, start and resume; idling the main looper afterwards lets the posted
        // dialog appear.
        CustomGameActivity game = Robolectric.buildActivity(CustomGameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.no_external_storage_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No asset manager call and a null gameView show the engine was never set up.
        assertTrue(engine.calls("GameActivity.setAssetManager").isEmpty());
        assertNull(game.gameView);
        // The positive button of the storage dialog finishes the activity, since the game cannot
        // run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyAsksToQuitAndQuittingFinishes() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();
        // Back does not finish at once; it opens a quit dialog.
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.quit_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses, so the game keeps running, and a second back press
        // opens a new dialog whose positive button finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseResumeAndDestroyReachTheEngineAndReleaseTheGame() throws Exception {
        ActivityController<CustomGameActivity> controller = Game.startGame(new Intent());
        // Watching after startup means only the pause and resume calls are counted, exactly one
        // Lua callback each.
        EngineCalls engine = EngineCalls.watch();
        controller.pause();
        assertEquals(1, engine.calls("CommonUtils.callLuaOnPause").size());
        controller.resume();
        assertEquals(1, engine.calls("CommonUtils.callLuaOnResume").size());

        // A full teardown clears the static GameActivity.instance, zeroes the DeviceInfo screen
        // width and drops the splash layout, so no static state of the destroyed game lingers.
        controller.pause().stop().destroy();
        assertNull(GameActivity.instance);
        assertEquals(0, DeviceInfo.getScreenWidth());
        assertNull(controller.get().getSplashLayout());
    }

    @Test
    public void aGameStartedAgainAfterTheLastOneWasDestroyedRuns() throws Exception {
        // The second start must rebuild its view in the splash layout and keep running even though
        // the static state was cleared by the first game's destroy.
        Game.startGame(new Intent()).pause().stop().destroy();
        CustomGameActivity game = Game.startGame(new Intent()).get();
        assertSame(game.gameView, game.getSplashLayout().getChildAt(0));
        assertFalse(game.isFinishing());
    }

    @Test
    public void aMissingEngineResourceIsNull() {
        // A path that does not exist gives null rather than an exception.
        assertNull(GL2JNILib.getResource("/no/such/resource.png"));
    }
}
