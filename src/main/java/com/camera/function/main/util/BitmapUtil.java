/*
 * Decodes bitmaps from a file path or an app asset, and saves a bitmap as a full-quality JPEG.
 * Saving creates the missing parent directories first, then reports the outcome through the
 * callback: null on success, or the exception on failure.
 */
package com.camera.function.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.camera.function.main.camera.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
	/**
	 * The path must have a directory part, since getParentFile returns null for a bare file name.
	 */
	public static void ensureParentDir(String dstPath) {
		File file = new File(dstPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}

	/**
	 * BitmapFactory returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeAsset(Context context, String assetName) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed open is only printed, so the caller sees the same null it gets for an
		// undecodable asset.
		if (inputStream != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			return BitmapFactory.decodeStream(inputStream);
		}
		return null;
	}

	/**
	 * The callback is required: it is called on every path.
	 */
	public static void saveBitmap(Bitmap bitmap, String path, SaveCallback callback) {
		ensureParentDir(path);
		try {
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(path);
				// A false result from compress is turned into an exception so that an encoding
				// failure reaches the callback like an I/O error.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
					throw new IOException("cannot encode " + path);
				}
			} finally {
				if (outputStream != null) {
					try {
						outputStream.flush();
						outputStream.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
			}
			// Only a close failure is printed and passed over; a failure to open or encode reaches
			// the callback.
			callback.onComplete(null);
		} catch (Exception e) {
			callback.onComplete(e);
		}
	}
}
