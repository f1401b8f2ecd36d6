package com.camera.function.main.media.gles;

import android.content.Context;

import com.camera.function.main.filter.base.GLFilter;

/**
 * The last pass of the renderer's chain: draws nothing, but keeps the chain's finished texture
 * (inputTexture, what the scene renderer draws from) and the texture the encoder records from
 * (outputTexture, set by the renderer).
 */
public class TextureFilter extends GLFilter {
    public int inputTexture;
    public int outputTexture;

    public TextureFilter(Context context) {
    }

    @Override
    public void render(int textureId) {
        inputTexture = textureId;
    }
}
