/*
 * Reuses PreviewFilter's matrix vertex stage with an external-texture fragment shader. onInit
 * first lets PreviewFilter find the matrix uniform, then creates the OES texture and stores its id
 * in texture.id. render binds whatever id it is given, so the caller passes texture.id.
 */
package com.camera.function.main.filter.base;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The camera's input: owns the external (OES) texture that the SurfaceTexture fills, and draws it
 * as a plain texture, transformed by the SurfaceTexture's matrix (`transform`).
 */
public class OesInputFilter extends PreviewFilter {
    /**
     * The #extension line must come first in the shader, and samplerExternalOES can only be used
     * with it.
     */
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES inputTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputTexture, vTextureCoord);\n"
            + "}\n";
    /**
     * This is the same array as matrix, not a copy. Writing the SurfaceTexture's matrix into
     * transform changes what the next draw uses.
     */
    public final float[] transform = matrix;
    public final Texture texture = new Texture();

    public OesInputFilter(Context context) {
        super(OES_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture.id = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.id);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // CLAMP_TO_EDGE is the only wrap mode the external-texture extension accepts.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    protected int getTextureTarget() {
        // Makes GLFilter.render bind the input to the external target instead of TEXTURE_2D.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public static final class Texture {
        public int id;
    }
}
