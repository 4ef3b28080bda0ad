/*
 * Drives AudioEngine's static background-music and sound-effect calls inside a running game, with
 * Robolectric's ShadowMediaPlayer standing in for real playback. The test checks the playing state
 * after each music step, the stored volumes and the clamping of the effects volume. It also checks
 * that an effect is refused once the game's audio service reports silent ringer mode.
 */
package com.minelor.spartanwar.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import com.minelor.spartanwar.CustomGameActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
    @Test
    public void musicAndEffectsPlayPauseResumeStopWithTheirVolumes() throws Exception {
        CustomGameActivity game = Game.startGame(new Intent()).get();
        // Both files get 64 zero bytes so they exist on disk, and the music path gets
        // ShadowMediaPlayer media info with a 5000 ms duration and no preparation delay so the
        // shadow player can prepare it.
        File music = File.createTempFile("theme", ".ogg");
        File effect = File.createTempFile("sword", ".ogg");
        Files.write(music.toPath(), new byte[64]);
        Files.write(effect.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        // The second argument asks for the music to loop.
        AudioEngine.playBackgroundMusic(music.getPath(), true);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.pauseBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.resumeBackgroundMusic();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.setBackgroundMusicVolume(0.4f);
        assertEquals(0.4f, AudioEngine.getBackgroundMusicVolume(), 0f);
        AudioEngine.stopBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        // Rewinding after a stop starts the music playing again.
        AudioEngine.rewindBackgroundMusic();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());

        // A successful effect returns a positive id.
        assertTrue(AudioEngine.playEffect(effect.getPath(), false) > 0);
        // Volumes are held to at most 1, so 2f is stored as 1f.
        AudioEngine.setEffectsVolume(2f);
        assertEquals(1f, AudioEngine.getEffectsVolume(), 0f);
        // a silent phone plays no effect
        ((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With the ringer silent, playEffect returns -1 instead of an id.
        assertEquals(-1, AudioEngine.playEffect(effect.getPath(), false));
        AudioEngine.destroy();
    }
}
