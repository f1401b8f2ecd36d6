/*
 * Wraps the plain draw in GL blending, enabled only for this draw and disabled afterwards.
 */
package com.camera.function.main.filter.base;

import android.content.Context;
import android.opengl.GLES20;

/** Draws its input over what the target holds, blended by the input's alpha. */
public class OverlayFilter extends GLFilter {
    public OverlayFilter(Context context) {
    }

    @Override
    public void render(int textureId) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source-over blending: each result is src*a + dst*(1-a), so an alpha of 0.25 keeps three
        // quarters of what was already there.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        super.render(textureId);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
