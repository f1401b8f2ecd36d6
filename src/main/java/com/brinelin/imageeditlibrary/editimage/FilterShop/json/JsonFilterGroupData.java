/*
 * Plain fields that FilterShopJsonParser copies one for one from a pack object in the JSON.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

/** One pack: its folder (also its preference key), name, filter count and download size ("1.2M"). */
public final class JsonFilterGroupData {
    public String filterGroupLocalDirectory;
    public String filterGroupName;
    public int totalAmount;
    public String size;
}
