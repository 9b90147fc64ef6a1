package com.pridalio.android.util;

/**
 * String helpers that need no Android classes.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        // Null and "" are both empty; a string of spaces is not.
        return text == null || text.length() == 0;
    }

    public static String emptyStringIfNull(String text) {
        return text == null ? "" : text;
    }
}
