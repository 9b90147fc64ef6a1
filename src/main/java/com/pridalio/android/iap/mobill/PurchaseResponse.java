/*
 * Wraps a purchase reply and exposes the object under its "result" key as a MobillPurchase.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResponse extends MobillResponse {
    PurchaseResponse(String body) throws JSONException {
        super(body);
    }

    MobillPurchase getPurchase() throws JSONException {
        JSONObject wrappedJson = getRoot();
        // getJSONObject throws JSONException when "result" is absent or not an object, so callers
        // see a parse failure rather than null.
        return new MobillPurchase(wrappedJson.getJSONObject("result"));
    }
}
