/*
 * Gives SwitchTipsBase fixed answers: two pages, an empty page order, and face 0 as the source for
 * every face.
 */
package com.camera.function.main.effect.render.filter.blend;

import com.camera.function.main.guide.SwitchTipsBase;

/**
 * Clones the first face onto the second.
 */
public class BasicBlendFilter extends SwitchTipsBase {
    @Override
    protected int getPageCount() {
        return 2;
    }

    @Override
    protected int[] getPageOrder() {
        return new int[0];
    }

    @Override
    protected int sourceFace(int face, int faces) {
        return 0;
    }
}
