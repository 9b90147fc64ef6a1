/*
 * Picks an endpoint from the service zone, unless a forced endpoint overrides every zone, and
 * appends the version name and path.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Builds the collector's URLs: {@code <endpoint>/<version>/logs} for log batches and
 * {@code <endpoint>/<version>/appkeys/<appKey>/settings} for the logger settings.
 */
public final class UrlBuilder {
    private static final String REAL_ENDPOINT = "https://logs.cloud.example";
    private static final String ALPHA_ENDPOINT = "https://alpha-logs.cloud.example";
    private static final String BETA_ENDPOINT = "https://beta-logs.cloud.example";

    /**
     * Volatile, so a value set on one thread is seen by builds on other threads.
     */
    private static volatile String forcedEndpoint;

    private UrlBuilder() {
    }

    /**
     * Points every service zone at the given endpoint, such as {@code http://127.0.0.1:8080};
     * {@code null} restores the zone endpoints.
     */
    public static void setForcedEndpoint(String endpoint) {
        forcedEndpoint = endpoint;
    }

    public static URL buildUrl(String endpoint, ApiVersion apiVersion) throws MalformedURLException {
        // The endpoint is used exactly as given, so one ending in a slash yields a double slash; a
        // version constant named v1 gives the path v1/logs.
        return new URL(endpoint + "/" + apiVersion.name() + "/logs");
    }

    public static URL buildUrl(ApiVersion apiVersion, ServiceZone serviceZone) throws MalformedURLException {
        return buildUrl(endpointOf(serviceZone), apiVersion);
    }

    public static URL buildSettingsUrl(ApiVersion apiVersion, ServiceZone serviceZone, String appKey)
            throws MalformedURLException {
        // The app key is concatenated without encoding.
        return new URL(endpointOf(serviceZone) + "/" + apiVersion.name() + "/appkeys/" + appKey + "/settings");
    }

    private static String endpointOf(ServiceZone serviceZone) {
        // Read once into a local, so the null check and the return see the same value even if
        // another thread changes it between them.
        String endpoint = forcedEndpoint;
        if (endpoint != null) {
            return endpoint;
        }
        if (serviceZone == ServiceZone.ALPHA) {
            return ALPHA_ENDPOINT;
        }
        if (serviceZone == ServiceZone.BETA) {
            return BETA_ENDPOINT;
        }
        // Any other zone, including null, falls to the real endpoint.
        return REAL_ENDPOINT;
    }
}
