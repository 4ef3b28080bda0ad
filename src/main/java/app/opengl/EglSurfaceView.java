package app.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import view.GameView;

/** GL view base of GameSurfaceView: the EGL factories and config chooser are GLSurfaceView's own. */
public class EglSurfaceView extends GameView {
    public EglSurfaceView(Context context) {
        super(context);
    }

    /**
     * Declares no methods of its own beyond GLSurfaceView.Renderer.
     */
    public interface EGLRenderer extends GLSurfaceView.Renderer {
    }
}
