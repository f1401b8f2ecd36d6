/*
 * Parameters of a face-deform effect, filled by ParamsParser and turned into uniforms and textures
 * by ShaderFilter.
 */
package com.camera.function.main.effect.render.filter.shader;

/**
 * A face-deform effect (type 0, and the "shapechange" parts of a group): its fragment shader
 * gets the landmarks listed in points as uniforms location0, location1, ...
 */
public class ShaderParams {
    /** The fragment shader, read from the pack's glsl file. */
    public String glslSource;
    /** Landmark indices (json "params"). */
    public int[] points = new int[0];
    /** Images of the pack bound as inputImageTexture2... (json "reslist"). */
    public String[] resources = new String[0];
    public String tips;
    /**
     * Audio file name relative to the pack; null or empty means no sound.
     */
    public String audio;
    /** Faces the effect wants (json "count"). */
    public int maxFaces = 1;
}
