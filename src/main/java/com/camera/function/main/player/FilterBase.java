/*
 * Draws a face-following effect pass that adds up to eight pack images, bound on texture units 3
 * to 10, to the base pass's input. Paths are queued with loadTexture before init. onInit then
 * decodes each path and uploads it, either from a plain file or from a slice of the folder's
 * packed frames. updateFacePoints stores each frame's face points and frame size. transformPoint
 * and distance use that stored state to map and measure points, and destroy deletes every texture
 * slot before freeing the program.
 */
package com.camera.function.main.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.camera.function.main.detect.FaceLandmarks;
import com.camera.function.main.effect.render.scene.texture.OesTextureCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An effect pass that follows the faces: it keeps the latest face points (in frame pixels) and
 * up to eight textures of its pack, bound to inputImageTexture2..9 on units 3..10.
 */
public class FilterBase extends MediaLoopPlayer {
    /**
     * Sizes both slot arrays; loadTexture drops any path past this count without any error.
     */
    static final int MAX_TEXTURES = 8;

    protected final String basePath;
    private final List<String> texturePaths = new ArrayList<>();
    private final int[] textures = new int[MAX_TEXTURES];
    private final int[] textureLocations = new int[MAX_TEXTURES];
    /** Set when the pack asks its textures to be loaded at once (makeup resloadtype 1). */
    public boolean inverted;
    public boolean mirror;
    public boolean flip;
    public int frameWidth;
    public int frameHeight;
    public int texWidth;
    public int texHeight;
    public FaceLandmarks faceInfo = new FaceLandmarks();
    /** Faces the effect wants, and its hint for the screen. */
    public int maxFaces = 1;
    public String tips;

    public FilterBase(String basePath, String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        this.basePath = basePath;
    }

    /** Queues an image of the pack (a file, or a frame of its packed folder) as the next texture. */
    public void loadTexture(String filePath) {
        // Paths must be queued before init, because onInit reads the list only once and later
        // paths never get a texture.
        if (texturePaths.size() < MAX_TEXTURES) {
            texturePaths.add(filePath);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < texturePaths.size(); i++) {
            // Slot 0 maps to the uniform inputImageTexture2, so eight slots cover
            // inputImageTexture2 to inputImageTexture9.
            textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
            // A path that cannot be read or decoded leaves 0 in its slot, and onPreDraw then skips
            // that slot.
            textures[i] = createTexture(decode(texturePaths.get(i)));
        }
    }

    protected static Bitmap decode(String path) {
        try {
            // readPacked first tries the path as a file, then the folder's fres index; a read
            // error is turned into null, the same as a missing image.
            byte[] data = ZipExtractor.readPacked(path);
            return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** Uploads a bitmap as a texture, recycling it; 0 for none. */
    protected static int createTexture(Bitmap bitmap) {
        return bitmap == null ? 0 : OesTextureCreator.loadTexture(bitmap, -1, true);
    }

    /**
     * Takes the face points of this frame and returns the points the next pass gets.
     */
    public PointF[][] updateFacePoints(int count, PointF[][] points, int frameWidth, int frameHeight) {
        faceInfo.faceCount = count;
        faceInfo.landmarks = points;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // The texture size is set to the frame size here, so both pairs always match after this
        // call.
        this.texWidth = frameWidth;
        this.texHeight = frameHeight;
        return points;
    }

    @Override
    protected void onPreDraw(int textureId) {
        super.onPreDraw(textureId);
        for (int i = 0; i < texturePaths.size(); i++) {
            if (textures[i] != 0) {
                // Units start at 3 so the pack images don't collide with the main input, which the
                // base binds on unit 0.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                GLES20.glUniform1i(textureLocations[i], 3 + i);
            }
        }
    }

    /** Frame pixels to GL coordinates. */
    public PointF transformPoint(float x, float y) {
        // Maps pixels to the range -1..1 with y flipped. For example, with a 720x1280 frame, (360,
        // 0) becomes (0, 1), the top centre. Before the sizes are set they are 0, and the float
        // division gives infinite or NaN values.
        return new PointF(x / frameWidth * 2 - 1, 1 - y / frameHeight * 2);
    }

    public double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    @Override
    public void destroy() {
        // All eight slots are passed; glDeleteTextures ignores the zero names of unused or failed
        // slots.
        GLES20.glDeleteTextures(MAX_TEXTURES, textures, 0);
        super.destroy();
    }
}
