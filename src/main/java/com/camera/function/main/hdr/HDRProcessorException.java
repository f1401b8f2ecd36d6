/*
 * Thrown by processHDR with a code: INVALID_N_IMAGES below two bitmaps, UNEQUAL_SIZES for
 * differing dimensions.
 */
package com.camera.function.main.hdr;

public class HDRProcessorException extends Exception {
    public static final int INVALID_N_IMAGES = 0;
    public static final int UNEQUAL_SIZES = 1;

    private final int code;

    public HDRProcessorException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
