/*
 * Holds the client-side vertex data for a full-screen quad and binds it to shader attributes. The
 * positions span clip space from -1 to 1. The texture coordinates come from TextureCoords for the
 * NORMAL rotation. Each bind method points one attribute at its buffer and enables it, so both
 * must be called, with the program's attribute locations, before drawing.
 */
package com.camera.function.main.glessential.buffer;

import android.opengl.GLES20;

import com.camera.function.main.constant.Rotation;
import com.camera.function.main.util.TextureCoords;

import java.nio.FloatBuffer;

public final class VertexBuffers {
    /**
     * The four corners run bottom-left, bottom-right, top-left, top-right, with z at zero.
     */
    public final float[] vertexCoords = new float[]{
            -1.0F, -1.0F, 0.0F,
            1.0F, -1.0F, 0.0F,
            -1.0F, 1.0F, 0.0F,
            1.0F, 1.0F, 0.0F};
    public FloatBuffer vertexBuffer = TextureCoords.toFloatBuffer(vertexCoords);
    private FloatBuffer textureBuffer;

    public VertexBuffers() {
        float[] textureCoords = TextureCoords.getCoords(Rotation.NORMAL, false, true);
        this.textureBuffer = TextureCoords.toFloatBuffer(textureCoords);
    }

    public final void bindVertexAttrib(int location) {
        if (this.vertexBuffer == null) {
            return;
        }
        // glVertexAttribPointer reads from the buffer's current position, so it is rewound to the
        // first vertex.
        this.vertexBuffer.position(0);
        // Three floats per vertex with tight packing.
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        // drain pending GL errors
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {}
        GLES20.glEnableVertexAttribArray(location);
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {}
    }

    public final void bindTextureAttrib(int location) {
        if (this.textureBuffer == null) {
            return;
        }
        // The texture coordinates are rewound for the same reason, and they use two floats per
        // vertex rather than three.
        this.textureBuffer.position(0);

        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {}
        GLES20.glEnableVertexAttribArray(location);
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {}
    }
}
