/*
 * Builds a consumable purchase payload entirely from a legacy Base64-encoded JSON payload. The
 * top-level priceMicros and currency keys supply the price, and the consumable parsing supplies
 * the userSession user ID.
 */
package com.pridalio.android.iap.google.legacy;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

class LegacyPurchase extends LegacyConsumable {

    public LegacyPurchase(String payload) throws JSONException {
        this(
                new JSONObject(
                        new String(Base64.decode(payload, Base64.NO_WRAP))));
    }

    private LegacyPurchase(JSONObject payloadObject) throws JSONException {
        // The decoded object is passed on as it is, so it must also contain userSession.userId.
        super(
                payloadObject,
                payloadObject.getLong("priceMicros"),
                payloadObject.getString("currency"));
    }
}
