/*
 * Turns parsed shop JSON into flat lists for display. It keeps the class list, counts groups and
 * classes, and builds one FilterGroupInfo per group across all classes. The constructor sets
 * filterData before the two helpers run, because both read that field.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;

import java.util.ArrayList;

public final class FilterShopModel {
    public JsonFilterShopData source;
    private String address;
    private String directory;
    public int groupTotalAmount;
    public int groupClassTotalAmount;
    public ArrayList<JsonFilterData> filterData;
    public ArrayList<FilterGroupInfo> groups;

    public FilterShopModel(JsonFilterShopData shopData) {
        source = shopData;
        address = shopData.address;
        directory = shopData.directory;
        filterData = shopData.filterData;
        // Sums each class's declared filterGroupSubClassAmount, so the total can differ from
        // groups.size(), which counts the groups actually listed.
        groupTotalAmount = sumSubClassAmounts();
        groupClassTotalAmount = filterData == null ? 0 : filterData.size();
        groups = buildGroupInfos();
        new StringBuilder("filterGroupInfos: ").append(groups.toString());
    }

    /**
     * Returns 0 for a null or empty class list. Example: classes declaring 2 and 3 give 5.
     */
    private int sumSubClassAmounts() {
        if (filterData == null || filterData.size() == 0) {
            return 0;
        } else {
            int t = 0;
            int size = filterData.size();
            for (int i = 0; i < size; i++) {
                t += filterData.get(i).filterGroupSubClassAmount;
            }
            return t;
        }
    }

    /**
     * Always returns a list, which is empty when there is no class data. A class whose subclass
     * list is null adds nothing, and groups are appended class by class in JSON order.
     */
    private ArrayList<FilterGroupInfo> buildGroupInfos() {
        ArrayList<FilterGroupInfo> groupInfos;
        if (filterData == null || filterData.size() == 0) {
            groupInfos = new ArrayList<>();
        } else {
            groupInfos = new ArrayList<>();
            int filterDataSize = filterData.size();
            for (int i = 0; i < filterDataSize; i++) {
                JsonFilterData filterClass = filterData.get(i);
                ArrayList<JsonFilterGroupData> filterGroupSubClass = filterClass.filterGroupSubClass;
                if (filterGroupSubClass != null) {
                    int filterGroupSubClassSize = filterGroupSubClass.size();
                    for (int j = 0; j < filterGroupSubClassSize; j++) {
                        JsonFilterGroupData filterGroup = filterGroupSubClass.get(j);
                        FilterGroupInfo groupInfo = new FilterGroupInfo();
                        // address is joined to the folder name with no separator, so it must end
                        // with one. For example, an address ending in filters/ and the group
                        // seaside_a give a URL ending in filters/seaside_a.zip.
                        groupInfo.url = address + filterGroup.filterGroupLocalDirectory + ".zip";
                        groupInfo.groupClass = filterClass.filterGroupClass;
                        groupInfo.groupName = filterGroup.filterGroupName;
                        groupInfo.localDirectory = filterGroup.filterGroupLocalDirectory;
                        groupInfo.totalAmount = filterGroup.totalAmount;
                        groupInfo.size = filterGroup.size;
                        groupInfos.add(groupInfo);
                    }
                }
            }
        }
        return groupInfos;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FilterShopMode: ")
                .append("filterAddress - ").append(address).append(", ")
                .append("filterDirectory - ").append(directory).append(", ")
                .append("filterGroupTotalAmount - ").append(groupTotalAmount).append(", ")
                .append("filterGroupClassTotalAmount - ").append(groupClassTotalAmount);
        if (groups != null) {
            sb.append(", ").append(groups.toString());
        }
        return sb.toString();
    }
}
