package com.pridalio.android.iap.mobill;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing the user's subscription statuses: "result" is a JSON array of objects.
 */
class SubscriptionsStatusResponse extends MobillResponse {
    SubscriptionsStatusResponse(String body) throws JSONException {
        super(body);
    }

    List<MobillSubscriptionStatus> getData() throws JSONException {
        // Throws JSONException when "result" is missing or not an array.
        JSONArray array = getRoot().getJSONArray("result");
        List<MobillSubscriptionStatus> list = new ArrayList<>();
        // One element that is not an object throws for the whole list. An empty array gives an
        // empty list.
        for (int i = 0; i < array.length(); i++) {
            list.add(new MobillSubscriptionStatus(array.getJSONObject(i)));
        }
        return list;
    }
}
