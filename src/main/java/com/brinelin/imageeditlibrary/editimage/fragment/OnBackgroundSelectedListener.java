/*
 * Callback that a background list uses to report a tapped picture or colour swatch by position.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

public interface OnBackgroundSelectedListener {
    /** position 0 is the plain white fill (path null); others are the pack's pictures. */
    void onImageSelected(int position, String path);

    void onColorSelected(int position, String colorStr);
}
