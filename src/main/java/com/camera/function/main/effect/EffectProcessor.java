package com.camera.function.main.effect;

import android.content.Context;
import android.graphics.PointF;

import com.camera.function.main.constant.Rotation;

public interface EffectProcessor {
    void init(Context context);

    void reset();

    void setParameter(int value);

    /**
     * Returns an int texture id; the face point array and the three trailing ints are passed
     * through to the implementation unchanged.
     */
    int draw(PointF[][] facePoints, int textureId, int first, int second, int third);

    void processFrame(int width, int height, Rotation rotation, boolean mirror, byte[] data, int format);

    void release();

    interface Callback {
        void onDone();
    }
}
