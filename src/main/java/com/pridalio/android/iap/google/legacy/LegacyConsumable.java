/*
 * Builds a consumable purchase payload from a legacy Base64-encoded JSON payload. The payload is
 * decoded and parsed, the user ID is read from its nested userSession object, and the price and
 * currency come from the caller. A malformed payload or a missing key raises JSONException.
 */
package com.pridalio.android.iap.google.legacy;

import android.util.Base64;

import com.pridalio.android.iap.google.payload.UnreservedPurchasePayload;

import org.json.JSONException;
import org.json.JSONObject;

class LegacyConsumable extends UnreservedPurchasePayload {

    LegacyConsumable(String payload, long priceMicros, String currency) throws JSONException {
        // Decoding and parsing happen inside the this(...) arguments because a constructor call
        // must be the first statement.
        this(
                new JSONObject(
                        new String(Base64.decode(payload, Base64.NO_WRAP))),
                priceMicros,
                currency);
    }

    LegacyConsumable(JSONObject payloadObject, long priceMicros, String currency)
            throws JSONException {
        this(
                priceMicros,
                currency,
                new UserSession(payloadObject.getJSONObject("userSession")));
    }

    private LegacyConsumable(long priceMicros, String currency, UserSession userSession) {
        // The product type is always the literal CONSUMABLE.
        super("CONSUMABLE", priceMicros, currency, userSession.getUserId());
    }

    private static class UserSession {

        private final String userId;

        UserSession(JSONObject userSessionObject) throws JSONException {
            userId = userSessionObject.getString("userId");
        }

        String getUserId() {
            return userId;
        }
    }
}
