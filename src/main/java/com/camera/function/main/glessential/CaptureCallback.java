/*
 * Holds the GLRender it was built with, as a callback for a capture source.
 */
package com.camera.function.main.glessential;

import com.camera.function.main.engine.data.capture.api.CaptureSource;

final class CaptureCallback implements CaptureSource.Callback {
    final GLRender render;

    CaptureCallback(GLRender render){
        this.render = render;
    }
}
