package com.pridalio.android;

/**
 * The server environment a library talks to.
 */
public enum ServiceZone {
    REAL,
    ALPHA,
    BETA;

    /**
     * Returns the zone with exactly this name, or the fallback when the name is null or names no
     * zone.
     */
    public static ServiceZone toServiceZone(String name, ServiceZone fallback) {
        for (ServiceZone zone : values()) {
            // name() is never null, so a null name falls through to the fallback; matching is
            // case-sensitive.
            if (zone.name().equals(name)) {
                return zone;
            }
        }
        return fallback;
    }
}
