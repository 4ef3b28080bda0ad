package core;

import android.app.Activity;
import android.os.Handler;

import com.minelor.spartanwar.utils.view.MyRelativeLayout;

import view.GameView;

/** The activity that runs the game, as the services see it (GameActivity implements it). */
public interface GameHost {
    void requestExit();

    MyRelativeLayout getSplashLayout();

    /**
     * Null until the game view exists; AppContext reads null as still loading.
     */
    GameView getGameView();

    void setGameView(GameView view);

    void showGameDialog(int id);

    void enableAccelerometer(boolean enable, float frequencyHz);

    /**
     * AppContext.isInBackground reads this.
     */
    boolean isStopped();

    Activity getActivity();

    Handler getHandler();
}
