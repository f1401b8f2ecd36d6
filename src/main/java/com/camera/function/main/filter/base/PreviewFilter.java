/*
 * Only the vertex stage differs from GLFilter: texture coordinates are multiplied by the 4x4
 * matrix uploaded on each draw. Any GLFilter fragment shader can therefore be paired with it.
 */
package com.camera.function.main.filter.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/** Draws a texture with its coordinates transformed by `matrix` (a SurfaceTexture matrix). */
public class PreviewFilter extends GLFilter {
    static final String MATRIX_VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "uniform mat4 textureMatrix;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (textureMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;\n"
            + "}\n";
    /**
     * Stored column-major, as android.opengl.Matrix writes it, since the upload passes transpose
     * false. It starts as the identity, so an unset matrix draws the picture unchanged.
     */
    public final float[] matrix = new float[16];
    private int matrixLocation;

    public PreviewFilter(Context context) {
        this(FRAGMENT_SHADER);
    }

    /**
     * Package-private so that OesInputFilter can supply its own fragment shader.
     */
    PreviewFilter(String fragmentShader) {
        super(MATRIX_VERTEX_SHADER, fragmentShader);
        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    protected void onInit() {
        matrixLocation = GLES20.glGetUniformLocation(program, "textureMatrix");
    }

    @Override
    protected void onDraw() {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
    }
}
