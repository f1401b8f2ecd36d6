/*
 * Passes the pack path and its parameters straight to ShaderFilter and adds nothing of its own.
 */
package com.camera.function.main.effect.render.filter.blend;

import com.camera.function.main.effect.render.filter.shader.ShaderFilter;

/**
 * A face blend (type 2): the pack's shader mixes its images (inputImageTexture2...) into the
 * frame around the landmarks of pointIndexArray.
 */
public class BlendFilter extends ShaderFilter {
    public BlendFilter(String path, BlendParams params) {
        super(path, params);
    }
}
