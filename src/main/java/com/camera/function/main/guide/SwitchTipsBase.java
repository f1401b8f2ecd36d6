/*
 * Once the frame has enough faces, redraws each face's bounding box with the pixels of another
 * face's box. With fewer faces it cycles tip images in the middle of the screen. Subclasses call
 * addTipImage before init, since the textures are made in onInit, and getPageOrder's entries index
 * those tips. getPageCount is called from this constructor, before subclass fields are set, so it
 * must return a constant.
 */
package com.camera.function.main.guide;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.camera.function.main.image.loader.BitmapLoader;
import com.camera.function.main.player.FilterBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Swaps faces: with getPageCount() faces seen, each face shows the face sourceFace() names. With
 * fewer, the tip images (assets) are shown in turn, in getPageOrder() order.
 */
public abstract class SwitchTipsBase extends FilterBase {
    /**
     * Each tip page stays on screen for this long.
     */
    private static final long TIP_PAGE_MS = 1500;

    private final List<String> tipImages = new ArrayList<>();
    private int[] tipTextures = new int[0];
    /**
     * Eight floats hold four corners as x,y pairs; both buffers are reused on every draw.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer region = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    protected SwitchTipsBase() {
        super(null, VERTEX_SHADER, FRAGMENT_SHADER);
        maxFaces = getPageCount();
    }

    protected void addTipImage(String assetName) {
        tipImages.add(assetName);
    }

    /** The faces the swap needs. */
    protected abstract int getPageCount();

    /** The order the tip pages are shown in. */
    protected abstract int[] getPageOrder();

    /** The face whose picture face shows. */
    protected int sourceFace(int face, int faces) {
        // Pairs each face with the next one, wrapping round: with 2 faces, 0 and 1 swap; with 3, 0
        // shows 1, 1 shows 2 and 2 shows 0.
        return (face + 1) % faces;
    }

    @Override
    public void onInit() {
        super.onInit();
        tipTextures = new int[tipImages.size()];
        for (int i = 0; i < tipTextures.length; i++) {
            tipTextures[i] = createTexture(BitmapLoader.loadAsset(tipImages.get(i)));
        }
    }

    @Override
    protected void onDraw(int textureId) {
        super.onDraw(textureId);
        // Faces beyond the page count are ignored.
        int faces = Math.min(faceInfo.faceCount, getPageCount());
        if (faces < getPageCount()) {
            int[] order = getPageOrder();
            if (order.length > 0) {
                // For example, 4000 ms elapsed with an order of length 3 gives 4000 / 1500 = 2,
                // and 2 % 3 = 2, so order[2] is shown. Each entry must be below the number of tips
                // added.
                int page = order[(int) (SystemClock.elapsedRealtime() / TIP_PAGE_MS % order.length)];
                // The tip spans -0.5..0.5 by -0.2..0.2 in GL coordinates. Its texture rect has
                // bottom 1 and top 0, which flips the bitmap so its top row lands at the top.
                draw(tipTextures[page], new float[]{-0.5f, -0.2f, 0.5f, 0.2f}, new float[]{0, 1, 1, 0});
            }
            // Returning here skips the face swap.
            return;
        }
        for (int face = 0; face < faces; face++) {
            float[] target = bounds(faceInfo.landmarks[face]);
            float[] source = bounds(faceInfo.landmarks[sourceFace(face, faces)]);
            // Landmark y grows downward while texture y grows upward, hence 1 - y / height. For
            // example, a top of 200 in a 1000-pixel frame becomes 0.8.
            PointF sourceTopLeft = new PointF(source[0] / frameWidth, 1 - source[1] / frameHeight);
            PointF sourceBottomRight = new PointF(source[2] / frameWidth, 1 - source[3] / frameHeight);
            PointF topLeft = transformPoint(target[0], target[1]);
            PointF bottomRight = transformPoint(target[2], target[3]);
            draw(textureId, new float[]{topLeft.x, bottomRight.y, bottomRight.x, topLeft.y},
                    new float[]{sourceTopLeft.x, sourceBottomRight.y, sourceBottomRight.x, sourceTopLeft.y});
        }
    }

    /** left, top, right, bottom of the points. */
    private static float[] bounds(PointF[] points) {
        // The box starts inverted so the first point sets all four sides; an empty array returns
        // these sentinels.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        // Only the first 106 points count; a shorter array uses all of its points.
        for (int i = 0; i < 106 && i < points.length; i++) {
            box[0] = Math.min(box[0], points[i].x);
            box[1] = Math.min(box[1], points[i].y);
            box[2] = Math.max(box[2], points[i].x);
            box[3] = Math.max(box[3], points[i].y);
        }
        return box;
    }

    /** Draws texture's rect (left, bottom, right, top in texture coordinates) into rect (GL coordinates). */
    private void draw(int texture, float[] rect, float[] textureRect) {
        // A texture of 0 draws nothing.
        if (texture == 0) {
            return;
        }
        // The corners go bottom-left, bottom-right, top-left, top-right, matching region corner
        // for corner.
        quad.put(new float[]{rect[0], rect[1], rect[2], rect[1], rect[0], rect[3], rect[2], rect[3]});
        region.put(new float[]{textureRect[0], textureRect[1], textureRect[2], textureRect[1],
                textureRect[0], textureRect[3], textureRect[2], textureRect[3]});
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        drawQuad(quad, region);
    }

    @Override
    public void destroy() {
        // The tip textures are freed before the base class's teardown.
        GLES20.glDeleteTextures(tipTextures.length, tipTextures, 0);
        super.destroy();
    }
}
