/*
 * Checks that touch events given to the game's GL surface view reach the native engine's
 * touchEvent. The test starts the game and finds the view, watches engine calls, feeds a down, a
 * move and an up, and then waits for three recorded calls in order.
 */
package app.opengl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.minelor.spartanwar.CustomGameActivity;
import core.AppContext;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.EngineCalls;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class GameSurfaceViewTest {
    @Test
    public void touchesReachTheEngineOnTheGameThread() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();
        GameSurfaceView view = AppContext.getInstance().getGLView();
        // Once the game has started, the GL view is the first child of the splash layout.
        assertEquals(view, game.getSplashLayout().getChildAt(0));
        // The watcher is set up before the touches so that awaitCalls can collect their engine
        // calls.
        EngineCalls engine = EngineCalls.watch();

        long now = SystemClock.uptimeMillis();
        // All three events use one pointer at index 0, so every expected call ends in 1.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 15, 25, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 15, 25, 0));

        // (type, x, y, pointer id + 1); type 1 down, 2 move, 0 up
        assertEquals(Arrays.asList("GL2JNILib.touchEvent(1, 10, 20, 1)", "GL2JNILib.touchEvent(2, 15, 25, 1)",
                "GL2JNILib.touchEvent(0, 15, 25, 1)"), Game.awaitCalls(engine, "GL2JNILib.touchEvent", 3));
    }
}
