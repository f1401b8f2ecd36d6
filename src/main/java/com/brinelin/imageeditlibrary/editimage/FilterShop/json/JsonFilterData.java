/*
 * FilterShopJsonParser fills it and sets filterGroupSubClassAmount to the number of packs in the
 * list.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/** One class of packs (e.g. portrait) and its packs. */
public final class JsonFilterData {
    public String filterGroupClass;
    public int filterGroupSubClassAmount;
    public ArrayList<JsonFilterGroupData> filterGroupSubClass;
}
