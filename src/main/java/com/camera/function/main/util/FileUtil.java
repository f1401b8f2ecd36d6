/*
 * Supplies file helpers for the camera's storage. It copies an asset to a file or unzips an asset
 * archive into a directory, skipping any output that already exists. It builds timestamped photo
 * and video names and reads a file's extension. It also registers a recorded video with the media
 * store and then starts a scanner client for the same path. Every method handles its own
 * exceptions by printing them, so callers get no error signal.
 */
package com.camera.function.main.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.camera.function.main.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtil
{
	public static interface PathCallback
	{
		public abstract void onPath(String s);
	}
	
	/**
	 * Copies only when the target is missing, so an existing file is never overwritten. On failure
	 * the streams are closed and the partial file is removed.
	 */
	public static void copyAssetToFile(Context context, String dirPath, String fileName, String assetName) {
		File file = new File(dirPath, fileName);
		try {
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				// The empty file is created before the asset is opened, so if the open fails the
				// catch below deletes it again.
				file.createNewFile();
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					inputStream = context.getResources().getAssets().open(assetName);
					outputStream = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					while (true) {
						int inputLength = inputStream.read(buffer);
						// A read returns -1 at the end of the asset, which ends the loop.
						if (inputLength <= 0)
							break;
						outputStream.write(buffer, 0, inputLength);
					}
					inputStream.close();
					outputStream.close();
				} catch (IOException e) {
					IoUtils.closeQuietly(inputStream);
					IoUtils.closeQuietly(outputStream);
					file.delete();
					// The exception is rethrown only to reach the outer handler, which prints it,
					// so the caller still returns normally.
					throw e;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Extracts each entry of an asset archive under dstDir: directory entries become directories,
	 * and file entries are streamed out in 1 KB chunks. Any failure stops the extraction where it
	 * is and is printed.
	 */
	public static void unzipAsset(Context context, String assetName, String dstDir) {
		File dstParentDir = new File(dstDir);
		if (!dstParentDir.isDirectory())
			dstParentDir.mkdirs();
		try {
			InputStream inputStream = context.getResources().getAssets().open(assetName);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			while (true) {
				ZipEntry entry = zipInputStream.getNextEntry();
				if (entry == null)
					break;
				if (entry.isDirectory()) {
					File file = new File(dstDir, entry.getName());
					if (!file.isDirectory())
						file.mkdirs();
				} else {
					File outFile = new File(dstDir + "/" + entry.getName());
					// An existing file is left as it is, so a second run only fills in files that
					// are missing.
					if (!outFile.exists()) {
						FileOutputStream outputStream = new FileOutputStream(outFile);
						byte[] buffer = new byte[1024];
						while (true) {
							int len = zipInputStream.read(buffer);
							if (len <= 0)
								break;
							outputStream.write(buffer, 0, len);
						}
						zipInputStream.closeEntry();
						outputStream.close();
					}
				}
			}
			zipInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Names come from the time to the millisecond, so each shot of a burst gets its own name.
	 * The leading slash is for appending to a directory path.
	 */
	public static String getPhotoFileName() {
		String str = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date());
		return "/Pic_" + str + ".jpg";
	}

	public static String getVideoFileName() {
		// Unlike photo names, video names only go to the second, so two recordings started within
		// the same second get the same name.
		String str = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
		return "/Vid_" + str + ".mp4";
	}

	/**
	 * Returns the text after the last dot, or "" when there is none. For example, "a/b.mp4" gives
	 * "mp4", "name." gives "" because the dot is the last character, and "noext" or null gives "".
	 */
	public static String getFileExtension(String fileName) {
		if ((fileName != null) && (fileName.length() > 0)) {
			int dotIndex = fileName.lastIndexOf('.');
			if ((dotIndex >= 0) && (dotIndex < -1 + fileName.length()))
				return fileName.substring(1 + dotIndex);
		}
		return "";
	}

	/**
	 * One-shot scanner client: the constructor connects, the connection callback scans the stored
	 * path, and the completion callback disconnects. Each instance lives only as long as the
	 * connection holds it.
	 */
	public static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		private String filePath;

		private MediaScannerConnection scannerConnection;
		
		public final void onMediaScannerConnected() {
			if (this.scannerConnection != null) {
				// No MIME type is passed, only the path.
				this.scannerConnection.scanFile(this.filePath, null);
			}
		}

		public final void onScanCompleted(String path, Uri uri) {
			if (this.scannerConnection != null) {
				this.scannerConnection.disconnect();
			}
		}

		public MediaScanClient(Context context, String path) {
			this.filePath = path;
			this.scannerConnection = new MediaScannerConnection(context, this);
			if (this.scannerConnection != null) {
				this.scannerConnection.connect();
			}
		}
	}

	/**
	 * Adds a media-store row for the video at filePath, then starts a scan of the same path.
	 * Nothing happens for a null context or an empty path, and every failure of the insert or the
	 * scan is printed and swallowed.
	 */
	public static void insertVideoAndScan(Context context, String filePath) {
		if (!TextUtils.isEmpty(filePath) && context != null) {
			try {
				ContentValues values = new ContentValues(2);
				String extension = getFileExtension(filePath);
				// The MIME type comes from the extension, falling back to mp4: "x.mp4" gives
				// "video/mp4", and a path with no extension also gives "video/mp4".
				String mimeType = "video/" + (TextUtils.isEmpty(extension) ? "mp4" : extension);
				values.put("mime_type", mimeType);
				values.put("_data", filePath);
				context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				new MediaScanClient(context, filePath);
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (UnsupportedOperationException uoe1) {
				uoe1.printStackTrace();
			} catch (SQLiteFullException sfe) {
				sfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
