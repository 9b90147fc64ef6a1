package com.pridalio.android.push.analytics.send;

import android.net.Uri;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.analytics.queue.HttpsUrlConverter;

public class ReceiptUrlBuilder {
    private static final String SCHEME = "https";

    private ReceiptUrlBuilder() {
    }

    static String buildReceiptUrl(String appKey, ServiceZone zone) {
        String authority = CollectorHosts.PRODUCTION_HOST;
        if (zone == ServiceZone.ALPHA) {
            authority = CollectorHosts.ALPHA_HOST;
        } else if (zone == ServiceZone.BETA) {
            authority = CollectorHosts.BETA_HOST;
        }

        Uri.Builder builder = new Uri.Builder()
                .scheme(SCHEME)
                .authority(authority)
                .appendPath("push")
                .appendPath("v2.0")
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts");
        return HttpsUrlConverter.upgradeToHttpsIfNeeded(builder.build().toString());
    }
}
