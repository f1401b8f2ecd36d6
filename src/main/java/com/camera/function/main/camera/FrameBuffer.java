/*
 * Keeps one byte array and reallocates only when the requested size differs; reused contents are
 * not cleared.
 */
package com.camera.function.main.camera;

/**
 * A copy of one NV21 preview frame, kept so the camera can reuse its own buffer at once.
 */
final class FrameBuffer {
    byte[] data;

    void allocate(int size) {
        if (data == null || data.length != size) {
            data = new byte[size];
        }
    }
}
