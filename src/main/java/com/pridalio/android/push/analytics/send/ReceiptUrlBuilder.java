/*
 * Builds the receipt endpoint for an app key: the host follows the service zone, a system property
 * may replace both scheme and host, and a fixed path carries the app key.
 */
package com.pridalio.android.push.analytics.send;

import android.net.Uri;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.analytics.queue.HttpsUrlConverter;

public class ReceiptUrlBuilder {
    private static final String SCHEME = "https";

    private ReceiptUrlBuilder() {
    }

    static String buildReceiptUrl(String appKey, ServiceZone zone) {
        // Any zone other than ALPHA or BETA, including null, gets the production host.
        String authority = CollectorHosts.PRODUCTION_HOST;
        if (zone == ServiceZone.ALPHA) {
            authority = CollectorHosts.ALPHA_HOST;
        } else if (zone == ServiceZone.BETA) {
            authority = CollectorHosts.BETA_HOST;
        }

        Uri.Builder builder = new Uri.Builder()
                .scheme(SCHEME)
                .authority(authority);
        // The push server setting (see PushApiUrls) points the collector at the same local server.
        String server = System.getProperty("com.pridalio.android.push.server");
        // When the property is set, its scheme and authority replace both defaults, and the path
        // below is appended to that server.
        if (server != null) {
            Uri uri = Uri.parse(server);
            builder.scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
        }
        builder
                .appendPath("push")
                .appendPath("v2.0")
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts");
        return HttpsUrlConverter.upgradeToHttpsIfNeeded(builder.build().toString());
    }
}
