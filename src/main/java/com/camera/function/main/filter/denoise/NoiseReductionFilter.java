/*
 * Relies on texelSize, so setSize must have been called before the taps actually reach the
 * neighbouring pixels.
 */
package com.camera.function.main.filter.denoise;

import android.content.Context;

import com.camera.function.main.filter.base.GLFilter;

/** Noise reduction: averages each pixel with the 3x3 neighbours of a similar colour, so edges stay. */
public class NoiseReductionFilter extends GLFilter {
    /**
     * A neighbour's weight drops to zero at an RGB distance of 0.125. The centre tap is inside the
     * 3x3 loop with weight 1, so total is never zero. Example: a neighbour at distance 0.05 counts
     * 0.6.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (int x = -1; x <= 1; x++) {\n"
            + "        for (int y = -1; y <= 1; y++) {\n"
            + "            vec3 s = texture2D(inputTexture, vTextureCoord + vec2(float(x), float(y)) * texelSize).rgb;\n"
            + "            float weight = max(0.0, 1.0 - distance(s, color.rgb) * 8.0);\n"
            + "            sum += s * weight;\n"
            + "            total += weight;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(sum / total, color.a);\n"
            + "}\n";

    public NoiseReductionFilter(Context context) {
        super(SHADER);
    }
}
