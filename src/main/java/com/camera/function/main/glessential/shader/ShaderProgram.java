/*
 * A base for GL programs that need an aPosition and an aTextureCoord attribute. Shader sources
 * come either from asset files through a Context or straight from strings. linkProgram must run
 * once on a thread with a current GL context before useProgram or the attribute locations are
 * used.
 */
package com.camera.function.main.glessential.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.util.ShaderUtils;

public abstract class ShaderProgram {
    private String vertexShaderSource;
    private String fragmentShaderSource;
    public int program;

    public int positionAttribLocation;
    public int textureCoordAttribLocation;

    public ShaderProgram(Context context, String vertexAsset, String fragmentAsset) {
        // With a null context, both sources stay null and nothing is read.
        if(context != null){
            vertexShaderSource = ShaderUtils.readAsset(context, vertexAsset);
            fragmentShaderSource = ShaderUtils.readAsset(context, fragmentAsset);
        }
    }

    public ShaderProgram(String vertexString, String fragmentString) {
        this.vertexShaderSource = vertexString;
        this.fragmentShaderSource = fragmentString;
    }

    public void linkProgram() {
        program = ShaderUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        // A zero program from createProgram skips the lookups. No exception is thrown, and both
        // locations keep their previous values, which are 0 if never set.
        if (program != 0) {
            positionAttribLocation = GLES20.glGetAttribLocation(program, "aPosition");
            // drain pending GL errors
            while (GLES20.glGetError() != 0) {}
            // -1 means the linked program has no active aPosition attribute. That is treated as
            // fatal because VertexBuffers would have nowhere to bind positions.
            if (positionAttribLocation == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }

            textureCoordAttribLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
            ShaderUtils.clearGlErrors();
            if (textureCoordAttribLocation == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
        }
    }

    /**
     * This activates whatever program holds, including 0 if linking was skipped or failed.
     */
    public final void useProgram() {
        GLES20.glUseProgram(program);
        while (GLES20.glGetError() != 0) {}
    }
}
