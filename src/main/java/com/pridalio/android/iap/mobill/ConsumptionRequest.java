/*
 * Builds the POST request that consumes a payment. The constructor hands the app key and caller
 * headers to the superclass, then derives the endpoint URL and serializes the JSON body once, and
 * the getters return those precomputed values.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumptionRequest extends MobillPostRequest {

    private static final String VERSION = "v1";

    private final URL url;

    private final String body;

    ConsumptionRequest(URL serverUrl,
                       String appKey,
                       ConsumptionParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        Uri.Builder builder = Uri.parse(serverUrl.toString()).buildUpon()
                .appendPath(VERSION)
                .appendPath("service")
                .appendPath("consume");
        Uri uri = builder.build();

        this.url = new URL(uri.toString());
        this.body = buildBody(params);
    }

    private String buildBody(ConsumptionParams params) throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so an absent sequence or token is omitted from the body.
        json.putOpt("paymentSeq", params.getPaymentSequence());
        json.putOpt("accessToken", params.getAccessToken());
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
