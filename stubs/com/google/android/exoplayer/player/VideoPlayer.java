/*
 * Stand-in for the ExoPlayer r1 demo's player wrapper (no registry serves ExoPlayer r1): plays
 * one video through android.media.MediaPlayer onto a Surface and tells its listener, on the main
 * thread, when it is ready, when it has ended, when it failed and the video's size.
 */
package com.google.android.exoplayer.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.util.PlayerControl;

public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface Listener {
        void onStateChanged(int playbackState);

        void onError();

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    public final PlayerControl playerControl = new PlayerControl(this);
    private final RendererBuilder builder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Listener listener;
    private int startPosition;
    private boolean prepared;
    private boolean released;
    private boolean playWhenReady;

    public VideoPlayer(RendererBuilder builder) {
        this.builder = builder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void seekTo(int positionMs) {
        startPosition = positionMs;
        if (prepared && !released) mediaPlayer.seekTo(positionMs);
    }

    /** Loads the media in the background; a source that cannot be opened reports an error. */
    public void prepare() {
        try {
            mediaPlayer.setDataSource(builder.context, builder.uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    /**
     * Takes the surface to draw on, before or after preparing; null detaches it. A surface not
     * created yet is left for the call made once it is.
     */
    public void setSurface(Surface surface) {
        if (!released && (surface == null || surface.isValid())) mediaPlayer.setSurface(surface);
    }

    public void blockingClearSurface() {
        setSurface(null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared || released) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        released = true;
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (released) return;
        prepared = true;
        if (startPosition > 0) mediaPlayer.seekTo(startPosition);
        if (playWhenReady) mediaPlayer.start();
        if (listener != null) listener.onStateChanged(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!released && listener != null) listener.onStateChanged(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!released && listener != null) listener.onError();
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (!released && listener != null) {
            // The pixel ratio is always 1 here, whereas ExoPlayer reports the stream's own pixel
            // width-to-height ratio.
            listener.onVideoSizeChanged(width, height, 1f);
        }
    }
}
