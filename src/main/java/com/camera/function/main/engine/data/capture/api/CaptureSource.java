/*
 * Declares only an empty Callback interface, used as a marker type for the renderer.
 */
package com.camera.function.main.engine.data.capture.api;

/**
 * A source of rendered frames; its Callback is the renderer that draws them.
 */
public interface CaptureSource {
    interface Callback {
    }
}
