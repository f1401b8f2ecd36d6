package com.camera.function.main.player;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.camera.function.main.engine.data.capture.api.CaptureSource;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A face effect as a chain of passes: each pass draws the previous one's result, the last into
 * the caller's framebuffer; with no pass the input is copied there. The face points go through
 * the passes in the same order.
 */
public class CaptureListener extends PlaybackComponent {

    public interface EffectCallback {
        /** The effect wants up to maxFaces faces; tips is its hint ("need_face", "no_need_face", ...). */
        void onFaceModeChanged(int maxFaces, String tips);
    }

    protected final List<PlaybackComponent> filters = new ArrayList<>();
    protected EffectCallback effectCallback;
    protected int orientation;
    private CaptureSource.Callback renderListener;
    private int[] frameBuffers;
    private int[] frameTextures;

    public void addFilter(PlaybackComponent filter) {
        filters.add(filter);
    }

    /** Takes the callback and tells it at once what the effect wants. */
    public void setEffectCallback(EffectCallback callback) {
        effectCallback = callback;
        callback.onFaceModeChanged(maxFaces(), tips());
    }

    /** The most faces a pass wants; 0 when no pass follows faces. */
    public int maxFaces() {
        int faces = 0;
        for (PlaybackComponent filter : filters) {
            if (filter instanceof FilterBase) {
                faces = Math.max(faces, ((FilterBase) filter).maxFaces);
            } else if (filter instanceof CaptureListener) {
                faces = Math.max(faces, ((CaptureListener) filter).maxFaces());
            }
        }
        return faces;
    }

    /** The first pass's hint, if any. */
    public String tips() {
        for (PlaybackComponent filter : filters) {
            String tips = filter instanceof FilterBase ? ((FilterBase) filter).tips
                    : filter instanceof CaptureListener ? ((CaptureListener) filter).tips() : null;
            if (tips != null) {
                return tips;
            }
        }
        return null;
    }

    /** The device orientation code of OrientationTracker. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** The renderer drawing this effect, kept for the effect's lifetime. */
    public void setRenderListener(CaptureSource.Callback listener) {
        renderListener = listener;
    }

    /** The passes that draw now. */
    protected List<PlaybackComponent> activeFilters() {
        return filters;
    }

    @Override
    public void init() {
        super.init();
        for (PlaybackComponent filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        for (PlaybackComponent filter : filters) {
            filter.onSizeChanged(width, height);
        }
        deleteFrameBuffers();
        frameBuffers = new int[2];
        frameTextures = new int[2];
        GLES20.glGenFramebuffers(2, frameBuffers, 0);
        GLES20.glGenTextures(2, frameTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Hands this frame's faces (points in view pixels) to the passes, in order. */
    public void setFaceData(int faceCount, PointF[][] points, int width, int height) {
        for (PlaybackComponent filter : activeFilters()) {
            if (filter instanceof FilterBase) {
                points = ((FilterBase) filter).updateFacePoints(faceCount, points, width, height);
            } else if (filter instanceof CaptureListener) {
                ((CaptureListener) filter).setFaceData(faceCount, points, width, height);
            }
        }
    }

    /** Draws textureId through the passes into frameBuffer. */
    public void draw(int textureId, int frameBuffer, FloatBuffer cube, FloatBuffer textureCoords) {
        runPending();
        List<PlaybackComponent> passes = activeFilters();
        if (passes.isEmpty()) {
            // No effect: the input is copied unchanged.
            if (!initialized) {
                init();
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            super.draw(textureId, cube, textureCoords);
            return;
        }
        int input = textureId;
        for (int i = 0; i < passes.size(); i++) {
            boolean last = i == passes.size() - 1;
            int target = last || frameBuffers == null ? frameBuffer : frameBuffers[i % 2];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            PlaybackComponent pass = passes.get(i);
            if (pass instanceof CaptureListener) {
                ((CaptureListener) pass).draw(input, target, cube, textureCoords);
            } else {
                pass.draw(input, cube, textureCoords);
            }
            if (!last && frameTextures != null) {
                input = frameTextures[i % 2];
            }
        }
    }

    private void deleteFrameBuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(2, frameBuffers, 0);
            GLES20.glDeleteTextures(2, frameTextures, 0);
            frameBuffers = null;
        }
    }

    @Override
    public void destroy() {
        for (PlaybackComponent filter : filters) {
            filter.destroy();
        }
        deleteFrameBuffers();
        super.destroy();
    }

    @Override
    public void releaseResources() {
        for (PlaybackComponent filter : filters) {
            filter.releaseResources();
        }
        super.releaseResources();
    }

    @Override
    public void pause() {
        for (PlaybackComponent filter : filters) {
            filter.pause();
        }
    }

    @Override
    public void resume() {
        for (PlaybackComponent filter : filters) {
            filter.resume();
        }
    }
}
