/*
 * Plays one music track at a time through a single MediaPlayer, opened from an absolute file path
 * or, for any other string, from the app's assets. preload and play reuse the player while the
 * path stays the same, and otherwise release it and open the new one. The paused and stopped flags
 * record what the player needs before it may start again.
 */
package audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import app.device.Logger;

/** The game's background music: one MediaPlayer over a file path or an asset name. */
public class BackgroundMusicPlayer {
    private final Activity activity;
    private MediaPlayer player;
    private String currentPath;
    private boolean paused;
    private boolean stopped;
    private float volume = 1f;

    public BackgroundMusicPlayer(Activity activity) {
        this.activity = activity;
    }

    public void preload(String path) {
        if (path.equals(currentPath) && player != null)
            return;
        release();
        player = create(path);
        // A failed open leaves no player and no path, so the next call with any path tries again.
        currentPath = player == null ? null : path;
    }

    public void play(String path, boolean loop) {
        preload(path);
        if (player == null)
            return;
        try {
            // A MediaPlayer that was stopped must be prepared again before start; the stopped flag
            // records that need.
            if (stopped)
                player.prepare();
            stopped = false;
            paused = false;
            player.setLooping(loop);
            // Every play restarts from the beginning, even for the track already loaded.
            player.seekTo(0);
            player.start();
        } catch (IOException | IllegalStateException e) {
            Logger.logError("BackgroundMusicPlayer", "play " + path + ": " + e);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void stop() {
        if (player != null && !stopped) {
            player.stop();
            stopped = true;
            paused = false;
        }
    }

    public void rewind() {
        if (player != null)
            play(currentPath, player.isLooping());
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float value) {
        // The value is clamped to 0..1, e.g. 1.5 becomes 1. It is kept so that create applies it
        // to later players too.
        volume = Math.max(0f, Math.min(1f, value));
        if (player != null)
            player.setVolume(volume, volume);
    }

    public void release() {
        if (player != null)
            player.release();
        player = null;
        currentPath = null;
        paused = false;
        stopped = false;
    }

    private MediaPlayer create(String path) {
        MediaPlayer created = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                created.setDataSource(path);
            } else {
                AssetFileDescriptor fd = activity.getAssets().openFd(path);
                created.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The asset descriptor is closed once the data source has been set from it.
                fd.close();
            }
            created.prepare();
            created.setVolume(volume, volume);
            return created;
        } catch (IOException | RuntimeException e) {
            Logger.logError("BackgroundMusicPlayer", "cannot open " + path + ": " + e);
            // On any failure the half-made player is released and null is returned, which preload
            // records as no player.
            created.release();
            return null;
        }
    }
}
