package app.opengl;

import javax.microedition.khronos.opengles.GL10;

/** Resets the GL viewport to the view after its context was recreated. */
final class SceneSetup {
    static void setup(int width, int height, GL10 gl) {
        // The origin is bottom-left, and width and height are the view size in pixels.
        gl.glViewport(0, 0, width, height);
    }
}
