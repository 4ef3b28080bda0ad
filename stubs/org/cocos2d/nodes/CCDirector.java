package org.cocos2d.nodes;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for cocos2d's director (the game engine of the main game screen is not rebuilt): its
 * GL view runs the events queued to it on the main thread, where the main game's stand-in scene
 * lives.
 */
public class CCDirector {
    private static final CCDirector director = new CCDirector();
    private final GLView view = new GLView();

    public static CCDirector sharedDirector() {
        return director;
    }

    public GLView getOpenGLView() {
        return view;
    }

    /** The view the scene is drawn in: work for the scene is queued to it. */
    public static class GLView {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void queueEvent(Runnable event) {
            // Runs the event on the main thread, unlike GLSurfaceView.queueEvent, which uses the
            // render thread.
            handler.post(event);
        }
    }
}
