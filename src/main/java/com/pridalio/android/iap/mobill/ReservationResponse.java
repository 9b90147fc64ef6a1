/*
 * Wraps a reservation reply and exposes its "result" object as a MobillReservation.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;
import org.json.JSONObject;

class ReservationResponse extends MobillResponse {
    ReservationResponse(String body) throws JSONException {
        super(body);
    }

    MobillReservation getReservation() throws JSONException {
        JSONObject wrappedJson = getRoot();
        // Throws JSONException when "result" is missing or not an object.
        return new MobillReservation(wrappedJson.getJSONObject("result"));
    }
}
