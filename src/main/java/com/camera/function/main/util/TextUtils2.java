/*
 * String helpers for display: turning underscore- or dash-separated names into capitalized words,
 * and printing a float with one decimal place.
 */
package com.camera.function.main.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TextUtils2 {
    /**
     * Treats '_' and '-' as spaces and drops empty words, so runs of separators collapse. A
     * leading ASCII a–z is upper-cased by subtracting 32; other first characters are left
     * unchanged. For example, "front_camera--hdr" becomes "Front Camera Hdr".
     */
    public static String toTitleCase(String text) {
        text = text.replace('_', ' ');
        text = text.replace('-', ' ');
        StringBuilder builder = new StringBuilder();
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() != 0) {
                char[] chars = words[i].toCharArray();
                if ('`' < chars[0]) {
                    if (chars[0] < '{') {
                        chars[0] = ((char) (chars[0] - ' '));
                    }
                }
                if (i == words.length - 1) {
                    builder.append(String.valueOf(chars));
                } else {
                    builder.append(String.valueOf(chars));
                    builder.append(" ");
                }
            }
        }
        return builder.toString();
    }

    public static String formatFloat(float value) {
        // BigDecimal(float) keeps the exact binary value before HALF_UP rounding to one place:
        // 2.25f is exact and gives "2.3", and -2.25f gives "-2.3".
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toString();
    }
}
