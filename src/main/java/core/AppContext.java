package core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;

import app.device.Logger;
import app.opengl.GameSurfaceView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.minelor.spartanwar.utils.view.MyRelativeLayout;

import view.GameView;

/** What the host's services reach the running game through: the host activity, its handler, views and game thread. */
public class AppContext {
    private static AppContext instance;

    private final GameHost host;

    private AppContext(GameHost host) {
        this.host = host;
    }

    public static void attach(GameHost host) {
        // Each attach replaces the instance. Until the first attach, getInstance returns null.
        instance = new AppContext(host);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    public Context getContext() {
        // This is the same object as getActivity.
        return host.getActivity();
    }

    public Handler getHandler() {
        return host.getHandler();
    }

    /** Null until the GL view exists; what is posted then runs on its render thread. */
    public GameThread getGameThread() {
        GameView view = host.getGameView();
        // Each call builds a new wrapper around the current view.
        return view == null ? null : new GameThread(view);
    }

    public GameSurfaceView getGLView() {
        // The host's game view must be a GameSurfaceView, or this cast throws.
        return (GameSurfaceView) host.getGameView();
    }

    /** The view a full-screen movie covers. */
    public View getMainView() {
        return host.getGameView();
    }

    public MyRelativeLayout getRootLayout() {
        return host.getSplashLayout();
    }

    public void setGameView(GameView view) {
        host.setGameView(view);
    }

    public void enableAccelerometer(boolean enable, float frequencyHz) {
        host.enableAccelerometer(enable, frequencyHz);
    }

    /** Sound effects stay quiet while the device is in silent or vibrate mode. */
    public boolean isSoundMuted() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode counts as muted, the same as silent.
        return audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public void showExitDialog() {
        host.requestExit();
    }

    /** One of the host's dialogs (dialog.AlertDialogFragment ids). */
    public void showGameDialog(int id) {
        host.showGameDialog(id);
    }

    /** No game is in front: none has started in this process, or its screen is stopped. */
    public static boolean isInBackground() {
        // Static and null-safe, so it can be asked before any attach.
        return instance == null || instance.host.isStopped();
    }

    /** The game is still being prepared: its view, and with it the game thread, is not there yet. */
    public boolean isLoading() {
        return host.getGameView() == null;
    }

    public void sendEvent(int what) {
        // The message is handled on the host handler's thread, not the caller's.
        getHandler().sendEmptyMessage(what);
    }

    public static void reportFailure(String message, boolean record) {
        Logger.logError("AppContext", message);
        // With record false, the failure is only logged.
        if (record)
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(message));
    }
}
