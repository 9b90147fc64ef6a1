/*
 * Describes the POST that queries a user's consumable purchases in one market. The constructor
 * builds the payments/consumable URL from the base URL and serialises marketId, a fixed channel
 * value and the user ID into JSON. Both results are stored and returned unchanged by getUrl and
 * getBody, which RequestSigner concatenates when it signs a POST.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumablePurchasesRequest extends MobillPostRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    ConsumablePurchasesRequest(URL baseUrl,
                               String appId,
                               String marketId,
                               QueryConsumablePurchasesParams params)
            throws MalformedURLException, JSONException {
        super(appId, params.getHeaders());

        // Produces <base>/sdk/v2.1/payments/consumable; marketId travels in the body, not in the
        // path.
        Uri uri = Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("consumable")
                .build();
        this.url = new URL(uri.toString());

        this.body = buildBody(marketId, params);
    }

    /**
     * Each putOpt omits its key when the value is null, so a missing marketId or user ID simply
     * disappears from the JSON instead of being sent as null.
     */
    private static String buildBody(String marketId, QueryConsumablePurchasesParams params) throws JSONException {
        JSONObject body = new JSONObject();

        body.putOpt("marketId", marketId);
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
