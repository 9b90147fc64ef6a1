/*
 * Describes the POST that reserves a product before payment. The product ID goes into the URL
 * path. The body carries the user, price, currency, product, location and developer payload,
 * followed by any caller-supplied extras. Both values are built once in the constructor and
 * returned unchanged by getUrl and getBody.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ReservationRequest extends MobillPostRequest {
    private static final String API_VERSION = "v2.1";
    private static final String RESERVE = "reserve";
    private static final String USER_CHANNEL = "GF";

    private final URL url;
    private final String body;

    ReservationRequest(URL baseUrl, String appId, String productId, ReservationParams params)
            throws MalformedURLException, JSONException {
        super(appId, params.getHeaders());

        // Produces <base>/sdk/v2.1/reserve/<productId>, with productId path-encoded; the body
        // separately carries params' own product ID.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath(RESERVE)
                .appendPath(productId)
                .build();
        this.url = new URL(uri.toString());

        this.body = buildBody(params);
    }

    private static String buildBody(ReservationParams params) throws JSONException {
        JSONObject body = new JSONObject();

        // Null standard values are left out through putOpt.
        body.putOpt("userChannel", USER_CHANNEL);
        body.putOpt("userKey", params.getUserId());
        body.putOpt("price", params.getPrice());
        body.putOpt("currency", params.getPriceCurrencyCode());
        body.putOpt("productId", params.getProductId());
        body.putOpt("location", params.getCountryCode());
        body.putOpt("developerPayload", params.getDeveloperPayload());

        Map<String, String> extras = params.getExtras();
        // Extras are written after the standard fields, and put replaces an existing key, so an
        // extra named "price" or "userKey" overrides that field. An extra whose value is null
        // removes the key.
        if (extras != null) {
            for (String key : extras.keySet()) {
                body.put(key, extras.get(key));
            }
        }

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
