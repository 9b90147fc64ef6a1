package com.pridalio.android.gamebase.base;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Reads constants of classes named at run time (modules that a build may leave out).
 */
public final class MetaDataUtils {
    private MetaDataUtils() {
    }

    /**
     * The text of a class's static field, or null when the class or field is missing.
     */
    public static String getStaticFieldValue(String className, String fieldName, boolean showErrorLog) {
        try {
            // getField finds only public fields, inherited ones included. get(null) needs a static
            // field: an instance field throws, and null is returned.
            Object value = Class.forName(className).getField(fieldName).get(null);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (showErrorLog) {
                Logger.w("MetaDataUtils", "Cannot read " + className + "." + fieldName + " : " + e);
            }
            return null;
        }
    }
}
