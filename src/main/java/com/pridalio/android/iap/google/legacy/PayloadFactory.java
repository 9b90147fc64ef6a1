package com.pridalio.android.iap.google.legacy;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.google.payload.PurchasePayload;
import com.pridalio.android.util.TextUtil;

import org.json.JSONException;

/**
 * Reads the developer payload the old SDK stored with its purchases (see {@link LegacyDatabase}).
 */
public class PayloadFactory {

    /**
     * Static helpers only.
     */
    private PayloadFactory() {
    }

    /**
     * A payload that carries its own price, or null when the purchase has no such payload.
     */
    public static PurchasePayload fromPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        // A null or empty payload returns null before any parsing.
        if (TextUtil.isEmpty(payload)) {
            return null;
        }
        try {
            return new LegacyPurchase(payload);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A payload that names only the user, priced with the given store price; null when the
     * purchase has no such payload.
     */
    public static PurchasePayload fromPurchase(Purchase purchase, long priceMicros, String currency) {
        String payload = purchase.getDeveloperPayload();
        if (TextUtil.isEmpty(payload)) {
            return null;
        }
        try {
            // Price and currency come from the store, since this payload names only the user.
            return new LegacyConsumable(payload, priceMicros, currency);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
