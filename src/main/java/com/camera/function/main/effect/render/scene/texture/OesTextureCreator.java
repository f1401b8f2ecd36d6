/*
 * Uploads a Bitmap to a GL 2D texture, either creating a new texture or refreshing an existing
 * one.
 */
package com.camera.function.main.effect.render.scene.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class OesTextureCreator {
    /**
     * Uploads bitmap into a new 2D texture (usedTextureId -1) or into the given one, and returns
     * the texture id; recycle frees the bitmap afterwards.
     */
    public static int loadTexture(Bitmap bitmap, int usedTextureId, boolean recycle) {
        int[] textures = new int[1];
        // New textures get linear filtering and edge clamping, and texImage2D sizes them to the
        // bitmap.
        if (usedTextureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            // texSubImage2D writes from the corner without resizing, so the bitmap must fit within
            // the texture's existing size.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTextureId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = usedTextureId;
        }
        if (recycle) {
            // The upload has already copied the pixels, so the bitmap can be recycled; the caller
            // must not use it after passing true.
            bitmap.recycle();
        }
        return textures[0];
    }
}
