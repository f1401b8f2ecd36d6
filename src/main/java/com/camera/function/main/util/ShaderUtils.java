/*
 * Builds GLSL programs from source and reads shader text from app assets; a GL context must be
 * current on the calling thread. createProgram compiles both shaders through compileShader,
 * attaches and links them, and returns 0 at any failed step instead of throwing. readAsset and
 * readStream turn an asset into a source string, or null when it cannot be read, which
 * createProgram also maps to 0.
 */
package com.camera.function.main.util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ShaderUtils {
    /**
     * glGetError returns one pending flag per call, so this loops until every flag is cleared and
     * later checks only see new errors.
     */
    public static void clearGlErrors() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = 0;
        if ((vertexSource == null) || (fragmentSource == null)) {
            return program;
        }
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return program;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            return program;
        }
        program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            clearGlErrors();
            GLES20.glAttachShader(program, fragmentShader);
            clearGlErrors();
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and the method returns 0, the same value as every
            // other failure path.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // Status 0 is GL_FALSE; the failed shader is deleted so nothing is left behind, and the
        // caller sees 0.
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * An asset that cannot be opened leaves stream null, so readStream returns null rather than
     * throwing.
     */
    public static String readAsset(Context context, String fileName) {
        InputStream stream = null;
        try {
            stream = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readStream(stream);
    }

    private static String readStream(InputStream stream) {
        if (stream != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine strips line endings, so each line gets "\n" back; the result ends
                    // with a newline whenever the stream has lines, and it is "" for an empty
                    // stream.
                    builder = builder.append(line).append("\n");
                }
                reader.close();
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
