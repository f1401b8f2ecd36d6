/*
 * Stores a save folder and asks GalleryHelper for a photo output file. It checks that the folder
 * under DCIM is created and that the file name follows the expected pattern.
 */
package com.camera.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryHelperTest {

    @Test
    public void picturesGoUnderDcimInTheSaveFolderOfThePreference() throws Exception {
        CameraApplication app = (CameraApplication) RuntimeEnvironment.getApplication();
        // The trailing slash is stored as written; the folder is still expected to be called
        // "Shots".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_save_location", "Shots/").apply();
        File file = new GalleryHelper(app).getOutputFile(FileUtil.getPhotoFileName());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Shots");
        assertTrue(folder.isDirectory());
        // Canonical paths are compared so that differences in how the path is spelled do not
        // matter.
        assertEquals(folder.getCanonicalPath(), file.getParentFile().getCanonicalPath());
        // The pattern expects Pic_, four digits, five two-digit groups and three digits, all
        // separated by underscores, then .jpg. The file name is the failure message.
        assertTrue(file.getName(), file.getName().matches("Pic_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d{3}\\.jpg"));
    }
}
