package core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minelor.spartanwar.utils.view.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import res.LayoutIds;
import res.ViewIds;
import view.GameView;

/** A bare game host for the services' tests: the game's layout, a handler that keeps what it is sent. */
public class TestHost extends Activity implements GameHost {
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
