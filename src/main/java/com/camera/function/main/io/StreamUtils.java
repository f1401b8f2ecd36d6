/*
 * Path string helpers plus whole-stream reading and line writing. Read errors escape as unchecked
 * exceptions, while write errors are swallowed.
 */
package com.camera.function.main.io;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class StreamUtils {

	/**
	 * 给出一个文件路径，返回它的文件名
	 */
	public static String getFileName(String path) {
		int i = path.lastIndexOf("/");//一定是找最后一个"/" 因为可能有这样的路径：files/apks/test.apk
		// A path without a slash is returned whole, and a trailing slash gives "".
		if (i >= 0) {
			path = path.substring(i + 1, path.length());
		}
		return path;
	}

	/**
	 * "/aa/bb/cc.html" => "/aa/bb"
	 */
	public static String getParentPath(String fullPath) {
		int length = fullPath.length();
		int ind = fullPath.lastIndexOf('/');
		// The length check comes second, so an empty string, where ind is -1, never reaches
		// charAt(-1). A path ending in '/' is returned unchanged.
		if (ind != -1 && fullPath.charAt(length - 1) != '/') {
			// A single leading slash keeps the root: "/cc.html" gives "/", while "aa/cc" gives
			// "aa".
			if (fullPath.indexOf('/') == ind && fullPath.charAt(0) == '/') {
				return fullPath.substring(0, ind + 1);
			} else {
				return fullPath.substring(0, ind);
			}
		}
		return fullPath;
	}

	public static String readAll(InputStream inputStream) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, ends with "\n" whatever the source line endings
				// were. An empty stream gives "".
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	public static void writeLines(String path, String fileName, List<String> lines) {
		BufferedOutputStream os = null;
		try {
			File file = createFile(path, fileName);
			if (file == null) throw new Exception("create file failed");
			// Overwrites any existing file. Each line is encoded with the platform default charset
			// and followed by "\n".
			os = new BufferedOutputStream(new FileOutputStream(file));
			for (int i = 0; i < lines.size(); i++) {
				os.write(lines.get(i).getBytes());
				os.write("\n".getBytes());
			}
		} catch (Exception e) {
			// write failures are ignored
		} finally {
			IoUtils.closeQuietly(os);
		}
	}

	private static File createFile(String path, String fileName) {
		File file = null;
		// Returns null when the path is null or the directory cannot be made. The file itself is
		// created later by FileOutputStream.
		if (path != null && IoUtils.createDirectory(path)) {
			String filePath = path + "/" + fileName;
			file = new File(filePath);
		}
		return file;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
