/*
 * Builds the POST request that changes a purchase's status. The constructor hands the app key and
 * caller headers to the superclass, then derives the endpoint URL and serializes the JSON body
 * once, and the two getters return those precomputed values.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeStatusRequest extends MobillPostRequest {

    private static final String VERSION = "v2.1";

    private final URL url;

    private final String body;

    ChangeStatusRequest(URL serverUrl,
                        String appKey,
                        ChangeStatusParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        Uri.Builder builder = Uri.parse(serverUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(VERSION)
                .appendPath("payments")
                .appendPath("change");
        Uri uri = builder.build();

        this.url = new URL(uri.toString());
        this.body = buildBody(params);
    }

    private String buildBody(ChangeStatusParams params) throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so a missing token or status is left out of the body rather
        // than sent as JSON null.
        json.putOpt("accessToken", params.getAccessToken());
        json.putOpt("status", params.getPurchaseStatus());
        return json.toString();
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
