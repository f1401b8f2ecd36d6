/*
 * OpenGL ES 2.0 texture helpers that need a current GL context. One uploads a byte array as a
 * linear-filtered, edge-clamped 2D texture and returns its name. The other binds such a texture to
 * a unit and points a sampler uniform at it.
 */
package com.camera.function.main.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public final class GlTextureUtils {
    /**
     * Does nothing for texture 0. textureUnit is the GL_TEXTUREn enum and unitIndex must be the
     * matching plain n, because glUniform1i takes the index: for example GL_TEXTURE1 with 1.
     */
    public static void bindTexture(int texture, int textureUnit, int uniformLocation, int unitIndex) {
        if (texture != 0) {
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(uniformLocation, unitIndex);
        }
    }

    // Uploads RGBA bytes as a 256-pixel-wide texture with the given number of rows.
    public static int createTextureFromBytes(byte[] data, int rows) {
        int textureId = 0;
        // Size must be exactly rows × 256 pixels × 4 bytes; 16 rows need 16384 bytes, and anything
        // else throws before any GL call.
        if (data.length != rows * 256 * 4) {
            throw new RuntimeException("Illegal byte array");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (buffer.array().length != rows * 256 * 4) {
            throw new RuntimeException("Illegal byte array");
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Zero means no texture name was generated; 0 is then returned, and callers must treat it
        // as failure.
        if (textures[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, rows, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            // Unbinding keeps later texture calls from changing this texture by accident.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            textureId = textures[0];
        }
        return textureId;
    }
}
