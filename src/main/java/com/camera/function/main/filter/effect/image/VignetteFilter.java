/*
 * The shade depends only on the texture coordinate's distance from the centre, so it is fixed to
 * the frame, not to the picture content. strength is read from the public field on each draw.
 */
package com.camera.function.main.filter.effect.image;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.filter.base.GLFilter;

/** Darkens the picture towards its corners; `strength` 0 leaves it as it is, 1 is darkest. */
public class VignetteFilter extends GLFilter {
    /**
     * Each colour is scaled by 1 - strength*(1 - light). With the default strength of 0.6, a pixel
     * whose light is 0.5 is scaled by 0.7.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform float strength;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    float light = smoothstep(0.8, 0.2, distance(vTextureCoord, vec2(0.5)));\n"
            + "    gl_FragColor = vec4(color.rgb * mix(1.0, light, strength), color.a);\n"
            + "}\n";
    public float strength = 0.6f;
    private int strengthLocation;

    public VignetteFilter(Context context) {
        super(SHADER);
    }

    @Override
    protected void onInit() {
        strengthLocation = GLES20.glGetUniformLocation(program, "strength");
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(strengthLocation, strength);
    }
}
