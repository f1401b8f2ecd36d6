/*
 * Feeds an encoder through its input Surface: each frame the renderer reports is drawn onto the
 * surface by the worker, but only when frameAvailableSoon() agrees. End of stream is signalled on
 * the codec itself rather than through an input buffer. Release runs in a fixed order: first the
 * worker, then the base class, then the surface. The surface field is cleared afterwards, so a
 * repeated release skips it.
 */
package com.camera.function.main.encoder;

import android.view.Surface;

import com.camera.function.main.recording.RecordingSession;

/**
 * A track whose encoder takes frames through an input Surface, drawn by an EglWorker thread from
 * the renderer's texture (the renderer binds the worker when told the target is attached).
 */
public abstract class SurfaceTarget extends RenderTarget {
    public final EglWorker worker = new EglWorker();
    public Surface surface;

    protected SurfaceTarget(RecordingSession session, Listener listener) {
        super(session, listener);
    }

    /** Called by the renderer after each frame it draws. */
    public void frameAvailable() {
        if (frameAvailableSoon()) {
            worker.draw();
        }
    }

    @Override
    protected void endInput() {
        codec.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        worker.release();
        super.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
