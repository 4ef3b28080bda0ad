package view;

import android.content.Context;
import android.opengl.GLSurfaceView;

/** The game's GL view as the host holds it: a GLSurfaceView that the activity pauses and resumes. */
public class GameView extends GLSurfaceView {
    public GameView(Context context) {
        super(context);
    }

    public void resumeView() {
        // The activity's onResume and onPause must call resumeView and pauseView, as GLSurfaceView
        // requires.
        onResume();
    }

    public void pauseView() {
        onPause();
    }
}
