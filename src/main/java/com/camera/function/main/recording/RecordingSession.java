/*
 * Coordinates one muxer shared by the video and audio encoder threads. Each encoder registers with
 * add, adds its format through addTrack, and then blocks in start until every remaining track has
 * done the same. Samples are written under the same lock. Each track's end call counts down the
 * started tracks, and the last one stops and releases the muxer.
 */
package com.camera.function.main.recording;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.camera.function.main.encoder.RenderTarget;
import com.camera.function.main.encoder.SurfaceTarget;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 file being recorded from a video and an audio track. The muxer starts once every
 * track's format is known and stops when the last track has ended.
 */
public final class RecordingSession {
    public int orientation;
    public final MediaMuxer muxer;
    public RenderTarget videoEncoder;
    public RenderTarget audioEncoder;
    /**
     * tracks counts registered encoders, ready counts calls to start, and running counts the
     * tracks that must still end before the muxer stops.
     */
    private int tracks;
    private int ready;
    private int running;
    private boolean started;

    public RecordingSession(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized void add(RenderTarget target) {
        // Any target that is not a SurfaceTarget is taken as the audio encoder.
        if (target instanceof SurfaceTarget) {
            videoEncoder = target;
        } else {
            audioEncoder = target;
        }
        tracks++;
    }

    /**
     * The muxer rejects new tracks after it starts, so every track must call this before its call
     * to start.
     */
    public synchronized int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    /**
     * Called by each track once its format is added: waits until every track still running has
     * done so, then the muxer is started. False only when the wait was interrupted.
     */
    public synchronized boolean start() {
        ready++;
        startWhenReady();
        while (!started) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private void startWhenReady() {
        // For example, with two tracks, video calls start (ready 1 of 2) and waits. If audio then
        // ends unstarted, tracks drops to 1, ready equals tracks, and the muxer starts with
        // running set to 1. The ready > 0 check keeps a session where nobody is ready from
        // starting.
        if (!started && ready > 0 && ready == tracks) {
            muxer.start();
            started = true;
            running = ready;
        }
        // notifyAll runs on every call so waiting tracks recheck started, including after a drop
        // in tracks.
        notifyAll();
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        muxer.writeSampleData(track, data, info);
    }

    /**
     * Called by each track when it ends. A track that never got its format (no microphone) leaves
     * the others to start alone; the muxer stops when the last started track ends.
     */
    public synchronized void end(boolean trackStarted) {
        if (!trackStarted) {
            tracks--;
            startWhenReady();
        } else if (--running == 0) {
            // Only the last started track reaches this point, so stop and release run once.
            muxer.stop();
            muxer.release();
        }
    }

    public void stopRecording() {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
    }
}
