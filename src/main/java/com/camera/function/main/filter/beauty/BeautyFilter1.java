/*
 * The shader samples 16 neighbours, in eight directions 45 degrees apart, at radii of 3 and 6
 * texels. It therefore depends on texelSize, which comes from setSize. The stronger levels only
 * pass a larger smoothing value to the package-private constructor.
 */
package com.camera.function.main.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.filter.base.GLFilter;

/**
 * Skin smoothing, level 1 (lightest): an edge-keeping blur (neighbours weighted by how close their
 * colour is) mixed in mostly on skin-coloured pixels, with a slight lift. BeautyFilter2..5 are the
 * stronger levels.
 */
public class BeautyFilter1 extends GLFilter {
    /**
     * A neighbour's weight falls to zero once its RGB distance from the centre reaches 0.2, while
     * the centre always counts 1. A pixel counts as skin when red is at least blue and at least
     * 0.2. On skin the blur gets the full smoothing; elsewhere it gets 30% of it. Example with
     * smoothing 0.2: the blur is mixed at 0.2 on skin and 0.06 off it. A lift of 3% towards white
     * follows, turning 0.5 into 0.515.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "uniform float smoothing;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    vec3 sum = color.rgb;\n"
            + "    float total = 1.0;\n"
            + "    for (int i = 0; i < 16; i++) {\n"
            + "        float angle = float(i) * 0.7854;\n"
            + "        float radius = i < 8 ? 3.0 : 6.0;\n"
            + "        vec3 s = texture2D(inputTexture, vTextureCoord + vec2(cos(angle), sin(angle)) * radius * texelSize).rgb;\n"
            + "        float weight = max(0.0, 1.0 - distance(s, color.rgb) * 5.0);\n"
            + "        sum += s * weight;\n"
            + "        total += weight;\n"
            + "    }\n"
            + "    float skin = step(color.b, color.r) * step(0.2, color.r);\n"
            + "    vec3 result = mix(color.rgb, sum / total, smoothing * mix(0.3, 1.0, skin));\n"
            + "    result += (1.0 - result) * smoothing * 0.15;\n"
            + "    gl_FragColor = vec4(result, color.a);\n"
            + "}\n";
    private final float smoothing;
    private int smoothingLocation;

    public BeautyFilter1(Context context) {
        this(0.2f);
    }

    BeautyFilter1(float smoothing) {
        super(SHADER);
        this.smoothing = smoothing;
    }

    @Override
    protected void onInit() {
        smoothingLocation = GLES20.glGetUniformLocation(program, "smoothing");
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(smoothingLocation, smoothing);
    }
}
