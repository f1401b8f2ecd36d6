/*
 * Both checks are exact, case-sensitive matches; a null package name returns false because the
 * constant is the receiver of equals.
 */
package com.image.singleselector.utils;

/** Tells the builds of this code apart by package name. */
public final class PackageVariant {

    /** The CameraX build, whose viewer has its own layout with a beauty button. */
    public static boolean isCameraX(String packageName) {
        return "com.brmobile.kirakira".equals(packageName);
    }

    public static boolean isKnownPackage(String packageName) {
        return "com.galaxys.notecamera.ultrahd".equals(packageName) || "com.nice.camera".equals(packageName)
                || "com.brmobile.kirakira".equals(packageName);
    }
}
