/*
 * Turns FilterType values into the labels, thumbnail bitmaps and scene-group lists that the filter
 * code needs. Each method is static and stateless: getFilterName maps a type to a display label,
 * loadThumbnail builds a file path from the type's constant name and decodes it, getFiltersByGroup
 * expands a group key into an ordered list of types, and isSceneFilter reports whether a type
 * belongs to that grouped family. The 42 types listed by getFiltersByGroup across its eight keys
 * are exactly the 42 types isSceneFilter accepts. Adding a scene type therefore means editing
 * getFilterName, getFiltersByGroup and isSceneFilter together so that they keep agreeing.
 */
package com.camera.function.main.filter.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.camera.function.main.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static members and keeps no mutable state, so its methods can be called from any
 * thread without setup or ordering.
 */
public final class FilterHelper {

    /**
     * Six asset-relative thumbnail paths, all holding the same string; loadThumbnail does not read
     * from this array and builds its own path under the app's files directory.
     */
    private static final String[] thumbPaths = {
            "filter/thumbs/origin_thumb_1.jpg",
            "filter/thumbs/origin_thumb_1.jpg",
            "filter/thumbs/origin_thumb_1.jpg",
            "filter/thumbs/origin_thumb_1.jpg",
            "filter/thumbs/origin_thumb_1.jpg",
            "filter/thumbs/origin_thumb_1.jpg"};

    /**
     * Returns the user-facing label for a filter. It switches on the enum, so a null type throws
     * NullPointerException before any case is checked. Labels do not always follow the constant
     * name (BRANNAN gives "Hawaiian", N1977 gives "1982"), so callers that need the shown text
     * must use this method rather than type.name().
     */
    public static String getFilterName(FilterType type) {
        String name;
        switch (type) {
            // Although it is written first, default is taken only for constants that no case below
            // names; such a type gets "Original", the same label as NONE.
            default:
                name = "Original";
                break;
            case STORE:
                name = "Store";
                break;
            // NONE and the default path share the label "Original", so a label alone cannot tell
            // NONE apart from an unlisted type.
            case NONE:
                name = "Original";
                break;
            case GRAY_SCALE:
                name = "Gray Scale";
                break;

            case INVERT_COLOR:
                name = "Invert Color";
                break;
            case FILL_LIGHT_FILTER:
                name = "Fill Light";
                break;
            case GREEN_HOUSE_FILTER:
                name = "Green House";
                break;
            case BLACK_WHITE_FILTER:
                name = "Black White";
                break;
            case PAST_TIME_FILTER:
                name = "Past Time";
                break;
            case MOON_LIGHT_FILTER:
                name = "Moon Light";
                break;

            case PRINTING_FILTER:
                name = "Printing";
                break;

            case TOY_FILTER:
                name = "Toy";
                break;

            case BRIGHTNESS_FILTER:
                name = "Brightness";
                break;
            case VIGNETTE_FILTER:
                name = "Vignette";
                break;
            case MULTIPLY_FILTER:
                name = "Multiply";
                break;

            case REMINISCENCE_FILTER:
                name = "Reminiscence";
                break;
            case SUNNY_FILTER:
                name = "Sunny";
                break;
            case MX_LOMO_FILTER:
                name = "Yellow";
                break;
            case SHIFT_COLOR_FILTER:
                name = "Color";
                break;
            case MX_FACE_BEAUTY_FILTER:
                name = "Face Beauty";
                break;
            case MX_PRO_FILTER:
                name = "Profess";
                break;

            case EDGE_DETECTION_FILTER:
                name = "Edge Detection";
                break;
            case PIXELIZE_FILTER:
                name = "Geneva";
                break;
            case EM_INTERFERENCE_FILTER:
                name = "Interference";
                break;
            case TRIANGLES_MOSAIC_FILTER:
                name = "Triangles Mosaic";
                break;
            case LEGOFIED_FILTER:
                name = "Antwerp";
                break;
            case TILE_MOSAIC_FILTER:
                name = "Tile Mosaic";
                break;
            case BLUEORANGE_FILTER:
                name = "Ravenna";
                break;

            case BASICDEFORM_FILTER:
                name = "Napoli";
                break;
            case CONTRAST_FILTER:
                name = "Contrast";
                break;
            case REFRACTION_FILTER:
                name = "Refraction";
                break;

            case CROSSHATCH_FILTER:
                name = "Crosshatch";
                break;
            case LICHTENSTEINESQUE_FILTER:
                name = "Latvia";
                break;
            case ASCII_ART_FILTER:
                name = "Ascii Art";
                break;
            case MONEY_FILTER:
                name = "Money";
                break;
            case FAST_BLUR_FILTER:
                name = "Fast Blur";
                break;

            case NATURE:
                name = "Nature";
                break;
            case CLEAN:
                name = "Clean";
                break;
            case VIVID:
                name = "Vivid";
                break;
            case FRESH:
                name = "Fresh";
                break;
            case SWEETY:
                name = "Sweety";
                break;
            case ROSY:
                name = "Rosy";
                break;
            case LOLITA:
                name = "Lolita";
                break;
            case SUNSET:
                name = "Sunset";
                break;

            case GRASS:
                name = "Grass";
                break;
            case CORAL:
                name = "Coral";
                break;
            case PINK:
                name = "Pink";
                break;
            case URBAN:
                name = "Urban";
                break;
            case CRISP:
                name = "Crisp";
                break;
            case VALENCIA:
                name = "Valencia";
                break;
            case BEACH:
                name = "Beach";
                break;
            case VINTAGE:
                name = "Vintage";
                break;

            case ROCOCO:
                name = "Rococo";
                break;
            case WALDEN:
                name = "Walden";
                break;
            case BRANNAN:
                name = "Hawaiian";
                break;
            case INKWELL:
                name = "Inkwell";
                break;
            case FUORIGIN:
                name = "Cocktail";
                break;
            case AMARO:
                name = "Bitter";
                break;
            case ANTIQUE:
                name = "Antique";
                break;
            case BLACK_CAT:
                name = "Black Cat";
                break;

            case BROOKLYN:
                name = "Brooklyn";
                break;
            case CALM:
                name = "Calm";
                break;
            case COOL:
                name = "Cool";
                break;
            case CRAYON:
                name = "Crayon";
                break;
            case EARLY_BIRD:
                name = "Early Bird";
                break;
            case EMERALD:
                name = "Emerald";
                break;
            case EVERGREEN:
                name = "Evergreen";
                break;
            case FAIRY_TALE:
                name = "Fairy Tale";
                break;

            case FREUD:
                name = "Freud";
                break;
            case HEALTHY:
                name = "Healthy";
                break;
            case HEFE:
                name = "Yeast";
                break;
            case HUDSON:
                name = "Fiji";
                break;
            case KEVIN:
                name = "Dover";
                break;
            case LATTE:
                name = "Latte";
                break;
            case LOMO:
                name = "Lomo";
                break;
            case N1977:
                name = "1982";
                break;

            case NASHVILLE:
                name = "Nashville";
                break;
            case NOSTALGIA:
                name = "Nostalgia";
                break;
            case PIXAR:
                name = "Oslo";
                break;
            case RISE:
                name = "Rise";
                break;
            case ROMANCE:
                name = "Romance";
                break;
            case SAKURA:
                name = "Sakura";
                break;
            case SIERRA:
                name = "Sierra";
                break;
            case SKETCH:
                name = "Sketch";
                break;

            case SKIN_WHITEN:
                name = "Skin Whiten";
                break;

            case SUNRISE:
                name = "Sunrise";
                break;
            case SUNSET2:
                name = "Sundown";
                break;
            case SUTRO:
                name = "Sutro";
                break;

            case SWEETS:
                name = "Sweets";
                break;
            case TENDER:
                name = "Tender";
                break;
            case TOASTER:
                name = "Toaster";
                break;
            case VALENCIA2:
                name = "Copenhagen";
                break;
            case WALDEN2:
                name = "Athens";
                break;
            case WARM:
                name = "Warm";
                break;
            case WHITE_CAT:
                name = "White Cat";
                break;
            case XPROII:
                name = "Helsinki";
                break;
            // From here on, the scene types get short codes built from the group's initials plus
            // the index, e.g. PORTRAIT_M10 gives "PM10" and OUTSIDE_S11 gives "OS11"; these are
            // the same types that isSceneFilter accepts.
            case PORTRAIT_B1:
                name = "PB1";
                break;
            case PORTRAIT_B2:
                name = "PB2";
                break;
            case PORTRAIT_B3:
                name = "PB3";
                break;
            case PORTRAIT_M1:
                name = "PM1";
                break;
            case PORTRAIT_M2:
                name = "PM2";
                break;
            case PORTRAIT_M3:
                name = "PM3";
                break;
            case PORTRAIT_M4:
                name = "PM4";
                break;
            case PORTRAIT_M5:
                name = "PM5";
                break;
            case PORTRAIT_M6:
                name = "PM6";
                break;
            case PORTRAIT_M7:
                name = "PM7";
                break;
            case PORTRAIT_M8:
                name = "PM8";
                break;
            case PORTRAIT_M9:
                name = "PM9";
                break;
            case PORTRAIT_M10:
                name = "PM10";
                break;
            case SEASIDE_A1:
                name = "SA1";
                break;
            case SEASIDE_A2:
                name = "SA2";
                break;
            case FOODIE_A1:
                name = "FA1";
                break;
            case FOODIE_A2:
                name = "FA2";
                break;
            case FOODIE_A3:
                name = "FA3";
                break;
            case STILLLIFE_C1:
                name = "SC1";
                break;
            case STILLLIFE_C2:
                name = "SC2";
                break;
            case STILLLIFE_C3:
                name = "SC3";
                break;
            case STILLLIFE_C4:
                name = "SC4";
                break;
            case STILLLIFE_C5:
                name = "SC5";
                break;
            case STILLLIFE_C6:
                name = "SC6";
                break;
            case ARCHITECTURE_M1:
                name = "AM1";
                break;
            case ARCHITECTURE_M2:
                name = "AM2";
                break;
            case ARCHITECTURE_M3:
                name = "AM3";
                break;
            case ARCHITECTURE_M4:
                name = "AM4";
                break;
            case OUTSIDE_V1:
                name = "OV1";
                break;
            case OUTSIDE_V2:
                name = "OV2";
                break;
            case OUTSIDE_V3:
                name = "OV3";
                break;
            case OUTSIDE_S1:
                name = "OS1";
                break;
            case OUTSIDE_S2:
                name = "OS2";
                break;
            case OUTSIDE_S3:
                name = "OS3";
                break;
            case OUTSIDE_S4:
                name = "OS4";
                break;
            case OUTSIDE_S5:
                name = "OS5";
                break;
            case OUTSIDE_S6:
                name = "OS6";
                break;
            case OUTSIDE_S7:
                name = "OS7";
                break;
            case OUTSIDE_S8:
                name = "OS8";
                break;
            case OUTSIDE_S9:
                name = "OS9";
                break;
            case OUTSIDE_S10:
                name = "OS10";
                break;
            case OUTSIDE_S11:
                name = "OS11";
                break;
        }

        // name is assigned on every path because default covers any constant without its own case,
        // which lets the compiler accept the read here.
        return name;
    }


    /**
     * Loads a prebuilt thumbnail from the app's private files directory rather than from assets.
     * The file name comes from the enum constant, lower-cased, plus ".jpg": GRAY_SCALE resolves to
     * <filesDir>/thumbs/gray_scale.jpg and PORTRAIT_B1 to <filesDir>/thumbs/portrait_b1.jpg.
     * Renaming an enum constant therefore changes which file is looked up. A null context or type
     * throws NullPointerException while the path is built.
     */
    public static Bitmap loadThumbnail(Context context, FilterType type) {
        // The "thumbs" directory is resolved through File so that the separator after filesDir is
        // handled, then the file name is joined with a literal "/".
        return BitmapUtil.decodeFile(new File(
                context.getFilesDir().getAbsolutePath(), "thumbs").getAbsolutePath()
                + "/" + type.name().toLowerCase() + ".jpg");
    }

    /**
     * Expands a scene-group key into its filter types, in index order (1, 2, 3 and so on). Keys
     * are matched exactly and are case-sensitive. An unknown key gives an empty list, and so does
     * null, because each test calls equals on the literal. Every call returns a new list, so
     * callers may change it without affecting later calls.
     */
    public static ArrayList<FilterType> getFiltersByGroup(String group) {
        // The list is created before the key checks so that the unmatched case still returns an
        // empty list rather than null.
        ArrayList<FilterType> types = new ArrayList<>();
        // Each key selects a single branch, so no type appears twice in one result and each scene
        // type belongs to exactly one key.
        if ("portrait_b".equals(group)) {
            types.add(FilterType.PORTRAIT_B1);
            types.add(FilterType.PORTRAIT_B2);
            types.add(FilterType.PORTRAIT_B3);
        } else if ("portrait_m".equals(group)) {
            types.add(FilterType.PORTRAIT_M1);
            types.add(FilterType.PORTRAIT_M2);
            types.add(FilterType.PORTRAIT_M3);
            types.add(FilterType.PORTRAIT_M4);
            types.add(FilterType.PORTRAIT_M5);
            types.add(FilterType.PORTRAIT_M6);
            types.add(FilterType.PORTRAIT_M7);
            types.add(FilterType.PORTRAIT_M8);
            types.add(FilterType.PORTRAIT_M9);
            types.add(FilterType.PORTRAIT_M10);
        } else if ("seaside_a".equals(group)) {
            types.add(FilterType.SEASIDE_A1);
            types.add(FilterType.SEASIDE_A2);
        } else if ("foodie_a".equals(group)) {
            types.add(FilterType.FOODIE_A1);
            types.add(FilterType.FOODIE_A2);
            types.add(FilterType.FOODIE_A3);
        } else if ("stilllife_c".equals(group)) {
            types.add(FilterType.STILLLIFE_C1);
            types.add(FilterType.STILLLIFE_C2);
            types.add(FilterType.STILLLIFE_C3);
            types.add(FilterType.STILLLIFE_C4);
            types.add(FilterType.STILLLIFE_C5);
            types.add(FilterType.STILLLIFE_C6);
        } else if ("architecture_m".equals(group)) {
            types.add(FilterType.ARCHITECTURE_M1);
            types.add(FilterType.ARCHITECTURE_M2);
            types.add(FilterType.ARCHITECTURE_M3);
            types.add(FilterType.ARCHITECTURE_M4);
        } else if ("outside_v".equals(group)) {
            types.add(FilterType.OUTSIDE_V1);
            types.add(FilterType.OUTSIDE_V2);
            types.add(FilterType.OUTSIDE_V3);
        } else if ("season".equals(group)) {
            types.add(FilterType.OUTSIDE_S1);
            types.add(FilterType.OUTSIDE_S2);
            types.add(FilterType.OUTSIDE_S3);
            types.add(FilterType.OUTSIDE_S4);
            types.add(FilterType.OUTSIDE_S5);
            types.add(FilterType.OUTSIDE_S6);
            types.add(FilterType.OUTSIDE_S7);
            types.add(FilterType.OUTSIDE_S8);
            types.add(FilterType.OUTSIDE_S9);
            types.add(FilterType.OUTSIDE_S10);
            types.add(FilterType.OUTSIDE_S11);
        }
        // Callers can test isEmpty() on the result to detect an unrecognised group key.
        return types;
    }

    /**
     * Reports whether a type is one of the grouped scene filters, meaning whether
     * getFiltersByGroup returns it for some key. A null type throws NullPointerException at the
     * switch.
     */
    public static boolean isSceneFilter(FilterType type) {
        // Starts as false, and the default branch sets false again, so any type not listed below,
        // including STORE and NONE, reports false.
        boolean ret = false;
        switch (type) {
            default:
                ret = false;
                break;
            // The case labels fall through to a single assignment. This list must match the union
            // of all getFiltersByGroup branches: 3 + 10 + 2 + 3 + 6 + 4 + 3 + 11 = 42 types.
            case PORTRAIT_B1:
            case PORTRAIT_B2:
            case PORTRAIT_B3:
            case PORTRAIT_M1:
            case PORTRAIT_M2:
            case PORTRAIT_M3:
            case PORTRAIT_M4:
            case PORTRAIT_M5:
            case PORTRAIT_M6:
            case PORTRAIT_M7:
            case PORTRAIT_M8:
            case PORTRAIT_M9:
            case PORTRAIT_M10:
            case SEASIDE_A1:
            case SEASIDE_A2:
            case FOODIE_A1:
            case FOODIE_A2:
            case FOODIE_A3:
            case STILLLIFE_C1:
            case STILLLIFE_C2:
            case STILLLIFE_C3:
            case STILLLIFE_C4:
            case STILLLIFE_C5:
            case STILLLIFE_C6:
            case ARCHITECTURE_M1:
            case ARCHITECTURE_M2:
            case ARCHITECTURE_M3:
            case ARCHITECTURE_M4:
            case OUTSIDE_V1:
            case OUTSIDE_V2:
            case OUTSIDE_V3:
            case OUTSIDE_S1:
            case OUTSIDE_S2:
            case OUTSIDE_S3:
            case OUTSIDE_S4:
            case OUTSIDE_S5:
            case OUTSIDE_S6:
            case OUTSIDE_S7:
            case OUTSIDE_S8:
            case OUTSIDE_S9:
            case OUTSIDE_S10:
            case OUTSIDE_S11:
                ret = true;
                break;
        }
        // True only for the 42 types above. For example, PORTRAIT_M4 returns true and GRAY_SCALE
        // takes the default path and returns false.
        return ret;
    }
}
