/*
 * Runs one shader pass over a texture in a fixed order. init builds the program, then onInit looks
 * up the attribute and uniform locations. draw then runs queued work, selects the program, and
 * calls onPreDraw to bind inputs and onDraw to emit the quad. Subclasses extend these hooks and
 * call super so the base bindings stay in place. destroy deletes the program, and any later draw
 * only runs queued work.
 */
package com.camera.function.main.player;

import android.opengl.GLES20;

import com.camera.function.main.util.ShaderUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One pass of a face effect: draws its input texture through its shader program. The base draws
 * the input unchanged. Work posted with post() runs on the GL thread before the next draw.
 */
public class PlaybackComponent {
    /**
     * Passes the 2D position and texture coordinate straight through; drawQuad feeds two floats
     * per vertex into these attributes.
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Guarded by its own monitor, so post may be called from any thread while the GL thread drains
     * the queue.
     */
    private final LinkedList<Runnable> pending = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    /** Set once destroyed; a destroyed pass starts nothing new. */
    public boolean disabled;
    protected boolean initialized;
    protected int positionLocation;
    protected int textureCoordLocation;
    protected int textureUniformLocation;
    protected int outputWidth;
    protected int outputHeight;
    protected FloatBuffer cubeBuffer;
    protected FloatBuffer textureCoordBuffer;

    public PlaybackComponent() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public PlaybackComponent(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Needs a current GL context. initialized is set only after onInit, so draw never runs with
     * unset locations.
     */
    public void init() {
        program = createProgram();
        onInit();
        initialized = true;
    }

    protected int createProgram() {
        return ShaderUtils.createProgram(vertexShader, fragmentShader);
    }

    public void onInit() {
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureUniformLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public int getProgram() {
        return program;
    }

    public void onSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void post(Runnable runnable) {
        synchronized (pending) {
            pending.add(runnable);
        }
    }

    /**
     * The lock is released before each run, so a runnable may post more work, and that work runs
     * in this same loop.
     */
    protected void runPending() {
        while (true) {
            Runnable runnable;
            synchronized (pending) {
                runnable = pending.poll();
            }
            if (runnable == null) {
                return;
            }
            runnable.run();
        }
    }

    /**
     * Draws textureId into the bound framebuffer over the quad given by the two buffers.
     */
    public void draw(int textureId, FloatBuffer cube, FloatBuffer textureCoords) {
        // Queued work runs even when the pass is not initialized, so work posted before init still
        // runs on the next draw call.
        runPending();
        if (!initialized) {
            return;
        }
        // The buffers are kept in fields so an overriding onDraw can reuse the quad of this call.
        cubeBuffer = cube;
        textureCoordBuffer = textureCoords;
        GLES20.glUseProgram(program);
        onPreDraw(textureId);
        onDraw(textureId);
    }

    protected void onPreDraw(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The main input always sits on unit 0.
        GLES20.glUniform1i(textureUniformLocation, 0);
    }

    /** Draws the whole quad with the current program. */
    protected void onDraw(int textureId) {
        drawQuad(cubeBuffer, textureCoordBuffer);
    }

    /** Draws the quad given by the two buffers with the current program and bound textures. */
    protected void drawQuad(FloatBuffer cube, FloatBuffer textureCoords) {
        // The position is rewound because the same buffers are reused on every draw; the strip
        // reads four vertices of two floats each.
        cube.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureCoords.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The arrays are disabled after the draw so the next program drawn does not read these
        // attribute slots.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
    }

    /** Frees the GL program; runs on the GL thread. */
    public void destroy() {
        // initialized is cleared so later draw calls stop at runPending, and program is zeroed so
        // getProgram reports no program.
        disabled = true;
        initialized = false;
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    /** Frees what is not GL (players, bitmaps); the effect is done. */
    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Frees what destroy() left, once the pass is replaced. */
    public void releaseResources() {
        // The base has nothing beyond stop to free; subclasses add their own work in stop.
        stop();
    }
}
