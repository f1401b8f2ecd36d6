/*
 * Prepares two FocusAwareMediaPlayers on registered media and sets the shared AudioFocusManager
 * singleton to a transient focus loss. It then checks that starting one player plays only that
 * player.
 */
package com.camera.function.main.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The sound of face effects: players that share the app's audio focus. */
@RunWith(RobolectricTestRunner.class)
public class FocusAwareMediaPlayerTest {

    private static FocusAwareMediaPlayer prepared(String path) throws IOException {
        // Registers a 1000 ms clip with no preparation delay, so prepare() completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        FocusAwareMediaPlayer player = new FocusAwareMediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    @Test
    public void theFocusGainStartsOnlyThePlayerThatAskedForIt() throws IOException {
        // focusState is global to the singleton, so it is set here before any player starts.
        AudioFocusManager.getInstance().focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
        FocusAwareMediaPlayer asking = prepared("/sdcard/effect_a.mp3");
        FocusAwareMediaPlayer other = prepared("/sdcard/effect_b.mp3");
        asking.start();
        assertTrue(asking.isPlaying());
        assertFalse(other.isPlaying());
    }
}
