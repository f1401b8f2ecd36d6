/*
 * The curve log(c*(b-1)+1)/log(b), with b = 1 + 8*intensity, keeps 0 and 1 fixed and lifts the
 * midtones. The result is then tinted and mixed over the original by intensity.
 */
package com.camera.function.main.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.filter.base.GLFilter;

/** Skin tone: brightens the picture along a log curve and warms it slightly, by `intensity`. */
public class ToneFilter extends GLFilter {
    /**
     * Example at intensity 0.4: b is 4.2, and a channel of 0.5 maps to 0.666 before tinting. At
     * intensity 0, log(b) is 0; the max guards the division, and the mix weight of 0 returns the
     * input unchanged.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    float base = 1.0 + intensity * 8.0;\n"
            + "    vec3 light = log(color.rgb * (base - 1.0) + 1.0) / max(log(base), 0.0001);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, light * vec3(1.0, 0.96, 0.97), intensity), color.a);\n"
            + "}\n";
    public float intensity = 0.4f;
    private int intensityLocation;

    public ToneFilter(Context context) {
        super(SHADER);
    }

    @Override
    protected void onInit() {
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity");
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(intensityLocation, intensity);
    }
}
