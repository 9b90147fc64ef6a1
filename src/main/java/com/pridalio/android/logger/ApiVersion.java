/*
 * Defines the log API versions as singletons that register themselves, by their string, in a
 * shared map as they are built. The constructor is private and only three instances exist, so
 * valueOf can resolve only those three strings. Equality and hashing use the string alone.
 */
package com.pridalio.android.logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ApiVersion {

    /**
     * Declared before the constants on purpose: static fields initialize top to bottom, and each
     * constant's constructor writes to this map.
     */
    private static final ConcurrentMap<String, ApiVersion> REGISTRY = new ConcurrentHashMap<>();

    public static final ApiVersion V1 = new ApiVersion("v1");
    public static final ApiVersion V2 = new ApiVersion("v2");
    public static final ApiVersion V3 = new ApiVersion("v3");

    private final String value;

    private ApiVersion(String value) {
        this.value = value;
        if (REGISTRY.putIfAbsent(value, this) != null) {
            throw new IllegalStateException("API version " + value + " has already benn defined.");
        }
    }

    public String name() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        if (this == obj) return true;

        ApiVersion that = (ApiVersion) obj;
        return this.value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Lowercases the input before lookup, so "V2" resolves to V2; a name that was never registered
     * throws IllegalArgumentException.
     */
    public static ApiVersion valueOf(String value) {
        ApiVersion result = REGISTRY.get(value.toLowerCase());

        if (result == null) {
            throw new IllegalArgumentException("Unknown version constant [" + value + "].");
        }
        return result;
    }
}
