package com.pridalio.android.iap.google.transaction;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Transaction {

    private final String productId;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    Transaction(String productId) {
        this.productId = productId;
    }

    public abstract String getProductType();
    public abstract String getObfuscatedAccountId();

    public String getProductId() {
        return productId;
    }

    /**
     * A null argument gives false, because `equals` is called on the subclass's own value.
     */
    public boolean matchesObfuscatedAccountId(String accountId) {
        return getObfuscatedAccountId().equals(accountId);
    }

    /**
     * `putOpt` omits any null value, so a missing field is absent rather than written as null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("productType", getProductType())
                .putOpt("productId", productId)
                .putOpt("obfuscatedAccountId", getObfuscatedAccountId())
                ;
    }

    /**
     * Prints the stack trace and returns null if serialization fails.
     */
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toPrettyJsonString() {
        try {
            // Same as `toJsonString`, but indented two spaces per level.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
