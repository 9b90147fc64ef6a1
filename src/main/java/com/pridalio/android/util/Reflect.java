package com.pridalio.android.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers. Members are made accessible, so non-public ones can be reached too; each
 * failure is thrown as the checked reflection exception.
 */
public final class Reflect {

    private Reflect() {
    }

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        // Uses the caller's class loader and runs the class's static initialiser.
        return Class.forName(className);
    }

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        return getMethod(getClass(className), methodName, parameterTypes);
    }

    /**
     * Looks in the class's own methods first, then in the public ones it inherits.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method method;
        try {
            // getDeclaredMethod sees this class's own methods, private ones included; getMethod
            // adds the public methods it inherits.
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            method = clazz.getMethod(methodName, parameterTypes);
        }
        // Without this, calling a non-public method throws IllegalAccessException.
        method.setAccessible(true);
        return method;
    }

    public static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        // Only fields declared by this class itself; an inherited field throws
        // NoSuchFieldException.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }

    public static int getInt(Object target, Field field) throws IllegalAccessException {
        return field.getInt(target);
    }

    public static Object invokeStatic(Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // A null target is what a static method takes; an instance method throws
        // NullPointerException.
        return method.invoke(null, args);
    }

    /**
     * Calls the method of the given class that takes no arguments.
     */
    public static Object invoke(Class<?> clazz, Object target, String methodName)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // No parameter types are given, so only a method without arguments matches.
        return invoke(target, getMethod(clazz, methodName));
    }

    public static Object invoke(Object target, Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }
}
