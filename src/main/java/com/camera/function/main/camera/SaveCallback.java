/*
 * A single-method callback reporting the outcome of writing a picture.
 */
package com.camera.function.main.camera;

/**
 * Told when a picture file has been written: e is null on success.
 */
public interface SaveCallback {
    void onComplete(Exception e);
}
