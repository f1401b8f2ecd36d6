package com.camera.function.main.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric creates the manifest's application as Android does;
 * this reports that it started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        CameraApplication app = (CameraApplication) RuntimeEnvironment.getApplication();
        assertNotNull(CameraApplication.getInstance());
        System.out.println("Started " + app.getClass().getName() + " in " + app.getPackageName());
    }
}
