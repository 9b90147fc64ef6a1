/*
 * Parses a change-status reply body by handing it entirely to the shared response superclass.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

class ChangeStatusResponse extends MobillResponse {

    ChangeStatusResponse(String body) throws JSONException {
        super(body);
    }

}
