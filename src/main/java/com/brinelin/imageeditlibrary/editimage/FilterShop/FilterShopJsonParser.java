/*
 * Turns the shop's JSON text into a JsonFilterShopData tree: the top-level address and directory,
 * then each class with its list of packs. Every key is required, so the first missing key or wrong
 * type stops parsing and the data read so far is returned.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.camera.function.main.util.ShaderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the shop's list from the asset <FilterAssets.directoryName>/filter_shop.json. Its
 * `address` is the setting that says where the packs are served (this machine); an unreadable list
 * gives an empty shop.
 */
public final class FilterShopJsonParser {

    public JsonFilterShopData parse(Context context) {
        JsonFilterShopData data = new JsonFilterShopData();
        String text = ShaderUtils.readAsset(context, FilterAssets.directoryName + "/filter_shop.json");
        // A missing asset returns the empty holder, with address, directory and filterData left
        // null.
        if (text == null) {
            return data;
        }
        // A JSONException keeps what was filled before it: filterData holds the classes already
        // finished, and the class being read is dropped because it is added only after its packs.
        try {
            JSONObject json = new JSONObject(text);
            data.address = json.getString("address");
            data.directory = json.getString("directory");
            // The list is created only after both strings are read, so it stays null if either key
            // is missing.
            data.filterData = new ArrayList<>();
            JSONArray classes = json.getJSONArray("filterData");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject item = classes.getJSONObject(i);
                JsonFilterData filterClass = new JsonFilterData();
                filterClass.filterGroupClass = item.getString("filterGroupClass");
                filterClass.filterGroupSubClass = new ArrayList<>();
                JSONArray groups = item.getJSONArray("filterGroupSubClass");
                for (int j = 0; j < groups.length(); j++) {
                    JSONObject groupItem = groups.getJSONObject(j);
                    JsonFilterGroupData group = new JsonFilterGroupData();
                    group.filterGroupLocalDirectory = groupItem.getString("filterGroupLocalDirectory");
                    group.filterGroupName = groupItem.getString("filterGroupName");
                    // org.json's getInt also accepts a numeric string.
                    group.totalAmount = groupItem.getInt("totalAmount");
                    group.size = groupItem.getString("size");
                    filterClass.filterGroupSubClass.add(group);
                }
                // Set from the JSON array length, which equals the list size because every pack is
                // either added or parsing stops.
                filterClass.filterGroupSubClassAmount = groups.length();
                data.filterData.add(filterClass);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
