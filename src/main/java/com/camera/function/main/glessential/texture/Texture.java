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
        // When generation fails or the bitmap is null, textureId becomes 0, and no texture object
        // is left behind.
        if (textureIds[0] == 0) {
            this.textureId = i;
            return this;
        }
        if (bitmap == null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            this.textureId = i;
            return this;
        }
        if ((dimensions != null) && (dimensions.length >= 2)) {
            dimensions[0] = bitmap.getWidth();
            dimensions[1] = bitmap.getHeight();
        }
        // Linear filtering and clamp-to-edge wrapping, so textures of any size sample without
        // repeat artefacts.
        GLES20.glBindTexture(3553, textureIds[0]);
        GLES20.glTexParameterf(3553, 10240, 9729.0F);
        GLES20.glTexParameterf(3553, 10241, 9729.0F);
        GLES20.glTexParameterf(3553, 10242, 33071.0F);
        GLES20.glTexParameterf(3553, 10243, 33071.0F);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        // The bitmap is recycled after upload, so callers must not use it again.
        bitmap.recycle();
        // Unbinds so later texture calls cannot change this texture by accident.
        GLES20.glBindTexture(3553, 0);
        i = textureIds[0];

        this.textureId = i;
        return this;
    }
}
