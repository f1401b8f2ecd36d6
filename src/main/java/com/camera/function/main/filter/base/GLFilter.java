/*
 * Subclasses supply a fragment shader, then use onInit to look up their uniforms and onDraw to set
 * them. The base links the program, binds the input on texture unit 0 and draws a full-screen
 * quad. The call order is init on the GL thread, then setSize, then render once per frame, then
 * destroy. width and height are set only by setSize.
 */
package com.camera.function.main.filter.base;

import android.opengl.GLES20;

import com.camera.function.main.glessential.shader.ShaderProgram;
import com.camera.function.main.util.TextureCoords;

import java.nio.FloatBuffer;

/**
 * One GL pass: draws its input texture through its fragment shader over the whole bound target.
 * The shader may declare `texelSize` (1/width, 1/height) and `time` (seconds since creation);
 * both are set on every draw.
 */
public class GLFilter extends ShaderProgram {
    public static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputTexture, vTextureCoord);\n"
            + "}\n";
    /**
     * A triangle strip over the four clip-space corners, in the order bottom-left, bottom-right,
     * top-left, top-right, covering the whole target. It is shared by every filter and
     * repositioned on each draw, so all draws must happen on one thread.
     */
    private static final FloatBuffer VERTICES = TextureCoords.toFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Texture coordinates are given in the same corner order, so texture (0,0) lands at the
     * bottom-left of the target.
     */
    private static final FloatBuffer TEXTURE_COORDS = TextureCoords.toFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    protected int width;
    protected int height;
    private int textureLocation;
    private int texelSizeLocation;
    private int timeLocation;
    /**
     * Taken at construction rather than at init, so `time` counts from when the filter object was
     * made.
     */
    private final long startTime = System.currentTimeMillis();

    public GLFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GLFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GLFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void init() {
        linkProgram();
        // A uniform the shader does not declare gets location -1, and GL ignores glUniform calls
        // on -1. Shaders without texelSize or time therefore still draw.
        textureLocation = GLES20.glGetUniformLocation(program, "inputTexture");
        texelSizeLocation = GLES20.glGetUniformLocation(program, "texelSize");
        timeLocation = GLES20.glGetUniformLocation(program, "time");
        onInit();
    }

    /** Looks up the subclass's own uniforms once the program is linked. */
    protected void onInit() {
    }

    /**
     * Only records the size and makes no GL call, so it may run before init.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void render(int textureId) {
        useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLocation, 0);
        // Skipped while no size is set, which avoids a division by zero; texelSize then keeps its
        // previous value. Example: a width of 1280 gives 1/1280 = 0.00078125.
        if (width > 0 && height > 0) {
            GLES20.glUniform2f(texelSizeLocation, 1f / width, 1f / height);
        }
        // Example: 2500 ms after construction, time is set to 2.5.
        GLES20.glUniform1f(timeLocation, (System.currentTimeMillis() - startTime) / 1000f);
        onDraw();
        // The shared buffers are rewound because glVertexAttribPointer reads from their current
        // position.
        VERTICES.position(0);
        GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, VERTICES);
        GLES20.glEnableVertexAttribArray(positionAttribLocation);
        TEXTURE_COORDS.position(0);
        GLES20.glVertexAttribPointer(textureCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, TEXTURE_COORDS);
        GLES20.glEnableVertexAttribArray(textureCoordAttribLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        GLES20.glDisableVertexAttribArray(textureCoordAttribLocation);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /** Sets the subclass's own uniforms and textures before the quad is drawn. */
    protected void onDraw() {
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /** Frees the program; must run on the GL thread. */
    public void destroy() {
        // Zeroing the handle makes a second destroy a no-op, since GL ignores a request to delete
        // program 0.
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
