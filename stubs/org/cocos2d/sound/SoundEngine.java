package org.cocos2d.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Stand-in for cocos2d's sound engine: short effects from raw resources, through a SoundPool.
 */
public class SoundEngine {
    private static SoundEngine engine;
    private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
    private final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();

    public static synchronized SoundEngine sharedEngine() {
        if (engine == null) {
            engine = new SoundEngine();
        }
        return engine;
    }

    public void preloadEffect(Context context, int resId) {
        if (!sounds.containsKey(resId)) {
            sounds.put(resId, pool.load(context, resId, 1));
        }
    }

    public void playEffect(Context context, int resId) {
        preloadEffect(context, resId);
        pool.play(sounds.get(resId), 1f, 1f, 1, 0, 1f);
    }
}
