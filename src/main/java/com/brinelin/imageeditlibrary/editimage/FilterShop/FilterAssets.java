/*
 * Lists the file names for each filter group: one array of lookup-table images and one of
 * thumbnails per group. Each LUT array lines up by index with the thumbnail array of the same
 * group, so entry i of foodieLuts pairs with entry i of foodieThumbs, and every pair has equal
 * length. FilterShop picks an array by group name and joins it onto a directory to form full
 * paths.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

public final class FilterAssets {
    public static String directoryName = "filter_shop";
    /**
     * Group portrait_b. These arrays are public and mutable, and FilterShop.getLutFileNames hands
     * them out by reference. Writing into one changes the names that every later caller sees.
     */
    public static String[] portraitBasicLuts = {
            "filter_lut_portrait_b0.png",
            "filter_lut_portrait_b1.png",
            "filter_lut_portrait_b2.png"
    };
    /**
     * Group portrait_m has ten entries, numbered m01 to m10 with a leading zero, unlike the
     * single-digit suffixes of the other groups.
     */
    public static String[] portraitMakeupLuts = {
            "filter_lut_portrait_m01.png",
            "filter_lut_portrait_m02.png",
            "filter_lut_portrait_m03.png",
            "filter_lut_portrait_m04.png",
            "filter_lut_portrait_m05.png",
            "filter_lut_portrait_m06.png",
            "filter_lut_portrait_m07.png",
            "filter_lut_portrait_m08.png",
            "filter_lut_portrait_m09.png",
            "filter_lut_portrait_m10.png"
    };
    public static String[] foodieLuts = {
            "filter_lut_foodie_a0.png",
            "filter_lut_foodie_a1.png",
            "filter_lut_foodie_a2.png"
    };
    /**
     * Group seaside_a is the shortest list, with two entries, so getLutPaths on this group yields
     * two paths.
     */
    public static String[] seasideLuts = {
            "filter_lut_seaside_a0.png",
            "filter_lut_seaside_a1.png"
    };
    public static String[] stillLifeLuts = {
            "filter_lut_stilllife_c0.png",
            "filter_lut_stilllife_c1.png",
            "filter_lut_stilllife_c2.png",
            "filter_lut_stilllife_c3.png",
            "filter_lut_stilllife_c4.png",
            "filter_lut_stilllife_c5.png"
    };
    public static String[] architectureLuts = {
            "filter_lut_architecture_m0.png",
            "filter_lut_architecture_m1.png",
            "filter_lut_architecture_m2.png",
            "filter_lut_architecture_m3.png"
    };
    public static String[] outsideLuts = {
            "filter_lut_outside_v0.png",
            "filter_lut_outside_v1.png",
            "filter_lut_outside_v2.png"
    };
    /**
     * Group season has eleven entries in three naming runs: s0 to s2, w0 to w3, then named ones.
     * The last two are .jpg while the rest are .png, so code must use each name as given and not
     * assume an extension.
     */
    public static String[] seasonLuts = {
            "filter_lut_season_s0.png",
            "filter_lut_season_s1.png",
            "filter_lut_season_s2.png",
            "filter_lut_season_w0.png",
            "filter_lut_season_w1.png",
            "filter_lut_season_w2.png",
            "filter_lut_season_w3.png",
            "filter_lut_season_venus.png",
            "filter_lut_season_warm.png",
            "filter_lut_season_blue.jpg",
            "filter_lut_season_yellow.jpg"
    };
    /**
     * Thumbnails are all .jpg and follow the same suffix order as their LUT lists. Adding a LUT
     * means adding its thumbnail at the same index to keep the pairs aligned.
     */
    public static String[] portraitBasicThumbs = {
            "filter_thumb_portrait_b0.jpg",
            "filter_thumb_portrait_b1.jpg",
            "filter_thumb_portrait_b2.jpg"
    };
    public static String[] portraitMakeupThumbs = {
            "filter_thumb_portrait_m01.jpg",
            "filter_thumb_portrait_m02.jpg",
            "filter_thumb_portrait_m03.jpg",
            "filter_thumb_portrait_m04.jpg",
            "filter_thumb_portrait_m05.jpg",
            "filter_thumb_portrait_m06.jpg",
            "filter_thumb_portrait_m07.jpg",
            "filter_thumb_portrait_m08.jpg",
            "filter_thumb_portrait_m09.jpg",
            "filter_thumb_portrait_m10.jpg"
    };
    public static String[] foodieThumbs = {
            "filter_thumb_foodie_a0.jpg",
            "filter_thumb_foodie_a1.jpg",
            "filter_thumb_foodie_a2.jpg"
    };
    public static String[] seasideThumbs = {
            "filter_thumb_seaside_a0.jpg",
            "filter_thumb_seaside_a1.jpg"
    };
    public static String[] stillLifeThumbs = {
            "filter_thumb_stilllife_c0.jpg",
            "filter_thumb_stilllife_c1.jpg",
            "filter_thumb_stilllife_c2.jpg",
            "filter_thumb_stilllife_c3.jpg",
            "filter_thumb_stilllife_c4.jpg",
            "filter_thumb_stilllife_c5.jpg"
    };
    public static String[] architectureThumbs = {
            "filter_thumb_architecture_m0.jpg",
            "filter_thumb_architecture_m1.jpg",
            "filter_thumb_architecture_m2.jpg",
            "filter_thumb_architecture_m3.jpg"
    };
    public static String[] outsideThumbs = {
            "filter_thumb_outside_v0.jpg",
            "filter_thumb_outside_v1.jpg",
            "filter_thumb_outside_v2.jpg"
    };
    /**
     * Eleven entries that match seasonLuts one for one, including the venus, warm, blue and yellow
     * names at the end.
     */
    public static String[] seasonThumbs = {
            "filter_thumb_season_s0.jpg",
            "filter_thumb_season_s1.jpg",
            "filter_thumb_season_s2.jpg",
            "filter_thumb_season_w0.jpg",
            "filter_thumb_season_w1.jpg",
            "filter_thumb_season_w2.jpg",
            "filter_thumb_season_w3.jpg",
            "filter_thumb_season_venus.jpg",
            "filter_thumb_season_warm.jpg",
            "filter_thumb_season_blue.jpg",
            "filter_thumb_season_yellow.jpg"
    };
}
