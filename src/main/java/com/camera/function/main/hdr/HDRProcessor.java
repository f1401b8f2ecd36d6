/*
 * processHDR checks its input and measures each frame's exposure from every 4th row. It then scans
 * every 4th merged row for the brightest radiance. Finally it merges every row again, tone-maps it
 * into the base bitmap or a mutable copy, and stores that bitmap at index 0. Two tables built once
 * convert 8-bit values to linear light and mapped values back. Working a row at a time keeps one
 * row buffer per frame.
 */
package com.camera.function.main.hdr;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Merges bracketed exposures of one scene into one picture: each frame's pixels are taken back to
 * linear light and divided by the frame's exposure (measured against the middle frame), averaged
 * with weights that trust mid-tones and distrust clipped or black pixels, then tone-mapped back to
 * 8 bits. The result is left in bitmaps.get(0).
 */
public final class HDRProcessor {
    public enum TonemappingAlgorithm {
        TONEMAPALGORITHM_REINHARD
    }

    /**
     * A 2.2 gamma decode: for example, 128 becomes about 0.22.
     */
    private static final float[] LINEAR = new float[256];
    private static final int GAMMA_STEPS = 4096;
    /**
     * There are GAMMA_STEPS + 1 entries, so a mapped value of exactly 1.0 (index 4096) stays in
     * range and gives 255.
     */
    private static final int[] GAMMA = new int[GAMMA_STEPS + 1];

    static {
        for (int i = 0; i < 256; i++) {
            LINEAR[i] = (float) Math.pow(i / 255.0, 2.2);
        }
        for (int i = 0; i <= GAMMA_STEPS; i++) {
            GAMMA[i] = (int) Math.round(255 * Math.pow(i / (double) GAMMA_STEPS, 1 / 2.2));
        }
    }

    public HDRProcessor(Context context) {
    }

    public void processHDR(List<Bitmap> bitmaps, TonemappingAlgorithm algorithm) throws HDRProcessorException {
        int n = bitmaps.size();
        if (n < 2) {
            throw new HDRProcessorException(HDRProcessorException.INVALID_N_IMAGES);
        }
        // The middle frame: index 1 both for n = 3 and for n = 4, where it is the lower of the two
        // middles.
        Bitmap base = bitmaps.get((n - 1) / 2);
        int width = base.getWidth();
        int height = base.getHeight();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                throw new HDRProcessorException(HDRProcessorException.UNEQUAL_SIZES);
            }
        }
        // One row buffer per frame, shared by measureExposures and merge.
        int[][] rows = new int[n][width];
        float[] exposure = measureExposures(bitmaps, base, rows);
        // The brightest radiance maps to white (Reinhard's extended operator).
        float white = 1f;
        float[] radiance = new float[width * 3];
        // Only sampled rows are checked, so a brighter value in a skipped row is clamped by the
        // min in the mapping. white never drops below 1.
        for (int y = 0; y < height; y += 4) {
            merge(bitmaps, exposure, rows, y, radiance);
            for (float value : radiance) {
                white = Math.max(white, value);
            }
        }
        float white2 = white * white;
        // Writing in place is safe because each row is read from every frame before that same row
        // is overwritten.
        Bitmap output = base.isMutable() ? base : base.copy(Bitmap.Config.ARGB_8888, true);
        int[] out = new int[width];
        for (int y = 0; y < height; y++) {
            merge(bitmaps, exposure, rows, y, radiance);
            for (int x = 0; x < width; x++) {
                int pixel = 0xFF000000;
                for (int c = 0; c < 3; c++) {
                    float l = radiance[x * 3 + c];
                    // At l = white the result is exactly 1. For example, with white 4 and l = 1
                    // the result is 1 * (1 + 1/16) / 2 = 0.53; min guards against rounding past 1.
                    float mapped = Math.min(1f, l * (1 + l / white2) / (1 + l));
                    // c = 0, 1 and 2 place red, green and blue at shifts 16, 8 and 0; alpha is
                    // already opaque.
                    pixel |= GAMMA[(int) (mapped * GAMMA_STEPS)] << (16 - 8 * c);
                }
                out[x] = pixel;
            }
            output.setPixels(out, 0, width, 0, y, width, 1);
        }
        bitmaps.set(0, output);
    }

    /** Each frame's exposure relative to base, from the pixels that neither frame clips. */
    private static float[] measureExposures(List<Bitmap> bitmaps, Bitmap base, int[][] rows) {
        int width = base.getWidth();
        int[] baseRow = new int[width];
        float[] exposure = new float[bitmaps.size()];
        for (int i = 0; i < bitmaps.size(); i++) {
            double sum = 0;
            double baseSum = 0;
            // Only every 4th row is sampled.
            for (int y = 0; y < base.getHeight(); y += 4) {
                bitmaps.get(i).getPixels(rows[i], 0, width, 0, y, width, 1);
                base.getPixels(baseRow, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    // Shifts 0, 8 and 16 add blue, green and red into the same sums.
                    for (int shift = 0; shift <= 16; shift += 8) {
                        int v = (rows[i][x] >> shift) & 0xFF;
                        int b = (baseRow[x] >> shift) & 0xFF;
                        // Values must lie in 9..246 in both frames, so clipped or black pixels do
                        // not skew the ratio.
                        if (v > 8 && v < 247 && b > 8 && b < 247) {
                            sum += LINEAR[v];
                            baseSum += LINEAR[b];
                        }
                    }
                }
            }
            // For example, a frame that gathered twice the base's light gets about 2, which merge
            // later divides out. The base itself gets 1, and so does any frame with no usable
            // pixels.
            exposure[i] = sum > 0 && baseSum > 0 ? (float) (sum / baseSum) : 1f;
        }
        return exposure;
    }

    /** Row y's radiance, three channels a pixel, in units of the base frame's linear light. */
    private static void merge(List<Bitmap> bitmaps, float[] exposure, int[][] rows, int y, float[] radiance) {
        int width = rows[0].length;
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.get(i).getPixels(rows[i], 0, width, 0, y, width, 1);
        }
        for (int x = 0; x < width; x++) {
            for (int c = 0; c < 3; c++) {
                int shift = 16 - 8 * c;
                float sum = 0;
                float weights = 0;
                for (int i = 0; i < rows.length; i++) {
                    int v = (rows[i][x] >> shift) & 0xFF;
                    // A hat weight: 0.5 at 0 or 255 and 127.5 at 127 or 128. Because it is never
                    // 0, weights stays positive and the division below is safe.
                    float weight = Math.min(v, 255 - v) + 0.5f;
                    sum += weight * LINEAR[v] / exposure[i];
                    weights += weight;
                }
                radiance[x * 3 + c] = sum / weights;
            }
        }
    }
}
