/*
 * Builds per-vertex texture coordinates for a full quad, turned by quarter turns and optionally
 * mirrored on either axis, and packs float arrays into direct native-order buffers for GL.
 * getCoords only reads the COORDS table and never writes to it.
 */
package com.camera.function.main.util;

import com.camera.function.main.constant.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Texture coordinates of a full quad whose vertices run top-left, bottom-left, top-right,
 * bottom-right (GLRender.QUAD_VERTICES); t = 0 is the image's top row.
 */
public final class TextureCoords {
    public static final float[] COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    /**
     * The ordinal of the Rotation is taken as the number of quarter turns. With one step, vertex 0
     * sits at ring slot 0 and takes the corner in slot 1 (vertex 1), so it gets (0,1). Flips are
     * applied after the turn.
     */
    public static float[] getCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = new float[8];
        // Turning the image by 90 degrees moves each corner's coordinates one corner on.
        int[] corner = {0, 1, 3, 2};
        int steps = rotation.ordinal();
        for (int i = 0; i < 4; i++) {
            int from = corner[(indexOf(corner, i) + steps) % 4];
            float s = COORDS[from * 2];
            float t = COORDS[from * 2 + 1];
            coords[i * 2] = flipHorizontal ? 1f - s : s;
            coords[i * 2 + 1] = flipVertical ? 1f - t : t;
        }
        return coords;
    }

    /**
     * This is a linear search. Every vertex index from 0 to 3 is in the ring, so -1 never reaches
     * getCoords.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes are allocated per float, and the position is reset to 0 so that readers start
        // at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
