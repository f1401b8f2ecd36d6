/*
 * Maps a filter group name to its file names from FilterAssets and builds full paths of the form
 * dir/filter/group/file for LUTs and thumbnails. Group names are matched against the constant
 * names of FilterGroupLocalDirectory, so only those eight exact strings resolve.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.io.File;

public final class FilterShop {
    /**
     * Compares each enum constant's name to groupName with equals. A null or unknown name falls
     * through every branch and returns null without throwing, and getLutPaths and
     * FilterShopActivity.startDownload turn that null into a RuntimeException.
     */
    public static String[] getLutFileNames(String groupName) {
        String[] filterGroupLuts = null;
        if (FilterGroupLocalDirectory.foodie_a.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.foodieLuts;
        } else if (FilterGroupLocalDirectory.portrait_b.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.portraitBasicLuts;
        } else if (FilterGroupLocalDirectory.seaside_a.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.seasideLuts;
        } else if (FilterGroupLocalDirectory.stilllife_c.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.stillLifeLuts;
        } else if (FilterGroupLocalDirectory.architecture_m.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.architectureLuts;
        } else if (FilterGroupLocalDirectory.outside_v.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.outsideLuts;
        } else if (FilterGroupLocalDirectory.season.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.seasonLuts;
        } else if (FilterGroupLocalDirectory.portrait_m.toString().equals(groupName)) {
            filterGroupLuts = FilterAssets.portraitMakeupLuts;
        }
        return filterGroupLuts;
    }

    /**
     * Unlike getLutFileNames, this throws on an unknown or null group name. Example: directory
     * /data/files and group seaside_a give two paths,
     * /data/files/filter/seaside_a/filter_thumb_seaside_a0.jpg and the same path ending in a1.jpg.
     */
    public static String[] getThumbPaths(String localFileDirectory, String filterGroupName) {
        String[] filterGroupThumb = null;
        String filterGroupDirectory;
        if (FilterGroupLocalDirectory.foodie_a.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.foodieThumbs;
        } else if (FilterGroupLocalDirectory.portrait_b.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.portraitBasicThumbs;
        } else if (FilterGroupLocalDirectory.seaside_a.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.seasideThumbs;
        } else if (FilterGroupLocalDirectory.stilllife_c.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.stillLifeThumbs;
        } else if (FilterGroupLocalDirectory.architecture_m.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.architectureThumbs;
        } else if (FilterGroupLocalDirectory.outside_v.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.outsideThumbs;
        } else if (FilterGroupLocalDirectory.season.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.seasonThumbs;
        } else if (FilterGroupLocalDirectory.portrait_m.toString().equals(filterGroupName)) {
            filterGroupThumb = FilterAssets.portraitMakeupThumbs;
        }
        if (filterGroupThumb == null) {
            throw new RuntimeException("filterGroupThumb = null");
        }
        // The literal slash after filter sits next to File.separator in the joined path, and both
        // are / on Android.
        filterGroupDirectory = "filter/" + filterGroupName;
        String[] result = new String[filterGroupThumb.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = localFileDirectory + File.separator + filterGroupDirectory + File.separator + filterGroupThumb[i];
        }
        return result;
    }

    /**
     * toString on these constants returns the constant name. That name is the string callers pass
     * as the group name, and it is also the folder name under filter/.
     */
    public enum FilterGroupLocalDirectory {
        portrait_b, portrait_m, foodie_a, seaside_a, stilllife_c, architecture_m, outside_v, season
    }

    /**
     * Builds the same path layout as getThumbPaths but looks up names through getLutFileNames,
     * turning a null from it into a RuntimeException. The result has one path per LUT, in
     * FilterAssets order.
     */
    public static String[] getLutPaths(String localFileDirectory, String filterGroupName) {
        String[] filterGroupLuts = getLutFileNames(filterGroupName);
        if (filterGroupLuts == null) {
            throw new RuntimeException("filterGroup = null");
        }
        String filterGroupDirectory = "filter/" + filterGroupName;
        String[] result = new String[filterGroupLuts.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = localFileDirectory + File.separator + filterGroupDirectory + File.separator + filterGroupLuts[i];
        }
        return result;
    }
}
