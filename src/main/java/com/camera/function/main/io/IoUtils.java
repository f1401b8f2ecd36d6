/*
 * Small helpers for directory creation, quiet closing, lenient number parsing with fallback
 * values, and null-or-empty checks.
 */
package com.camera.function.main.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class IoUtils {

	static int NO_VALUE = -1;
	static double DEG_TO_RAD = 0.01745329252;
	static double EARTH_RADIUS = 6370693.5;

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		// An existing plain file at the path returns false rather than being replaced.
		if (dir.exists())
			return dir.isDirectory();
		else
			return dir.mkdirs();
	}

	/**
	 * A null argument counts as success. False means only that close threw an IOException.
	 */
	public static boolean closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
			return true;
		} catch (IOException ignore) {
		}
		return false;
	}

	/**
	 * Any failure, including null or "abc", gives -1, which cannot be told apart from a parsed
	 * "-1". The float version falls back to 0 in the same way.
	 */
	public static int parseIntOrDefault(String string) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			return -1;
		}
	}

	public static float parseFloatOrDefault(String string) {
		try {
			return Float.parseFloat(string);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}
}
