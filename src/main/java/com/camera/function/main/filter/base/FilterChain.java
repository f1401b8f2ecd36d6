/*
 * Keeps the filter list plus two pending lists, added and removed, under the chain's own lock,
 * while all GL work waits for render on the GL thread. Posted tasks sit in a separately locked
 * list, so post never waits on a draw in progress. Intermediate frame buffers are made lazily in
 * render, grow with the list and are dropped by setSize.
 */
package com.camera.function.main.filter.base;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filters drawn one after another, each into a frame buffer of the chain that the next one reads;
 * the last draws into the target that was bound when render was called. An empty chain passes its
 * input through. The list may be changed from any thread: a filter added after init is initialised
 * and sized on the GL thread before it first draws, and a removed one is freed there.
 */
public class FilterChain extends GLFilter {
    private final List<GLFilter> filters = new ArrayList<>();
    /**
     * Holds filters put into the list that still need init and setSize on the GL thread. It is
     * emptied by init, or by the first render after init.
     */
    private final List<GLFilter> added = new ArrayList<>();
    /**
     * Holds filters taken out of the list. They are destroyed at the next render unless they were
     * put back in the meantime.
     */
    private final List<GLFilter> removed = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final GLFilter passThrough = new GLFilter();
    private final List<FrameBuffer> buffers = new ArrayList<>();
    private boolean initialized;

    public synchronized void append(GLFilter filter) {
        filters.add(filter);
        added.add(filter);
    }

    public synchronized void replace(GLFilter filter, int index) {
        // Replacing a filter with itself is a no-op, so the filter is neither destroyed nor
        // initialised again.
        if (filters.get(index) == filter) {
            return;
        }
        removed.add(filters.set(index, filter));
        added.add(filter);
    }

    public synchronized void removeAt(int index) {
        removed.add(filters.remove(index));
    }

    /** Runs the task on the GL thread before the next draw. */
    public void post(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /**
     * Initialises every listed filter at once, so anything queued in added beforehand needs no
     * second init. Must run on the GL thread.
     */
    @Override
    public synchronized void init() {
        passThrough.init();
        for (GLFilter filter : filters) {
            filter.init();
        }
        added.clear();
        initialized = true;
    }

    @Override
    public synchronized void setSize(int width, int height) {
        super.setSize(width, height);
        passThrough.setSize(width, height);
        for (GLFilter filter : filters) {
            filter.setSize(width, height);
        }
        // Buffers are freed rather than resized; render recreates them at the new width and height
        // the next time it draws.
        for (FrameBuffer buffer : buffers) {
            buffer.release();
        }
        buffers.clear();
    }

    @Override
    public void render(int textureId) {
        // Tasks are copied out and run with neither lock held, so a task may itself change the
        // list. Such changes are then applied later in this same render.
        List<Runnable> pending;
        synchronized (tasks) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
        synchronized (this) {
            for (GLFilter filter : removed) {
                // A filter that was removed and then added again, as replace can do, is still in
                // the list and is therefore kept.
                if (!filters.contains(filter)) {
                    filter.destroy();
                }
            }
            removed.clear();
            // Before init, added filters stay queued, because init will initialise the whole list.
            if (initialized) {
                for (GLFilter filter : added) {
                    filter.init();
                    filter.setSize(width, height);
                }
                added.clear();
            }
            // With no filters, the single pass-through copy stands in, so the input still reaches
            // the target.
            List<GLFilter> list = filters.isEmpty() ? Collections.singletonList(passThrough) : filters;
            int[] target = new int[1];
            // The caller's target is read before any buffer is created, because FrameBuffer.init
            // leaves framebuffer 0 bound.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
            // One buffer is needed per pass except the last; three filters need two buffers. The
            // pool only grows, so the extra buffers from a longer list stay until setSize.
            while (buffers.size() < list.size() - 1) {
                buffers.add(new FrameBuffer().init(width, height));
            }
            int texture = textureId;
            // Pass i draws into buffer i, and pass i+1 samples that buffer's texture. With three
            // filters the path is input to buffer 0, buffer 0 to buffer 1, then buffer 1 to the
            // target.
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    buffers.get(i).bind();
                } else {
                    // The last pass sets no viewport of its own. It draws with whatever viewport
                    // is current, which is the chain's size if any buffer was bound this frame.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
                }
                list.get(i).render(texture);
                if (i < list.size() - 1) {
                    texture = buffers.get(i).textureId;
                }
            }
        }
    }

    @Override
    public synchronized void destroy() {
        for (GLFilter filter : filters) {
            filter.destroy();
        }
        passThrough.destroy();
    }
}
