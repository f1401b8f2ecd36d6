/*
 * Mutable static settings shared process-wide; cachePath stays null until assigned.
 */
package com.camera.function.main.image.loader;

public final class LoaderConfig {
    public static boolean enabled = true;
    public static boolean debug = false;
    public static String cachePath = null;
}
