/*
 * Value object shared by the loader, the grid and the selection. Equality and hash use only the
 * path, so ArrayList.remove and contains find a file by path whatever its time or type; a null
 * path equals nothing, not even itself.
 */
package com.image.singleselector.entry;

import java.util.Comparator;

/**
 * One media file of the gallery (itemType 1), or a date header row of the grid (itemType 0, its
 * path holding the date label). Two items are equal when their paths are; as a Comparator it
 * orders by the time added, oldest first.
 */
public class Image implements Comparator<Image> {
    public String path;
    /** MediaStore date_added, in seconds. */
    public long time;
    public String name;
    /** Video duration in ms, 0 for images. */
    public long duration;
    public int itemType = 1;

    /**
     * FolderLoader uses this form only as a Comparator instance, in Collections.reverseOrder(new
     * Image()).
     */
    public Image() {
    }

    public Image(String path, long time, String name, long duration) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.duration = duration;
    }

    @Override
    public int compare(Image a, Image b) {
        return Long.compare(a.time, b.time);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
