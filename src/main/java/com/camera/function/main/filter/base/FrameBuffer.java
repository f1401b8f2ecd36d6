/*
 * init creates a texture of width by height with no initial pixels and attaches it as colour
 * attachment 0 of a new framebuffer. It returns this, so creation can be chained. Every method
 * needs a current GL context on the calling thread.
 */
package com.camera.function.main.filter.base;

import android.opengl.GLES20;

/** An off-screen RGBA target: a texture attached to a framebuffer object. */
public class FrameBuffer {
    public int frameBufferId;
    public int textureId;
    int width;
    int height;

    public FrameBuffer init(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // A null data pointer only allocates storage; the contents are undefined until the first
        // draw into the buffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping stops samples just outside [0,1] from wrapping to the opposite edge, which the
        // neighbour taps of blur shaders can produce.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Both bindings are reset to 0, so a caller that was drawing elsewhere must bind its own
        // target again afterwards.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return this;
    }

    /** Makes this the draw target, with a viewport of its size. */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
    }

    public void release() {
        // The id fields keep their old values after deletion, so the object must not be bound
        // again.
        GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
