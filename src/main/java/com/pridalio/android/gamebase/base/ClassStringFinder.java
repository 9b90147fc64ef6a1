package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.res.Resources;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Finds things by name at run time: the string constants of a class, and the app's resources.
 */
public final class ClassStringFinder {
    private ClassStringFinder() {
    }

    /**
     * The values of the class's public static String fields, in declaration order; an empty list
     * when the class is missing.
     */
    public static List<String> getStringsInClass(String className, boolean showErrorLog) {
        List<String> strings = new ArrayList<>();
        try {
            // getFields sees public fields only, inherited ones included.
            for (Field field : Class.forName(className).getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    // A static field holding null adds a null entry.
                    strings.add((String) field.get(null));
                }
            }
        } catch (ReflectiveOperationException e) {
            if (showErrorLog) {
                Logger.w("ClassStringFinder", "Cannot read the strings of " + className + " : " + e);
            }
        }
        return strings;
    }

    /**
     * The id of the app's resource of that name and type, or 0 when there is none.
     */
    public static int getResourceId(Context context, String name, String type) {
        // 0 is also what getIdentifier gives for no match, so callers test the result with
        // isValidResourceId.
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        // Looks only in the app's own package. type is a resource type such as "drawable" or
        // "string".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isValidResourceId(int resourceId) {
        return resourceId != 0;
    }

    /**
     * Null when the id is not a resource of this app.
     */
    public static String getResourceName(Context context, int resourceId) {
        try {
            return context.getResources().getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
