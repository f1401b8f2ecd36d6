/*
 * Degrees come from declaration order, so reordering the constants changes asInt.
 */
package com.camera.function.main.constant;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** The rotation in degrees. */
    public int asInt() {
        return ordinal() * 90;
    }
}
