package com.camera.function.main.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public final class GlTextureUtils {
    /**
     * Does nothing for texture 0. The caller passes both the GL unit constant and its index for
     * the sampler uniform.
     */
    public static void bindTexture(int texture, int textureUnit, int uniformLocation, int unitIndex) {
        if (texture != 0) {
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(3553, texture);
            GLES20.glUniform1i(uniformLocation, unitIndex);
        }
    }

    // Uploads RGBA bytes as a 256-pixel-wide texture with the given number of rows.
    public static int createTextureFromBytes(byte[] data, int rows) {
        int textureId = 0;
        // The data must be exactly rows * 256 * 4 bytes, for example 1 row giving 1024.
        if (data.length != rows * 256 * 4) {
            throw new RuntimeException("Illegal byte array");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (buffer.array().length != rows * 256 * 4) {
            throw new RuntimeException("Illegal byte array");
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        if (textures[0] != 0) {
            GLES20.glBindTexture(3553, textures[0]);
            // Linear filtering and clamp-to-edge on both axes. Returns 0 if no texture name was
            // generated, and the binding is cleared afterwards.
            GLES20.glTexParameterf(3553, 10240, 9729.0F);
            GLES20.glTexParameterf(3553, 10241, 9729.0F);
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            GLES20.glTexImage2D(3553, 0, 6408, 256, rows, 0, 6408, 5121, buffer);
            GLES20.glBindTexture(3553, 0);
            textureId = textures[0];
        }
        return textureId;
    }
}
