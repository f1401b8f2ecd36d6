package com.camera.function.main.ui;

import com.camera.function.main.camera.CameraController;

final class FlashModeApplyTask implements Runnable
{

    FlashModeApplyTask(CameraPreviewActivity activity)
    {
        this$0 = activity;
       
    }

    public final void run()
    {
        // Flash is applied only when the controller reports the current flash mode as supported.
        if(this$0.cameraController != null && this$0.cameraController.isFlashModeSupported(this$0.flashMode))
        {
			CameraController camera = this$0.cameraController.cameraController;
			if (camera != null) {
				camera.setFlashMode(this$0.flashMode);
			}
        }
    }

    final CameraPreviewActivity this$0;
}
