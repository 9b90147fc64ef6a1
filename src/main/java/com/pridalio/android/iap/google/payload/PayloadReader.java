package com.pridalio.android.iap.google.payload;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.util.TextUtil;

import org.json.JSONException;

/**
 * Reads the Base64 JSON payload an earlier SDK stored as a purchase's developer payload.
 */
public class PayloadReader {

    private PayloadReader() {
    }

    /**
     * A payload with an app key and a payment sequence is reserved; one with a price is
     * unreserved.
     *
     * @return the payload, or null when the purchase has none or it is neither form.
     */
    public static PurchasePayload readPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // A null or empty payload returns null before any parsing.
        if (TextUtil.isEmpty(payload)) {
            return null;
        }
        try {
            // The reserved form is tried first, so a payload that fits both forms is read as
            // reserved.
            return new ReservedPurchasePayload(payload);
        } catch (JSONException | IllegalArgumentException ignored) {
            // Not the reserved form.
        }
        try {
            return new UnreservedPurchasePayload(payload);
        } catch (JSONException | IllegalArgumentException ignored) {
            // Not the unreserved form either.
        }
        // Parse failures are swallowed, so the caller sees only null.
        return null;
    }
}
