/*
 * Draws animated stickers over the frame drawn by the parent pass. Each draw picks every item's
 * current frame from the time since the first draw. It loads that frame's texture on first use and
 * caches it in frameTextures. It places the sticker either across the screen or on each face from
 * the landmark data, and blends it in with alpha. Whether any sticker was drawn in a frame starts
 * or pauses the pack's audio, and destroy frees every cached texture.
 */
package com.camera.function.main.effect.render.filter.overlay;

import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.camera.function.main.player.FilterBase;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

/**
 * Draws the frame, then the stickers of the pack over it: face stickers on every face seen,
 * screen stickers across the width. Frames are read from the pack as they are shown.
 */
public class OverlayFilter extends FilterBase {
    /**
     * Texture coordinates for the vertex order drawSticker writes (left-bottom, right-bottom,
     * left-top, right-top): t is 1 at the bottom corners and 0 at the top ones.
     */
    private static final float[] STICKER_TEXTURE = {0, 1, 1, 1, 0, 0, 1, 0};

    final OverlayParams params;
    /**
     * One slot per frame of each item; 0 means not loaded yet.
     */
    private final int[][] frameTextures;
    /**
     * Eight floats of four bytes each, in a direct buffer with native byte order as GL expects.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer stickerTexture = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private long startTime;

    public OverlayFilter(String path, OverlayParams params) {
        super(path, VERTEX_SHADER, FRAGMENT_SHADER);
        this.params = params;
        this.maxFaces = params.maxFaces;
        this.tips = params.tips;
        frameTextures = new int[params.items.size()][];
        for (int i = 0; i < frameTextures.length; i++) {
            frameTextures[i] = new int[params.items.get(i).frames];
        }
        stickerTexture.put(STICKER_TEXTURE).position(0);
        // Audio is set only for a non-empty file name, and the pack's looping flag then applies.
        if (params.audio != null && params.audio.length() > 0) {
            this.uri = Uri.fromFile(new File(path, params.audio));
            this.looping = params.looping;
        }
    }

    @Override
    protected void onDraw(int textureId) {
        // The parent draws first, so the stickers blend over its output.
        super.onDraw(textureId);
        // 0 marks not started, so the animation clock starts at the first drawn frame rather than
        // at construction.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        boolean shown = false;
        for (int i = 0; i < params.items.size(); i++) {
            OverlayParams.Item item = params.items.get(i);
            if (item.frames == 0) {
                continue;
            }
            // Frame index from elapsed time, e.g. 1250 ms at 100 ms per frame with 8 frames gives
            // 12 % 8 = 4. max(1, ...) keeps a frameDuration of 0 from dividing by zero, and a
            // failed load (texture 0) skips the item.
            int texture = frame(i, (int) (elapsed / Math.max(1, item.frameDuration) % item.frames));
            if (texture == 0) {
                continue;
            }
            if (!item.onFace) {
                // Screen stickers span -1..1 in x, so their clip-space height is 2 times the
                // image's height/width times the frame's width/height. For example, a 720x360
                // image on a 1080x1920 frame gives 0.5625. Without showTop, the top is set so the
                // bottom edge sits at -1.
                float height = 2f * item.height / item.width * frameWidth / Math.max(1, frameHeight);
                float top = item.showTop ? 1 : -1 + height;
                drawSticker(texture, -1, top, 1, top - height);
                shown = true;
                continue;
            }
            // Faces beyond maxFaces get no sticker, even when more are detected.
            for (int face = 0; face < faceInfo.faceCount && face < maxFaces; face++) {
                PointF[] points = faceInfo.landmarks[face];
                // The face width, the distance between landmarks leftIndex and rightIndex, scales
                // both the offset and the size. For example, width 200 and scaleWidth 1.5 give a
                // sticker 300 wide, and 150 high for a 400x200 image. With no align indices the
                // centre starts at (0, 0).
                float faceWidth = (float) distance(points[item.leftIndex].x, points[item.leftIndex].y,
                        points[item.rightIndex].x, points[item.rightIndex].y);
                float x = 0;
                float y = 0;
                for (int index : item.alignIndices) {
                    x += points[index].x / item.alignIndices.length;
                    y += points[index].y / item.alignIndices.length;
                }
                x += item.alignX * faceWidth;
                y += item.alignY * faceWidth;
                float width = item.scaleWidth * faceWidth;
                float height = width * item.height / item.width;
                PointF topLeft = transformPoint(x - width / 2, y - height / 2);
                PointF bottomRight = transformPoint(x + width / 2, y + height / 2);
                drawSticker(texture, topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
                shown = true;
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        // Audio follows visibility: it plays while any sticker was drawn this frame and pauses
        // otherwise.
        if (shown) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    private int frame(int item, int index) {
        // Frames load on first show; index 7 of folder hat reads basePath/hat/hat_007.png. A slot
        // left at 0 by a failed load is tried again on the next draw.
        if (frameTextures[item][index] == 0) {
            String folder = params.items.get(item).folderName;
            frameTextures[item][index] = createTexture(decode(String.format(Locale.US, "%s/%s/%s_%03d.png", basePath, folder, folder, index)));
        }
        return frameTextures[item][index];
    }

    private void drawSticker(int texture, float left, float top, float right, float bottom) {
        quad.put(new float[]{left, bottom, right, bottom, left, top, right, top});
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        drawQuad(quad, stickerTexture);
    }

    @Override
    public void destroy() {
        for (int[] textures : frameTextures) {
            // Unused slots are still 0, which glDeleteTextures ignores.
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
        super.destroy();
    }
}
