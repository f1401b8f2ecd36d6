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
    private int trackCount;
    private int startedCount;
    private boolean started;

    public RecordingSession(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void add(RenderTarget target) {
        if (target instanceof SurfaceTarget) {
            videoEncoder = target;
        } else {
            audioEncoder = target;
        }
        trackCount++;
    }

    public synchronized int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    /** Called once by each track whose format is known; true once all tracks are in. */
    public synchronized boolean start() {
        startedCount++;
        if (startedCount == trackCount) {
            muxer.start();
            started = true;
            notifyAll();
        } else {
            while (!started) {
                try {
                    wait(2000);
                } catch (InterruptedException e) {
                    break;
                }
                if (!started) {
                    // The other track never came (no audio input): the muxer stays closed.
                    break;
                }
            }
        }
        return started;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void stop() {
        startedCount--;
        if (started && startedCount <= 0) {
            muxer.stop();
            muxer.release();
            started = false;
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
