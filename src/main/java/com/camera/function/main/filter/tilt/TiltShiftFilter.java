/*
 * Mixes each pixel with a 5x5 box blur, by an amount that grows with its distance from a focus
 * centre. The distance formula is spliced into the shader text, so a subclass picks the shape of
 * the sharp area. The focus centre and blurSize are plain fields that are sent as uniforms on
 * every draw, so they can change between frames.
 */
package com.camera.function.main.filter.tilt;

import android.content.Context;
import android.opengl.GLES20;

import com.camera.function.main.filter.base.GLFilter;

/**
 * Radial tilt-shift: sharp inside a circle round the focus centre (texture coordinates, y up) of
 * radius `blurSize` (a fraction of the width), blurred increasingly outside it.
 */
public class TiltShiftFilter extends GLFilter {
    /**
     * There is no blur at d = blurSize and full blur from blurSize * 1.6 + 0.05 onward; with the
     * default 0.4, full blur starts at 0.69. The 25 taps sit 3 texels apart, so the blur reaches 6
     * texels each way.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "uniform vec2 center;\n"
            + "uniform float blurSize;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    vec2 p = vTextureCoord - center;\n"
            + "    float d = %s;\n"
            + "    float amount = smoothstep(blurSize, blurSize * 1.6 + 0.05, d);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            sum += texture2D(inputTexture, vTextureCoord + vec2(float(x), float(y)) * texelSize * 3.0).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(color.rgb, sum / 25.0, amount), color.a);\n"
            + "}\n";
    /**
     * Read on every draw.
     */
    public float blurSize = 0.4f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private int centerLocation;
    private int blurSizeLocation;

    public TiltShiftFilter(Context context) {
        // Scaling p.y by texelSize.x / texelSize.y counts both axes in the same unit, so on a
        // non-square frame the sharp area is a circle rather than an ellipse.
        this("length(vec2(p.x, p.y * texelSize.x / texelSize.y))");
    }

    /** distance: GLSL expression of the distance from the sharp area's middle, over p. */
    TiltShiftFilter(String distance) {
        // String.format is safe here only because the shader text has no other % sign.
        super(String.format(SHADER, distance));
    }

    /**
     * Takes texture coordinates from 0 to 1 and applies from the next draw.
     */
    public void setFocusCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void onInit() {
        centerLocation = GLES20.glGetUniformLocation(program, "center");
        blurSizeLocation = GLES20.glGetUniformLocation(program, "blurSize");
    }

    @Override
    protected void onDraw() {
        GLES20.glUniform2f(centerLocation, centerX, centerY);
        GLES20.glUniform1f(blurSizeLocation, blurSize);
    }
}
