package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SubscriptionsStatusRequest extends MobillPostRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    SubscriptionsStatusRequest(URL baseUrl,
                               String appId,
                               QuerySubscriptionsStatusParams params)
            throws MalformedURLException, JSONException {
        super(appId, params.getHeaders());

        // The path is <base>/sdk/v2.1/payments/userSubscriptions, with each segment
        // percent-encoded.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("userSubscriptions")
                .build();
        this.url = new URL(uri.toString());

        this.body = buildBody(params);
    }

    private static String buildBody(QuerySubscriptionsStatusParams params) throws JSONException {
        JSONObject body = new JSONObject();

        body.putOpt("userChannel", "GF");
        body.putOpt("userKey", params.getUserId());
        // Unlike putOpt for null strings, this flag is sent with the user key and lets the server
        // include expired subscriptions.
        body.putOpt("includeExpired", params.isIncludeExpiredSubscriptions());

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
