package com.camera.function.main.effect;

import android.content.Context;
import android.graphics.PointF;

import com.camera.function.main.constant.Rotation;

/**
 * Finds faces in the camera frames for the face effects.
 */
public interface EffectProcessor {
    void init(Context context);

    /** Stops tracking; frames are ignored until started again. */
    void stop();

    /** Forgets the frame size, so the next frame sets it up anew. */
    void release();

    /** The most faces to track. */
    void setMode(int maxFaces);

    /** Tracks one NV21 preview frame; orientation is the device orientation code. */
    void processFrame(int width, int height, Rotation rotation, boolean mirror, byte[] data, int orientation);

    /**
     * Writes the latest faces' points, mapped to the canvas, into facePoints and returns the
     * face count.
     */
    int process(PointF[][] facePoints, int canvasWidth, int canvasHeight, int frameWidth, int frameHeight);

    interface Callback {
        /** A frame has been tracked. */
        void onComplete();
    }
}
