/*
 * A mutable value naming one save size with its pixel width and height; SaveOptionDialog also
 * matches its label against a default.
 */
package com.base.common.save;

/** One size offered for saving: "Original" or a width, with the height kept in proportion. */
public class SaveResolution {
    public String label;
    public int width, height;

    public SaveResolution(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }
}
