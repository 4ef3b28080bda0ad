package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.minelor.spartanwar.CustomGameActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The game as the launcher starts it, and the engine's side of it: its thread and its calls. */
public final class Game {
    private Game() {
    }

    /** The program's start with external storage mounted: CustomGameActivity, run until its data is prepared and the game view is up. */
    public static ActivityController<CustomGameActivity> startGame(Intent intent) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CustomGameActivity> game = Robolectric.buildActivity(CustomGameActivity.class, intent).setup();
        // Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each round,
        // since the view comes up only once what was posted there has run.
        for (int i = 0; i < 500 && game.get().gameView == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Lets delayed posts due within 200 ms of looper time run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return game;
    }

    public interface EngineWork {
        void run() throws Exception;
    }

    /** Runs work on a thread of its own, as the engine does, while the UI thread (the test's) runs what is posted to it. */
    public static void asEngine(EngineWork work) throws Exception {
        // Carries the engine thread's exception back, so it fails the test on the test's thread.
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread engine = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure.set(e);
            }
        });
        engine.start();
        // Waits in 10 ms joins while idling the main looper, since engine work may wait on what it
        // posts there and a plain join would never return.
        for (int i = 0; i < 500 && engine.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (engine.isAlive())
            throw new AssertionError("the engine's thread is still blocked");
        if (failure.get() != null)
            throw failure.get();
    }

    /** The engine's calls of method once there are count of them (the game thread runs apart), the UI thread running meanwhile. */
    public static List<String> awaitCalls(EngineCalls engine, String method, int count) throws InterruptedException {
        // Gives up after about 5 s and returns what is there, so the list can hold fewer than
        // count calls.
        for (int i = 0; i < 500 && engine.calls(method).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return engine.calls(method);
    }
}
