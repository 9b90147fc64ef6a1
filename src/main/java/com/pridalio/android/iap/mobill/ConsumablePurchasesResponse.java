package com.pridalio.android.iap.mobill;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing the user's consumable purchases: "result" is a JSON array of objects.
 */
class ConsumablePurchasesResponse extends MobillResponse {
    ConsumablePurchasesResponse(String body) throws JSONException {
        super(body);
    }

    List<MobillPurchase> getData() throws JSONException {
        // Throws JSONException when "result" is missing or not an array.
        JSONArray array = getRoot().getJSONArray("result");
        List<MobillPurchase> list = new ArrayList<>();
        // One element that is not an object throws for the whole list. An empty array gives an
        // empty list.
        for (int i = 0; i < array.length(); i++) {
            list.add(new MobillPurchase(array.getJSONObject(i)));
        }
        return list;
    }
}
