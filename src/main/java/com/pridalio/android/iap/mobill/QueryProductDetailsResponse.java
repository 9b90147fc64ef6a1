/*
 * Wraps a product-details reply and hands the object under "result" to QueryProductDetailsResult.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

class QueryProductDetailsResponse extends MobillResponse {
    QueryProductDetailsResponse(String body) throws JSONException {
        super(body);
    }

    QueryProductDetailsResult getResult() throws JSONException {
        JSONObject wrappedJson = getRoot();
        // Throws JSONException when "result" is missing or not a JSON object.
        return new QueryProductDetailsResult(wrappedJson.getJSONObject("result"));
    }
}
