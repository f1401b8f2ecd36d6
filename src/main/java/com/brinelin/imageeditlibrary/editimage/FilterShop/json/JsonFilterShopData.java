/*
 * The root of the parsed tree; all three fields stay null when the asset is missing.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/** The shop's list: where the packs are served and the pack classes. */
public final class JsonFilterShopData {
    public String address;
    public String directory;
    public ArrayList<JsonFilterData> filterData;
}
