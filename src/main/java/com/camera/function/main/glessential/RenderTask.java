/*
 * Switches the renderer between front and back camera when run. It flips the renderer's
 * frontCamera flag, resets the fallback texture and zoom, restarts the camera through the shared
 * CameraController, then reapplies the preview rotation.
 */
package com.camera.function.main.glessential;

import com.camera.function.main.camera.CameraController;

public final class RenderTask implements Runnable {
    final GLRender render;

    public RenderTask(GLRender render){
        this.render = render;
    }

    @Override
    public final void run() {
        render.frontCamera = !render.frontCamera;
        render.fallbackTexture = 0;
        CameraController manager = render.cameraManager;
        boolean faceback = render.frontCamera;
        // surfaceReady stays true only while the camera is stopped, reopened and previewing again.
        manager.surfaceReady = true;
        manager.zoomValue = 0;
        manager.zoom = 0.0;

        manager.stopPreview();
        manager.releaseCamera();
        manager.openCamera(faceback);
        manager.beginPreview();
        manager.surfaceReady = false;

        // Only the boolean third argument differs: it is true for the back camera and false for
        // the front camera.
        if (!render.frontCamera) {
            render.setRotationDegrees(render.cameraManager.previewRotation, render.frontCamera, true);
        } else {
            render.setRotationDegrees(render.cameraManager.previewRotation, render.frontCamera, false);
        }
    }
}
