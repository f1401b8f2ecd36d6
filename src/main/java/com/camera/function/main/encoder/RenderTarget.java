/*
 * Runs an encoder's output side on a thread of its own. Creating a target registers it with the
 * recording session, and startRecording starts the thread. frameAvailableSoon wakes the thread to
 * drain what the encoder has produced. stopRecording makes it end the input, drain until end of
 * stream and release. The muxer track is added when the encoder reports its output format, and
 * samples are written only once the session says the muxer has started.
 */
package com.camera.function.main.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.camera.function.main.recording.RecordingSession;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec encoder whose output a thread of its own drains into the
 * session's muxer whenever new input is signalled, until the end of the stream.
 */
public abstract class RenderTarget implements Runnable {
    public interface Listener {
        void onTargetAttached(RenderTarget target);

        void onTargetDetached(RenderTarget target);
    }

    protected final RecordingSession session;
    protected final Listener listener;
    protected MediaCodec codec;
    protected volatile boolean recording;
    private final Object sync = new Object();
    private boolean stopRequested;
    private int drainRequests;
    private int trackIndex = -1;
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    protected RenderTarget(RecordingSession session, Listener listener) {
        this.session = session;
        this.listener = listener;
        // Registers with the session from the constructor, before a subclass has prepared its
        // codec.
        session.add(this);
    }

    public abstract void prepare() throws IOException;

    public void startRecording() {
        recording = true;
        // The thread is named after the concrete subclass.
        new Thread(this, getClass().getSimpleName()).start();
    }

    public void stopRecording() {
        synchronized (sync) {
            // Clearing recording here also makes later frameAvailableSoon calls return false.
            recording = false;
            stopRequested = true;
            sync.notifyAll();
        }
    }

    /** Tells the drain thread that the encoder has new input. */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!recording) {
                return false;
            }
            // Requests are counted, but the thread resets the count, so several signals before it
            // wakes lead to one drain.
            drainRequests++;
            sync.notifyAll();
            return true;
        }
    }

    /** Ends the encoder's input; the audio track queues its own end-of-stream buffer instead. */
    protected void endInput() {
    }

    @Override
    public void run() {
        try {
            while (true) {
                boolean stop;
                synchronized (sync) {
                    // The loop rides out spurious wakeups. A stop wins over pending drain
                    // requests, which the final drain covers.
                    while (!stopRequested && drainRequests == 0) {
                        sync.wait();
                    }
                    stop = stopRequested;
                    drainRequests = 0;
                }
                if (stop) {
                    // The input is ended first, so the encoder can emit the end of stream that
                    // drain(true) waits for.
                    endInput();
                    drain(true);
                    break;
                }
                drain(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after any exception too, so the codec is freed and the session is told the
            // track ended.
            release();
        }
    }

    private void drain(boolean untilEnd) {
        // At the end, an encoder that gives nothing for two seconds is taken as finished.
        int idle = 0;
        while (codec != null) {
            // Waits at most 10000 µs (10 ms) per dequeue.
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // An ordinary drain returns at the first empty poll, leaving later output for the
                // next signal.
                if (!untilEnd || ++idle > 200) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                // The track exists only after the encoder reports its format; the result of
                // session.start decides whether writing may begin.
                trackIndex = session.addTrack(format);
                muxerStarted = session.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec config buffers are not written as samples.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // Output that arrives before the muxer starts is released and lost.
                if (info.size > 0 && muxerStarted) {
                    session.writeSampleData(trackIndex, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                // The buffer is released before the end-of-stream check, so the codec gets it back
                // either way.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    protected void release() {
        // The listener is told first, then the codec is freed, then session.end gets whether the
        // muxer had been started.
        listener.onTargetDetached(this);
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            codec = null;
        }
        session.end(muxerStarted);
    }
}
