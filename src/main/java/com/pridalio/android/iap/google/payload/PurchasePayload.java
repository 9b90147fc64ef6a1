package com.pridalio.android.iap.google.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase payload holding the product type and the user ID.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class PurchasePayload {
    // These keys are used both for parsing and for serialization, so renaming one changes the JSON
    // format in both directions.
    private static final String PRODUCT_TYPE = "productType";
    private static final String USER_ID = "userId";

    private final String productType;
    private final String userId;

    PurchasePayload(String productType, String userId) {
        this.productType = productType;
        this.userId = userId;
    }

    // Throws JSONException if "productType" or "userId" is absent.
    PurchasePayload(JSONObject payloadObject) throws JSONException {
        this(payloadObject.getString(PRODUCT_TYPE), payloadObject.getString(USER_ID));
    }

    /**
     * Gets the product type.
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Gets the user ID associated with the purchase.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Produces a JSONObject representation of this {@code PurchasePayload}.
     *
     * @throws JSONException if an error occurs during the creation of the {@code JSONObject}
     */
    protected JSONObject toJson() throws JSONException {
        // putOpt omits a key whose value is null, so a null field disappears from the output
        // instead of appearing as JSON null.
        return new JSONObject()
                .putOpt(PRODUCT_TYPE, productType)
                .putOpt(USER_ID, userId);
    }

    /**
     * Produces a JSON string representation of this {@code PurchasePayload}.
     *
     * @see #toJson()
     */
    public String toJsonString() {
        // Returns null instead of throwing when the JSON cannot be built; callers must handle
        // null.
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Produces a pretty JSON string representation of this {@code PurchasePayload}.
     *
     * @see #toJson()
     */
    public String toPrettyJsonString() {
        try {
            // Indents nested values by two spaces.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
