/*
 * Holds only the ScaleType enum, which names the two frame-fitting modes.
 */
package com.camera.function.testeffect.effect;

/**
 * How a frame is fitted to the view: cropped to fill it or shrunk to fit inside it.
 */
public final class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }
}
