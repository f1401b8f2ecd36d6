/*
 * Runs a drawing thread for an encoder surface, started from the constructor, that sleeps on lock
 * until asked to set up, draw or stop. Setup runs under the lock, so the renderer's wait ends only
 * after the context exists. Drawing runs outside the lock with a snapshot of the holder and
 * texture, so new requests can be posted meanwhile. When released or interrupted, the thread
 * releases the holder's context before it exits.
 */
package com.camera.function.main.encoder;

import android.opengl.EGLContext;

import com.camera.function.main.media.gles.RenderContextHolder;

/**
 * The thread that draws the renderer's texture into an encoder's input surface, in an EGL context
 * shared with the renderer's. The renderer fills the fields under lock, sets requestSetup and waits
 * until the thread has made its context.
 */
public final class EglWorker implements Runnable {
    public final Object lock = new Object();
    public RenderContextHolder contextHolder;
    public boolean released;
    public EGLContext sharedContext;
    public int textureId;
    public Object surface;
    public boolean requestSetup;
    public boolean requestDraw;

    EglWorker() {
        new Thread(this, "EglWorker").start();
    }

    void draw() {
        synchronized (lock) {
            // Repeated calls before the thread wakes collapse into one draw of the latest
            // textureId.
            requestDraw = true;
            lock.notifyAll();
        }
    }

    void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                RenderContextHolder holder;
                int texture;
                synchronized (lock) {
                    if (released) {
                        break;
                    }
                    if (requestSetup) {
                        requestSetup = false;
                        contextHolder.setup(sharedContext, surface);
                        lock.notifyAll();
                    }
                    // No draw is attempted before a context holder exists; wait gives up the lock
                    // until the next notify.
                    if (!requestDraw || contextHolder == null) {
                        lock.wait();
                        continue;
                    }
                    requestDraw = false;
                    holder = contextHolder;
                    texture = textureId;
                }
                holder.draw(texture);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            synchronized (lock) {
                // The notifyAll here lets any caller waiting on lock see that the thread has
                // finished.
                if (contextHolder != null) {
                    contextHolder.release();
                }
                lock.notifyAll();
            }
        }
    }
}
