/*
 * Parses a consumption reply body by handing it entirely to the shared response superclass.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

class ConsumptionResponse extends MobillResponse {

    ConsumptionResponse(String body) throws JSONException {
        super(body);
    }

}
