/*
 * Describes a GET for a market's product list. The whole request lives in the URL: the market ID
 * is a path segment and a target query parameter selects the product set. No body is built.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

class ProductDetailsRequest extends MobillGetRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;

    ProductDetailsRequest(URL baseUrl,
                          String appId,
                          String marketId,
                          QueryProductDetailsParams params)
            throws MalformedURLException {
        super(appId, params.getHeaders());

        // appendPath encodes marketId, so a slash in it becomes %2F rather than a new segment; the
        // result looks like <base>/sdk/v2.1/products/<marketId>?target=USE.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("products")
                .appendPath(marketId)
                .appendQueryParameter("target", params.isActivated() ? "USE" : "ALL")
                .build();
        this.url = new URL(uri.toString());
    }

    @Override
    public URL getUrl() {
        return url;
    }
}
