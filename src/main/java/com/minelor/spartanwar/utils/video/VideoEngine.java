/*
 * Wraps one MoviePlayer built on the app's activity, together with native init and release hooks.
 * init must run first, because every other method dereferences player, and destroy sets player to
 * null. playMovie sets the public movieActive flag, and isMovieFinished clears it once the player
 * reports the movie is finished. MyRelativeLayout reads this flag to suspend its keyboard
 * detection while a movie is active.
 */
package com.minelor.spartanwar.utils.video;

import ui.video.MoviePlayer;

import app.device.Logger;

import core.AppContext;

import com.minelor.spartanwar.utils.common.CommonUtils;

import java.io.File;

public abstract class VideoEngine {
    private static MoviePlayer player;
    public static boolean movieActive = false;

    static void release() {
        releaseJNI();
    }

    public static void init() {
        player = new MoviePlayer(AppContext.getInstance().getActivity());
        initJNI();
    }

    public static void pauseMovie() {
        player.pause();
    }

    /**
     * releaseJNI is queued to the game thread, while the player is released and cleared right
     * away.
     */
    public static void destroy() {
        CommonUtils.runOnGameThread(new Runnable() {
            public void run() {
                VideoEngine.release();
            }
        });
        player.release();
        player = null;
    }

    public static void resumeMovie() {
        player.resume();
    }

    public static boolean isMovieFinished() {
        boolean finished = player.isFinished();
        if (finished) {
            movieActive = false;
        }

        return finished;
    }

    public static void playMovie(final String path, final boolean showControls) {
        // The flag is set before the existence check, so for a missing file it stays true until
        // isMovieFinished returns true.
        movieActive = true;
        File file = new File(path);
        if (file.exists()) {
            CommonUtils.runOnUiThread2(new Runnable() {
                public void run() {
                    VideoEngine.player.play(path, showControls);
                }
            });
        } else {
            Logger.logError("VideoEngine", path + " does not exists!");
        }

    }

    private static native void initJNI();

    private static native void releaseJNI();
}
