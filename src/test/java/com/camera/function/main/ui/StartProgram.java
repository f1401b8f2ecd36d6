/*
 * Builds on CameraScreen's setup, which leaves activity holding the started camera activity. A
 * one-line report reads the camera and GL surface fields from it. The decor view is then drawn
 * into a bitmap of its laid-out size and compressed as a lossless PNG.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The README's start command (`mvn -B -q test -Dtest=StartProgram`): starts the program as
 * {@link CameraScreen} does and writes a PNG of the camera screen to target/screens/camera_preview.png.
 */
public class StartProgram extends CameraScreen {

    @Test
    public void start() throws IOException {
        // The camera-open flag and surface size are only printed, not asserted, so the test passes
        // even if the camera is closed.
        System.out.println("Started " + CameraApplication.getInstance().getClass().getName() + " in "
                + CameraApplication.getInstance().getPackageName() + ", then " + activity.getClass().getName()
                + " (" + Camera.getNumberOfCameras() + " cameras; camera open: "
                + (activity.cameraController.cameraController.camera != null) + ", GL surface "
                + activity.glRootView.getWidth() + "x" + activity.glRootView.getHeight() + ", one frame drawn)");
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws when either size is 0, so the window must already be laid out.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File file = new File("target/screens/camera_preview.png");
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The only assertion is that the PNG is not empty.
        assertTrue(file.length() > 0);
        System.out.println("Wrote " + file.getPath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
