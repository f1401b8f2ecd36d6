/*
 * Builds the path of a fixed app folder under the external storage root. It only forms the path
 * and creates nothing.
 */
package com.camera.function.main.device;

import android.os.Environment;

import java.io.File;

public class StorageHelper {

	private static final String TAG = StorageHelper.class.getName();

	public static String getExternalDirectory() {
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, "S20 Ultra Camera");
		return file.getPath();
	}
}
