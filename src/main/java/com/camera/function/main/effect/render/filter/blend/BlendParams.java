package com.camera.function.main.effect.render.filter.blend;

import com.camera.function.main.effect.render.filter.shader.ShaderParams;

/**
 * A face blend (type 2): as a shader effect, with the landmarks of json "pointIndexArray".
 */
public class BlendParams extends ShaderParams {
}
