/*
 * Reads the camera id list once at construction and queries each camera's characteristics on
 * demand. Any level above legacy counts as camera2 support.
 */
package com.camera.function.main.camera;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * What the camera2 service reports: how many cameras there are and whether a camera offers more
 * than the legacy hardware level.
 */
public final class Camera2Support {
    private final CameraManager manager;
    private String[] cameraIds = new String[0];

    public Camera2Support(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // On failure the list stays empty, so the count is 0.
            cameraIds = manager.getCameraIdList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCameraCount() {
        return cameraIds.length;
    }

    public boolean isCamera2Supported(int index) {
        try {
            // An index out of range or a failing query is caught and reported as unsupported.
            Integer level = manager.getCameraCharacteristics(cameraIds[index])
                    .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            return level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
        } catch (Exception e) {
            return false;
        }
    }
}
