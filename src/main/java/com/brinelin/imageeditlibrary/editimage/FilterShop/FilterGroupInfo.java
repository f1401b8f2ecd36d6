/*
 * A mutable record of one shop pack; FilterGroupAdapter reads and clears downloading, and toString
 * prints every field except that flag.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

/** A pack as the shop lists it. */
public final class FilterGroupInfo {
    public String url;
    public String groupClass;
    public String groupName;
    public String localDirectory;
    public int totalAmount;
    public String size;
    public boolean downloading;

    @Override
    public String toString() {
        return groupClass + " - " + groupName + " (" + localDirectory + ", " + totalAmount + ", " + size + ", " + url + ")";
    }
}
