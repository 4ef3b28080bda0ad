/*
 * Plays short sound effects through one SoundPool of at most eight streams. preload, or the first
 * play, loads a file once and caches its sound id by path. A play that arrives before loading has
 * ended is parked in waitingForLoad, and the load listener starts it. Started stream ids are kept
 * in streams so that stopAll and setVolume can reach them. A master volume in 0..1 scales every
 * left and right level passed in.
 */
package audio;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.Logger;

/** The game's sound effects: a SoundPool of the effect files (paths or asset names), played as streams. */
public class SoundEffectPlayer {
    private final Activity activity;
    private final SoundPool pool;
    private final Map<String, Integer> soundIds = new HashMap<String, Integer>();
    /**
     * Maps a sound id to its pending play: left level, right level and loop count (-1 loops, 0
     * plays once), all already scaled by the master volume.
     */
    private final Map<Integer, float[]> waitingForLoad = new HashMap<Integer, float[]>();
    private final List<Integer> streams = new ArrayList<Integer>();
    private float volume = 1f;

    public SoundEffectPlayer(Activity activity) {
        this.activity = activity;
        pool = new SoundPool.Builder().setMaxStreams(8)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // Removing the entry means a pending play starts at most once. Status 0 is a
                // successful load, so a failed load drops the request.
                float[] play = waitingForLoad.remove(soundId);
                if (play != null && status == 0)
                    streams.add(soundPool.play(soundId, play[0], play[1], 1, (int) play[2], 1f));
            }
        });
    }

    public void preload(String path) {
        if (!soundIds.containsKey(path))
            soundIds.put(path, load(path));
    }

    public void unload(String path) {
        Integer id = soundIds.remove(path);
        if (id != null)
            pool.unload(id);
    }

    public int play(String path, boolean loop) {
        return playWithVolume(path, 1f, 1f, loop);
    }

    /** The stream id, 0 when the effect is still loading (it starts once loaded), -1 when it can't be read. */
    public int playWithVolume(String path, float left, float right, boolean loop) {
        preload(path);
        // The unboxing has a value because preload has just put the key. An id of 0 is what load
        // returns when the file can't be opened, and removing it lets a later call try again.
        int id = soundIds.get(path);
        if (id == 0) {
            soundIds.remove(path);
            return -1;
        }
        // SoundPool returns stream 0 while the sound is still being loaded; that case is parked
        // below.
        int stream = pool.play(id, left * volume, right * volume, 1, loop ? -1 : 0, 1f);
        if (stream == 0)
            waitingForLoad.put(id, new float[] {left * volume, right * volume, loop ? -1 : 0});
        else
            streams.add(stream);
        return stream;
    }

    public void pause(int stream) {
        pool.pause(stream);
    }

    public void resume(int stream) {
        pool.resume(stream);
    }

    public void stop(int stream) {
        pool.stop(stream);
        streams.remove(Integer.valueOf(stream));
    }

    public void pauseAll() {
        pool.autoPause();
    }

    public void resumeAll() {
        pool.autoResume();
    }

    public void stopAll() {
        for (int stream : streams)
            pool.stop(stream);
        streams.clear();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float value) {
        // Clamped, so 1.5 becomes 1 and -0.2 becomes 0. The new level is applied equally to both
        // sides of each tracked stream.
        volume = Math.max(0f, Math.min(1f, value));
        for (int stream : streams)
            pool.setVolume(stream, volume, volume);
    }

    public void setSpecialVolume(int stream, float value) {
        pool.setVolume(stream, value, value);
    }

    public void release() {
        pool.release();
        soundIds.clear();
        streams.clear();
    }

    private int load(String path) {
        try {
            // A leading slash means a file path; anything else is opened as an asset file
            // descriptor.
            return path.startsWith("/") ? pool.load(path, 1) : pool.load(activity.getAssets().openFd(path), 1);
        } catch (IOException e) {
            Logger.logError("SoundEffectPlayer", "cannot open " + path + ": " + e);
            return 0;
        }
    }
}
