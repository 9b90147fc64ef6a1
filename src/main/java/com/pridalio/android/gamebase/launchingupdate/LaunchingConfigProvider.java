package com.pridalio.android.gamebase.launchingupdate;

/**
 * Supplies per-request values: the cache key and cache time used by the launching requests, and
 * the user id.
 */
public interface LaunchingConfigProvider {
    String getCacheKey();
    String getUserId();
    long getCacheTimeMillis();
}
