/*
 * Builds the audio encoder of a recording. prepare configures and starts an AAC encoder.
 * startRecording spawns a thread that reads microphone PCM straight into the encoder's input
 * buffers for as long as the inherited recording flag holds. When the loop ends, for any reason,
 * the thread releases the microphone and queues an end-of-stream buffer so the encoder can finish
 * its track.
 */
package com.camera.function.main.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.camera.function.main.encoder.RenderTarget;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The audio track of a recording with effects: AAC from the microphone through AudioRecord, read on
 * a thread of its own while the recording runs.
 */
public final class RecordingTimer extends RenderTarget {
    private static final int SAMPLE_RATE = 44100;

    public RecordingTimer(RecordingSession session, Listener listener) {
        super(session, listener);
    }

    @Override
    public void prepare() throws IOException {
        // Mono at 44,100 Hz, matching the AudioRecord setup in record.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        listener.onTargetAttached(this);
    }

    @Override
    public void startRecording() {
        super.startRecording();
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecord").start();
    }

    private void record() {
        // The size is at least 4096 bytes, and AudioRecord is given four times it. For example, a
        // minimum of 3528 becomes 4096, and the recorder gets 16,384 bytes.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord = null;
        // Presentation times are microseconds since this point, so the track starts near zero.
        long startNs = System.nanoTime();
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4);
            audioRecord.startRecording();
            while (recording) {
                // The samples are read straight into the encoder's input buffer, as much as it holds.
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    // Negative read results, which are error codes, are clamped to 0, and an empty
                    // buffer is queued instead of a failing one.
                    int read = Math.max(audioRecord.read(input, input.remaining()), 0);
                    codec.queueInputBuffer(index, 0, read, (System.nanoTime() - startNs) / 1000, 0);
                    frameAvailableSoon();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
            // This runs in finally, so the end-of-stream buffer is attempted even after an
            // exception or a failed microphone open.
            endOfStream((System.nanoTime() - startNs) / 1000);
        }
    }

    private void endOfStream(long timeUs) {
        MediaCodec encoder = codec;
        try {
            // codec is read once into a local; when it is null, or has already stopped and throws
            // IllegalStateException, no end-of-stream buffer is queued.
            int index = encoder == null ? -1 : encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
