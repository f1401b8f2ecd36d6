package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.camera.function.main.io.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the shop's list from the asset <FilterAssets.directoryName>/filter_shop.json. Its
 * `address` is the setting that says where the packs are served (this machine); an unreadable list
 * gives an empty shop.
 */
public final class FilterShopJsonParser {

    public JsonFilterShopData parse(Context context) {
        JsonFilterShopData data = new JsonFilterShopData();
        try (InputStream in = context.getAssets().open(FilterAssets.directoryName + "/filter_shop.json")) {
            JSONObject json = new JSONObject(StreamUtils.readAll(in));
            data.address = json.getString("address");
            data.directory = json.getString("directory");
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
                    group.totalAmount = groupItem.getInt("totalAmount");
                    group.size = groupItem.getString("size");
                    filterClass.filterGroupSubClass.add(group);
                }
                filterClass.filterGroupSubClassAmount = groups.length();
                data.filterData.add(filterClass);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
