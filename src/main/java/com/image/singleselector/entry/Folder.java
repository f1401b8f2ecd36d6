/*
 * Plain holder that FolderLoader fills; images starts as an empty list, so callers can add to it
 * at once.
 */
package com.image.singleselector.entry;

import java.util.ArrayList;

/** A named group of media files, newest first. */
public class Folder {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }
}
