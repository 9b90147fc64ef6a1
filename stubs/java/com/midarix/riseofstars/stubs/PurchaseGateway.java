package com.midarix.riseofstars.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the gateway's product side (part of the gateway stand-in, not the real service):
 * the product list is the data file's "getGamebaseProducts" body, and a lookup by gamebase product
 * id answers the product of that list (valid or invalid) with that id, or a failure header when
 * there is none.
 */
final class PurchaseGateway {
    static final String PRODUCT_LOOKUP = "getProductWithGamebaseProductId";
    static final int NOT_EXIST_PRODUCT = -4040601;

    private PurchaseGateway() {
    }

    static void answer(final JSONObject data, final String apiId, final JSONObject request, final JSONObject reply)
            throws JSONException {
        if (!PRODUCT_LOOKUP.equals(apiId)) {
            return;
        }
        String gamebaseProductId = request.getJSONObject("parameter").optString("gamebaseProductId");
        JSONObject products = data.optJSONObject("getGamebaseProducts");
        for (String list : new String[]{"products", "invalidProducts"}) {
            JSONArray array = products == null ? null : products.optJSONArray(list);
            for (int i = 0; array != null && i < array.length(); i++) {
                if (gamebaseProductId.equals(array.getJSONObject(i).optString("gamebaseProductId"))) {
                    reply.put("product", array.getJSONObject(i));
                    return;
                }
            }
        }
        reply.put("header", new JSONObject()
                .put("isSuccessful", false)
                .put("resultCode", NOT_EXIST_PRODUCT)
                .put("resultMessage", "No product " + gamebaseProductId + "."));
    }
}
