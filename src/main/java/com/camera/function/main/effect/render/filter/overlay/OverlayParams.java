/*
 * Parameters of a sticker effect, filled by ParamsParser and drawn by OverlayFilter.
 */
package com.camera.function.main.effect.render.filter.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Animated stickers (type 1, and the "dsticker" parts of a group).
 */
public class OverlayParams {
    public String tips;
    public String audio;
    public boolean looping = true;
    /** Faces the effect wants (json "count"). */
    public int maxFaces = 1;
    public List<Item> items = new ArrayList<>();

    /**
     * One sticker: frames folderName/folderName_000.png... shown frameDuration ms each. A face
     * sticker ("D") is centred on the mean of its align points moved by (alignX, alignY) face
     * widths and is scaleWidth face widths wide, the face width being the distance of landmarks
     * leftIndex and rightIndex; a screen sticker ("V") spans the width at the top or bottom.
     */
    public static class Item {
        public boolean onFace;
        /**
         * Image size in pixels, used only for its aspect ratio when the drawn size is computed.
         */
        public int width;
        public int height;
        /**
         * Frame count; an item with 0 frames is never drawn.
         */
        public int frames;
        public String folderName;
        public int frameDuration;
        /**
         * Starts empty rather than null, so code can loop over it without a null check.
         */
        public int[] alignIndices = new int[0];
        public float alignX;
        public float alignY;
        public float scaleWidth;
        public int leftIndex;
        public int rightIndex;
        public boolean showTop;
    }
}
