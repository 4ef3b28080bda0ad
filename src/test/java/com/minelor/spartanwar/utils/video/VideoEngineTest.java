/*
 * Checks that a movie played from the engine thread is shown as a VideoView in the splash layout
 * and hides the main game view, with VideoEngine's flags reporting it as running. Firing the
 * view's completion listener must then remove the view, show the game view again and flip both
 * flags.
 */
package com.minelor.spartanwar.utils.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;
import com.minelor.spartanwar.CustomGameActivity;
import core.AppContext;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class VideoEngineTest {
    @Test
    public void movieCoversTheGameUntilItEndsAndTheEngineSeesItFinished() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();
        // The movie is an empty temporary file, because only its path is handed to the player.
        File movie = File.createTempFile("intro", ".mp4");

        Game.asEngine(() -> VideoEngine.playMovie(movie.getPath(), true));
        // The movie view is expected as the second child of the splash layout, at index 1.
        VideoView video = (VideoView) game.getSplashLayout().getChildAt(1);
        assertEquals(View.INVISIBLE, AppContext.getInstance().getMainView().getVisibility());
        assertFalse(VideoEngine.isMovieFinished());
        assertTrue(VideoEngine.movieActive);

        // Robolectric's shadow returns the listener the engine registered on the VideoView, so
        // calling it stands in for playback reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, AppContext.getInstance().getMainView().getVisibility());
        assertTrue(VideoEngine.isMovieFinished());
        assertFalse(VideoEngine.movieActive);
    }
}
