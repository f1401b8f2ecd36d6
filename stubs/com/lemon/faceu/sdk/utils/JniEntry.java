/*
 * Stand-in for the face tracker vendor's native helper JniEntry (a JNI library no registry
 * serves): the same conversion in plain Java.
 */
package com.lemon.faceu.sdk.utils;

public final class JniEntry {

    /**
     * Writes the luma plane of an NV21 frame (inWidth x inHeight) into out as an outWidth x
     * outHeight gray image: turned clockwise by rotation degrees (0, 90, 180 or 270), mirrored
     * left to right when asked, and scaled by nearest neighbour.
     */
    public static void a(byte[] nv21, int inWidth, int inHeight, int rotation, boolean mirror,
                         byte[] out, int outWidth, int outHeight) {
        boolean sideways = rotation == 90 || rotation == 270;
        int rotatedWidth = sideways ? inHeight : inWidth;
        int rotatedHeight = sideways ? inWidth : inHeight;
        for (int oy = 0; oy < outHeight; oy++) {
            int ry = oy * rotatedHeight / outHeight;
            for (int ox = 0; ox < outWidth; ox++) {
                int rx = ox * rotatedWidth / outWidth;
                if (mirror) {
                    rx = rotatedWidth - 1 - rx;
                }
                int x;
                int y;
                switch (rotation) {
                    case 90:
                        x = ry;
                        y = inHeight - 1 - rx;
                        break;
                    case 180:
                        x = inWidth - 1 - rx;
                        y = inHeight - 1 - ry;
                        break;
                    case 270:
                        x = inWidth - 1 - ry;
                        y = rx;
                        break;
                    default:
                        x = rx;
                        y = ry;
                        break;
                }
                out[oy * outWidth + ox] = nv21[y * inWidth + x];
            }
        }
    }
}
