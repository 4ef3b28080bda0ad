package core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import static org.robolectric.Shadows.shadowOf;

import app.data.DataUtils;
import com.minelor.spartanwar.CustomGameActivity;
import com.minelor.spartanwar.utils.gl.GL2JNILib;
import com.minelor.spartanwar.utils.view.MyRelativeLayout;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import testutil.EngineCalls;

import res.LayoutIds;
import res.ViewIds;
import view.GameView;

/** A bare game host for the services' tests: the game's layout, a handler that keeps what it is sent. */
public class TestHost extends Activity implements GameHost {
    static {
        // as GameActivity does
        System.loadLibrary("kingsempire");
    }

    public final List<Integer> messages = new ArrayList<>();
    public final List<Integer> dialogs = new ArrayList<>();
    public boolean exitRequested;
    private GameView gameView;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /** A host whose game is running as far as the services need: device facts, preferences and the GL view (the game thread). */
    public static TestHost running() {
        TestHost host = Robolectric.setupActivity(TestHost.class);
        DataUtils.init();
        GL2JNILib.createView();
        return host;
    }

    /** The program's start with external storage mounted: CustomGameActivity, run until its data is prepared and the game view is up. */
    public static ActivityController<CustomGameActivity> startGame(Intent intent) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CustomGameActivity> game = Robolectric.buildActivity(CustomGameActivity.class, intent).setup();
        for (int i = 0; i < 500 && game.get().gameView == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return game;
    }

    public interface EngineWork {
        void run() throws Exception;
    }

    /** Runs work on a thread of its own, as the engine does, while the UI thread (the test's) runs what is posted to it. */
    public static void asEngine(EngineWork work) throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<>();
        Thread engine = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure.set(e);
            }
        });
        engine.start();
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
        for (int i = 0; i < 500 && engine.calls(method).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return engine.calls(method);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityGame);
        AppContext.attach(this);
    }

    @Override public void requestExit() { exitRequested = true; }
    @Override public MyRelativeLayout getSplashLayout() { return (MyRelativeLayout) findViewById(ViewIds.splashLayout); }
    @Override public GameView getGameView() { return gameView; }
    @Override public void setGameView(GameView view) { gameView = view; getSplashLayout().addView(view); }
    @Override public void showGameDialog(int id) { dialogs.add(id); }
    @Override public void enableAccelerometer(boolean enable, float frequencyHz) { }
    @Override public boolean isStopped() { return false; }
    @Override public Activity getActivity() { return this; }
    @Override public Handler getHandler() { return handler; }
}
