/*
 * Reads the "result" object of a product-details reply: app sequence number, app ID, whether the
 * app is in use, and the product list. Scalar getters return defaults for absent or JSON-null
 * keys. getProductList throws when the list is malformed.
 */
package com.pridalio.android.iap.mobill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QueryProductDetailsResult {
    private static final String APP_SEQ_KEY = "appSeq";
    private static final String APP_ID_KEY = "appId";
    private static final String APP_USING_STATUS_KEY = "appUsingStatus";

    private final String rawJson;
    private final JSONObject jsonObject;

    QueryProductDetailsResult(JSONObject jsonObject) {
        // Snapshot taken at construction, so toString shows the JSON as received even if
        // jsonObject is later modified.
        this.rawJson = jsonObject.toString();
        this.jsonObject = jsonObject;
    }

    QueryProductDetailsResult(String body) throws JSONException {
        // Throws JSONException when body is not a JSON object.
        this(new JSONObject(body));
    }

    long getAppSeq() {
        // Absent or null gives 0; optLong also returns 0 for a value that cannot be read as a
        // number.
        return jsonObject.isNull(APP_SEQ_KEY) ? 0 : jsonObject.optLong(APP_SEQ_KEY, 0);
    }

    String getAppId() {
        return jsonObject.isNull(APP_ID_KEY) ? null : jsonObject.optString(APP_ID_KEY, null);
    }

    boolean isAppInUse() {
        String status = jsonObject.isNull(APP_USING_STATUS_KEY)
                ? null : jsonObject.optString(APP_USING_STATUS_KEY, null);
        // Match ignores case: "use" or "Use" give true, while a missing, null or any other status
        // gives false.
        return status != null && status.equalsIgnoreCase("USE");
    }

    List<MobillProductDetails> getProductList() throws JSONException {
        // Throws JSONException if productList is missing or not an array; getJSONObject also
        // throws for an element that is not an object.
        JSONArray array = jsonObject.getJSONArray("productList");

        List<MobillProductDetails> list = new ArrayList<>();
        // Products keep the array's order.
        for (int i = 0; i < array.length(); i++) {
            JSONObject element = array.getJSONObject(i);
            if (element != null) {
                list.add(new MobillProductDetails(element));
            }
        }

        return list;
    }

    @Override
    public String toString() {
        return "QueryProductDetailsResult: " + rawJson;
    }
}
