/*
 * Classifies a zone-type text, ignoring case, as real (primary) or alpha or beta (secondary). Null
 * or any other text matches none of them, so isValidZoneType is false for it.
 */
package com.pridalio.android.gamebase.base;

/**
 * The server zones: "real" (the primary one) and "alpha" and "beta" (the secondary ones).
 */
public final class ZoneTypeUtils {
    private static final String ALPHA = "alpha";
    private static final String BETA = "beta";
    private static final String REAL = "real";

    private ZoneTypeUtils() {
    }

    public static boolean isAlphaZone(String zoneType) {
        return ALPHA.equalsIgnoreCase(zoneType);
    }

    public static boolean isBetaZone(String zoneType) {
        return BETA.equalsIgnoreCase(zoneType);
    }

    public static boolean isPrimaryZoneType(String zoneType) {
        return REAL.equalsIgnoreCase(zoneType);
    }

    public static boolean isSecondaryZoneType(String zoneType) {
        // For example, "BETA" is secondary and "Real" is primary.
        return isAlphaZone(zoneType) || isBetaZone(zoneType);
    }

    public static boolean isValidZoneType(String zoneType) {
        return isPrimaryZoneType(zoneType) || isSecondaryZoneType(zoneType);
    }
}
