/*
 * Builds the video encoder of a recording. prepare reads the facing camera's size preference,
 * configures an H.264 encoder that takes its input from a surface, creates that surface, starts
 * the codec, and tells the listener the target is ready.
 */
package com.camera.function.main.recording;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.preference.PreferenceManager;

import com.camera.function.main.encoder.SurfaceTarget;
import com.camera.function.main.ui.CameraApplication;

import java.io.IOException;

/**
 * The video track of a recording with effects: H.264 from the rendered preview, at the size the
 * video-size preference of the facing camera names (portrait, as the preview is drawn).
 */
public final class RecordingStarter extends SurfaceTarget {
    private final boolean front;

    public RecordingStarter(RecordingSession session, Listener listener, boolean front) {
        super(session, listener);
        this.front = front;
    }

    @Override
    public void prepare() throws IOException {
        // The front camera defaults to video_size_hd and the rear to video_size_fhd when no value
        // is stored.
        String size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance())
                .getString(front ? "front_camera_video_size" : "rear_camera_video_size", front ? "video_size_hd" : "video_size_fhd");
        // Any value not matched below, video_size_hd included, keeps 720x1280.
        int width = 720;
        int height = 1280;
        if ("video_size_fhd".equals(size)) {
            width = 1080;
            height = 1920;
        } else if ("video_size_1_1".equals(size)) {
            width = 1440;
            height = 1440;
        } else if ("video_size_vga".equals(size)) {
            width = 480;
            height = 640;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bitrate is six bits per pixel per second. For example, 1080x1920 gives 12,441,600
        // bit/s and 720x1280 gives 5,529,600 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 6);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // A keyframe is requested every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only between configure and start, which fixes the
        // order of these calls.
        surface = codec.createInputSurface();
        codec.start();
        listener.onTargetAttached(this);
    }
}
