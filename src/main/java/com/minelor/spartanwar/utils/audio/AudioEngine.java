/*
 * Static front for one background-music player and one sound-effect player, with native setup and
 * teardown. init must run first: it creates both players, which every other method uses without a
 * null check, and then calls native init. destroy posts native release to the game thread,
 * releases both players and clears the fields, so calls after it fail until init runs again.
 */
package com.minelor.spartanwar.utils.audio;

import audio.BackgroundMusicPlayer;
import audio.SoundEffectPlayer;

import android.app.Activity;

import com.minelor.spartanwar.utils.common.CommonUtils;

import core.AppContext;

public abstract class AudioEngine 
{
	private static BackgroundMusicPlayer backgroundMusic;
	private static SoundEffectPlayer effects;
	
	static void releaseEngine() 
	{
		releaseJNI();
	}

	private static native void releaseJNI();
	
	public static void init(Activity activity)
	{
		backgroundMusic = new BackgroundMusicPlayer(activity);
		effects = new SoundEffectPlayer(activity);
		initJNI();
	}

	/**
	 * Music is paused, so it can resume later, while effects are stopped.
	 */
	public static void stopAllAudio() 
	{
		backgroundMusic.pause();
		effects.stopAll();
	}
	
	public static void destroy()
	{
		// The native release is queued and runs later on the game thread, so it may run after the
		// players below are released; with no game thread it is dropped.
		CommonUtils.runOnGameThread(new Runnable() 
		{
			@Override
			public void run()
			{
				releaseEngine();
			}
		});
		backgroundMusic.release();
		effects.release();
		backgroundMusic = null;
		effects = null;
	}
	
	/**
	 * Resumes only the music; effects are not touched.
	 */
	public static void resumeAudio()
	{
		backgroundMusic.resume();
	}
	
	public static float getBackgroundMusicVolume() 
	{
		return backgroundMusic.getVolume();
	}

	public static float getEffectsVolume() 
	{
		return effects.getVolume();
	}

	public static boolean isBackgroundMusicPlaying() 
	{
		return backgroundMusic.isPlaying();
	}

	public static void pauseAllEffects() 
	{
		effects.pauseAll();
	}

	public static void pauseBackgroundMusic() 
	{
		backgroundMusic.pause();
	}

	public static void pauseEffect(int soundId) 
	{
		effects.pause(soundId);
	}

	/**
	 * The effect-playing methods check mute; music playback does not.
	 */
	public static void playBackgroundMusic(String path, boolean isLoop)
	{
		backgroundMusic.play(path, isLoop);
	}

	public static int playEffect(String path, boolean isLoop) 
	{
		// When sound is muted, nothing plays and -1 is returned in place of a sound id.
		if(AppContext.getInstance().isSoundMuted())
			return -1;
		
		return effects.play(path, isLoop);
	}
	
	public static int playEffectVolume(String path, float leftVolume, float rightVolume, boolean isLoop) 
	{
		if(AppContext.getInstance().isSoundMuted())
			return -1;
		
		return effects.playWithVolume(path, leftVolume, rightVolume, isLoop);
	}

	public static void preloadBackgroundMusic(String path)
	{
		backgroundMusic.preload(path);
	}

	public static void preloadEffect(String path) 
	{
		effects.preload(path);
	}

	public static void resumeAllEffects() 
	{
		effects.resumeAll();
	}

	public static void resumeBackgroundMusic() 
	{
		backgroundMusic.resume();
	}

	public static void resumeEffect(int soundId) 
	{
		effects.resume(soundId);
	}

	public static void rewindBackgroundMusic()
	{
		backgroundMusic.rewind();
	}

	public static void setBackgroundMusicVolume(float volume)
	{
		backgroundMusic.setVolume(volume);
	}

	public static void setEffectsVolume(float volume) 
	{
		effects.setVolume(volume);
	}

	public static void setSpecialEffectVolume(int soundId, float volume)
	{
		effects.setSpecialVolume(soundId, volume);
	}

	public static void stopAllEffects() 
	{
		effects.stopAll();
	}

	public static void stopBackgroundMusic() 
	{
		backgroundMusic.stop();
	}

	public static void stopEffect(int soundId) 
	{
		effects.stop(soundId);
	}

	public static void unloadEffect(String path) 
	{
		effects.unload(path);
	}
	
	private static native void initJNI();
}
