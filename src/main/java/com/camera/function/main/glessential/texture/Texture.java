/*
 * Creates a GL 2D texture from a decoded asset or a bitmap and keeps its id in textureId. 0 marks
 * a failure. Both load methods return this, so a call can be chained straight to reading
 * textureId. They need a current GL context.
 */
package com.camera.function.main.glessential.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.camera.function.main.util.BitmapUtil;

public final class Texture {
    public int textureId;
    private int[] size = new int[2];

    public final Texture loadFromAsset(Context context, String path) {
        Bitmap bitmap = BitmapUtil.decodeAsset(context, path);
        return loadFromBitmap(bitmap);
    }

    public final Texture loadFromBitmap(Bitmap bitmap) {
        int i = 0;
        int[] dimensions = this.size;
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        // glGenTextures failed, so no id was made and textureId becomes 0.
        if (textureIds[0] == 0) {
            this.textureId = i;
            return this;
        }
        // A null bitmap, such as a failed asset decode, frees the new id again. textureId is left
        // at 0 instead of pointing to an empty texture.
        if (bitmap == null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            this.textureId = i;
            return this;
        }
        if ((dimensions != null) && (dimensions.length >= 2)) {
            dimensions[0] = bitmap.getWidth();
            dimensions[1] = bitmap.getHeight();
        }
        // Linear filtering with edge clamping is applied, so the texture needs no mipmaps.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The bitmap is recycled as soon as it is uploaded, so callers must not use it after this
        // method. The texture is then unbound so later GL calls don't change it.
        bitmap.recycle();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        i = textureIds[0];

        this.textureId = i;
        return this;
    }
}
