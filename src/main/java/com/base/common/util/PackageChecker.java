package com.base.common.util;

/** The packages this code is built for; the rate prompt and editor broadcasts are theirs only. */
public final class PackageChecker {
    public static boolean isSupported(String pkg) {
        return "com.galaxys.notecamera.ultrahd".equals(pkg) || "com.nice.camera".equals(pkg)
                || "com.brmobile.kirakira".equals(pkg);
    }
}
