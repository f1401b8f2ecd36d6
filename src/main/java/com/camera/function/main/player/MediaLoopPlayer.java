/*
 * Plays a media URI through one MediaPlayer at a time, driven by the integer state. startPlayback
 * creates the player and prepares it asynchronously. The prepared listener posts a StartTask,
 * which either starts playback or parks the player in state 2. releasePlayer nulls the field, so a
 * player still preparing is later stopped and released by its own StartTask while it remains in
 * activePlayers.
 */
package com.camera.function.main.player;

import android.media.MediaPlayer;
import android.net.Uri;

import com.camera.function.main.audio.FocusAwareMediaPlayer;
import com.camera.function.main.ui.CameraApplication;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MediaLoopPlayer extends PlaybackComponent {
    protected boolean looping = false;
    /**
     * Set by startPlayback and cleared by pausePlayback; StartTask reads it to choose between
     * starting a freshly prepared player and parking it.
     */
    boolean playRequested = false;
    // 0 = idle, 1 = preparing, 2 = prepared or paused, 3 = playing
    protected int state = 0;
    protected MediaPlayer mediaPlayer = null;
    protected Uri uri;
    Set<Object> activePlayers = new HashSet();

    final class PauseCallback extends FocusAwareMediaPlayer {
        private MediaLoopPlayer owner;

        PauseCallback(MediaLoopPlayer owner) {
            this.owner = owner;
        }

        @Override
        public final void pauseIf(boolean shouldPause) {
            if (shouldPause) {
                this.owner.pausePlayback();
            }
        }
    }

    final class PreparedListener implements MediaPlayer.OnPreparedListener {
        private PreparedListener() {
        }

        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
            // The task carries the prepared instance so it can be compared by identity with the
            // current player when it runs.
            MediaLoopPlayer.this.post(new StartTask(mediaPlayer));
        }
    }

    final class StartTask implements Runnable {
        MediaPlayer preparedPlayer;

        StartTask(MediaPlayer mp) {
            this.preparedPlayer = mp;
        }

        @Override
        public final void run() {
            // Prepare completes asynchronously, so playback starts only if it is still wanted, no
            // release reset the state, and the prepared player is still the current one.
            if (MediaLoopPlayer.this.playRequested && 1 == MediaLoopPlayer.this.state && MediaLoopPlayer.this.mediaPlayer != null && this.preparedPlayer == MediaLoopPlayer.this.mediaPlayer) {
                MediaLoopPlayer.this.mediaPlayer.start();
                MediaLoopPlayer.this.state = 3;
            } else if (1 == MediaLoopPlayer.this.state && this.preparedPlayer == MediaLoopPlayer.this.mediaPlayer) {
                MediaLoopPlayer.this.state = 2;
            }
            // A player that was replaced or dropped while preparing is released here
            if (this.preparedPlayer != MediaLoopPlayer.this.mediaPlayer && MediaLoopPlayer.this.activePlayers.contains(this.preparedPlayer)) {
                this.preparedPlayer.stop();
                this.preparedPlayer.release();
            }
        }
    }

    public MediaLoopPlayer() {
    }

    public MediaLoopPlayer(String path, String id) {
        super(path, id);
    }

    protected final void startPlayback() {
        if (this.uri != null && !disabled) {
            if (this.state == 0) {
                this.mediaPlayer = new PauseCallback(this);
                try {
                    this.mediaPlayer.setDataSource(CameraApplication.getInstance(), this.uri);
                    this.mediaPlayer.setOnPreparedListener(new PreparedListener());
                    this.activePlayers.add(this.mediaPlayer);
                    this.mediaPlayer.prepareAsync();
                    this.mediaPlayer.setLooping(this.looping);
                    this.state = 1;
                    this.playRequested = true;
                } catch (IOException e) {
                }
            } else if (2 == this.state) {
                this.mediaPlayer.start();
                // Starting from state 2 rewinds to position 0, so a paused clip plays again from
                // its beginning.
                this.mediaPlayer.seekTo(0);
                this.state = 3;
            } else if (1 == this.state) {
                // Preparation is already under way; the flag lets StartTask start playback once it
                // finishes.
                this.playRequested = true;
            }
        }
    }

    protected final void pausePlayback() {
        if (this.mediaPlayer != null && 3 == this.state) {
            this.mediaPlayer.pause();
            this.state = 2;
        }
        this.playRequested = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        releasePlayer();
    }

    private void releasePlayer() {
        // Pausing first turns state 3 into 2, so the branch below stops and releases both playing
        // and paused players, while a player in state 1 is left for its StartTask.
        pausePlayback();
        if (this.mediaPlayer != null && 2 == this.state) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.activePlayers.remove(this.mediaPlayer);
        }
        this.mediaPlayer = null;
        this.state = 0;
    }

    @Override
    public void stop() {
        super.stop();
        releasePlayer();
    }

    @Override
    public void pause() {
        super.pause();
        // Unlike pausePlayback, the state stays 3 and playRequested is kept, which lets resume
        // restart exactly the player that was playing.
        if (this.mediaPlayer != null && 3 == this.state) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (this.mediaPlayer != null && 3 == this.state) {
            this.mediaPlayer.start();
        }
    }
}
