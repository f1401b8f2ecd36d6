/*
 * A one-uniform shader pass: the chosen tone is applied with an overlay blend and then mixed over
 * the original by the size of temperature, capped at 1. Values beyond ±1 therefore act like ±1.
 * The public field is read again on every draw, so a change shows up on the next frame.
 */
package com.camera.function.main.filter.balance;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.filter.base.GLFilter;

/**
 * Colour temperature: a positive `temperature` overlays a warm (orange) tone, a negative one a cool
 * (blue) tone, as strongly as its size; 0 leaves the picture as it is.
 */
public class WhiteBalanceFilter extends GLFilter {
    /**
     * The overlay works per channel: below 0.5 it is 2*c*tone, and from 0.5 up it is
     * 1-2*(1-c)*(1-tone). Example with temperature 0.5 and a red channel of 0.25 under the warm
     * red 0.93: the overlay gives 0.465, and mixing halfway yields 0.3575.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform float temperature;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    vec3 tone = temperature > 0.0 ? vec3(0.93, 0.54, 0.0) : vec3(0.0, 0.45, 0.93);\n"
            + "    vec3 overlay = mix(2.0 * color.rgb * tone, 1.0 - 2.0 * (1.0 - color.rgb) * (1.0 - tone), step(0.5, color.rgb));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, overlay, min(abs(temperature), 1.0)), color.a);\n"
            + "}\n";
    public float temperature;
    private int temperatureLocation;

    public WhiteBalanceFilter(Context context) {
        super(SHADER);
    }

    @Override
    protected void onInit() {
        temperatureLocation = GLES20.glGetUniformLocation(program, "temperature");
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform1f(temperatureLocation, temperature);
    }
}
