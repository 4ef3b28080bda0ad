package core;

import view.GameView;

/** The engine's thread: the GL view's render thread, which runs what is posted to it in order. */
public class GameThread {
    private final GameView view;

    /**
     * Package-private: only AppContext makes these, and only once a view exists.
     */
    GameThread(GameView view) {
        this.view = view;
    }

    public void post(Runnable task) {
        // Tasks run on the render thread in the order they are posted.
        view.queueEvent(task);
    }
}
