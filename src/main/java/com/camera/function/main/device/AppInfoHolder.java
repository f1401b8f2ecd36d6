/*
 * Holds a single mutable static string, which stays null until something assigns it.
 */
package com.camera.function.main.device;

public final class AppInfoHolder {

	public static String appInfo;
}
