package com.pridalio.android.gamebase.base;

/**
 * Creates objects of classes named at run time (modules that a build may leave out).
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Object createInstance(String className) throws ReflectiveOperationException {
        // Needs a no-argument constructor. A private one throws IllegalAccessException.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
