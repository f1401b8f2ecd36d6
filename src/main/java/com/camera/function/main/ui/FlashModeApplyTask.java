/*
 * Pushes the activity's flash mode to the camera. The mode is read when the task runs, not when it
 * is created.
 */
package com.camera.function.main.ui;

import com.camera.function.main.camera.CameraController;

final class FlashModeApplyTask implements Runnable
{

    FlashModeApplyTask(CameraPreviewActivity activity)
    {
        owner = activity;
       
    }

    public final void run()
    {
        // Flash is applied only when the controller reports the current flash mode as supported.
        if(owner.cameraController != null && owner.cameraController.isFlashModeSupported(owner.flashMode))
        {
			// The inner camera can still be null after the support check passes; it is checked
			// separately, and the task then does nothing.
			CameraController camera = owner.cameraController.cameraController;
			if (camera != null) {
				camera.setFlashMode(owner.flashMode);
			}
        }
    }

    final CameraPreviewActivity owner;
}
