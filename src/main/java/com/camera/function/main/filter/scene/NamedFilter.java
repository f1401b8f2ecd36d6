/*
 * Recolours every input pixel through a colour lookup image read from a file. onInit finds the
 * lookup sampler's uniform, decodes the file and uploads it as a texture. Each onDraw binds that
 * texture to unit 1 and points the sampler at it, and destroy deletes it. init has to run with a
 * current GL context, after construction and before any draw.
 */
package com.camera.function.main.filter.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.camera.function.main.filter.base.GLFilter;

/**
 * A downloaded pack's look: maps each colour through the pack's lookup table, a 512x512 image of
 * 8x8 tiles of 64x64 (blue picks the tile, red and green the place in it), read from `lutPath`.
 */
public class NamedFilter extends GLFilter {
    /**
     * The tile column is tile mod 8 and the row is floor(tile / 8). The half-texel offset and the
     * 0.125 - 1/512 scale keep red and green on texel centres inside the tile, so samples never
     * bleed into a neighbour. For example, blue 0.5 gives 31.5, which mixes tile 31 (column 7, row
     * 3) and tile 32 (column 0, row 4) half and half; alpha passes through unchanged.
     */
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D inputTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "vec4 lookup(float tile, vec2 rg) {\n"
            + "    vec2 cell = vec2(tile - floor(tile / 8.0) * 8.0, floor(tile / 8.0));\n"
            + "    return texture2D(lookupTexture, cell * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * rg);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputTexture, vTextureCoord);\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec4 mapped = mix(lookup(floor(blue), color.rg), lookup(ceil(blue), color.rg), fract(blue));\n"
            + "    gl_FragColor = vec4(mapped.rgb, color.a);\n"
            + "}\n";
    /**
     * Read only once, in onInit.
     */
    private final String lutPath;
    /**
     * Stays 0 when the file does not decode, and onDraw then binds 0.
     */
    private int lookupTexture;
    private int lookupLocation;

    public NamedFilter(Context context, String lutPath) {
        super(SHADER);
        this.lutPath = lutPath;
    }

    @Override
    protected void onInit() {
        lookupLocation = GLES20.glGetUniformLocation(program, "lookupTexture");
        // decodeFile returns null for a missing or undecodable file, and then no texture is
        // created.
        Bitmap lut = BitmapFactory.decodeFile(lutPath);
        if (lut != null) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            lookupTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            // Linear filtering blends red and green between texels inside a tile; the shader does
            // the blue blend itself by mixing two tiles. Clamping keeps edge samples from
            // wrapping.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lut, 0);
            // Unbinding keeps later texture calls from touching the lookup texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The pixels are now held by GL, so the bitmap's memory can be freed.
            lut.recycle();
        }
    }

    @Override
    protected void onDraw() {
        // Unit 1 leaves unit 0 for the input texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(lookupLocation, 1);
        // Switching back to unit 0 lets the next texture bind go to the input's unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // A name of 0 is silently ignored by glDeleteTextures.
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
    }
}
