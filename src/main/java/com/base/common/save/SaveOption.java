/*
 * A mutable pair that SaveOptionDialog fills and passes to SaveOptionCallback.onResult.
 */
package com.base.common.save;

/** The size and the format (".jpg" or ".png") a picture is saved in. */
public class SaveOption {
    public SaveResolution resolution;
    public String format;
}
