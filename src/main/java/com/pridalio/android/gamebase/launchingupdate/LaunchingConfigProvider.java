package com.pridalio.android.gamebase.launchingupdate;

/**
 * Supplies per-request values: the user id, the access token and the cache time (the last time a
 * notice was checked) used by the launching requests.
 */
public interface LaunchingConfigProvider {
    String getAccessToken();
    String getUserId();
    long getCacheTimeMillis();
}
