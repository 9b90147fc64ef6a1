/*
 * Describes the POST that asks for a user's active purchases. The constructor fixes the endpoint
 * URL and the JSON body once, and getUrl and getBody return those same stored values.
 * RequestSigner's POST overload signs getUrl() followed by getBody(), so both values stay fixed
 * after construction.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ActivePurchasesRequest extends MobillPostRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    ActivePurchasesRequest(URL baseUrl, String appId, QueryActivatedPurchasesParams params)
            throws MalformedURLException, JSONException {
        super(appId, params.getHeaders());

        // Segments are appended after any path already in baseUrl, giving
        // <base>/sdk/v2.1/payments/activePurchaseList; a MalformedURLException from the URL
        // conversion leaves the constructor.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("activePurchaseList")
                .build();
        this.url = new URL(uri.toString());

        this.body = buildBody(params);
    }

    /**
     * putOpt skips null values, so a null user ID yields a body holding only userChannel.
     */
    private static String buildBody(QueryActivatedPurchasesParams params) throws JSONException {
        JSONObject body = new JSONObject();

        body.putOpt("userChannel", "GF");
        body.putOpt("userKey", params.getUserId());

        return body.toString();
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getBody() {
        return body;
    }
}
