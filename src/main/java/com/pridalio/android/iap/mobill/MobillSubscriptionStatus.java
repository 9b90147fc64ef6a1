/*
 * Wraps one subscription-status JSON object and exposes read-only typed accessors over it. Each
 * getter turns an absent or JSON-null key into null for strings and 0 for numbers. getExtras
 * collects every key not listed in KNOWN_KEYS. Equality, hashing and toString all use the JSON
 * text captured at construction, so two instances are equal only when that serialized text matches
 * exactly.
 */
package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobillSubscriptionStatus {

    private static final String STORE_CODE_KEY = "channel";
    private static final String MARKET_ID_KEY = "marketId";
    private static final String USER_ID_KEY = "userId";
    private static final String PAYMENT_SEQUENCE_KEY = "paymentSeq";
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String PRODUCT_SEQUENCE_KEY = "productSeq";
    private static final String PRODUCT_TYPE_KEY = "productType";
    private static final String PAYMENT_ID_KEY = "paymentId";
    private static final String ORIGINAL_PAYMENT_ID_KEY = "originalPaymentId";
    private static final String ACCESS_TOKEN_KEY = "accessToken";
    private static final String PRICE_KEY = "price";
    private static final String PRICE_CURRENCY_CODE_KEY = "currency";
    private static final String PURCHASE_TYPE_KEY = "specialPurchaseType";
    private static final String PURCHASE_TIME_KEY = "purchaseTimeMillis";
    private static final String EXPIRY_TIME_KEY = "expiryTimeMillis";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";
    private static final String SUBSCRIPTION_STATUS_KEY = "referenceStatus";

    /**
     * Keys listed here are excluded from getExtras; a new field that gets its own key constant
     * must be added here too, or it will also appear among the extras.
     */
    private static final List<String> KNOWN_KEYS;
    static {
        KNOWN_KEYS = Arrays.asList(
                STORE_CODE_KEY,
                MARKET_ID_KEY,
                USER_ID_KEY,
                PAYMENT_SEQUENCE_KEY,
                PRODUCT_ID_KEY,
                PRODUCT_SEQUENCE_KEY,
                PRODUCT_TYPE_KEY,
                PAYMENT_ID_KEY,
                ORIGINAL_PAYMENT_ID_KEY,
                ACCESS_TOKEN_KEY,
                PRICE_KEY,
                PRICE_CURRENCY_CODE_KEY,
                PURCHASE_TYPE_KEY,
                PURCHASE_TIME_KEY,
                EXPIRY_TIME_KEY,
                DEVELOPER_PAYLOAD_KEY,
                SUBSCRIPTION_STATUS_KEY
        );
    }

    /**
     * Snapshot of the text taken at construction. The json field holds the caller's object itself,
     * not a copy, so later changes to it show in the getters and toJsonString but not in equals,
     * hashCode or toString.
     */
    private final String rawJson;

    private final JSONObject json;

    MobillSubscriptionStatus(JSONObject json) {
        this.rawJson = json.toString();
        this.json = json;
    }

    MobillSubscriptionStatus(String jsonData) throws JSONException {
        this(new JSONObject(jsonData));
    }

    public String getStoreCode() {
        return json.isNull(MARKET_ID_KEY) ?
                null : json.optString(MARKET_ID_KEY, null);
    }

    public String getUserId() {
        // isNull is true both for a missing key and for JSON null, so either one yields null; the
        // check comes first because optString would turn JSON null into the text "null".
        return json.isNull(USER_ID_KEY) ?
                null : json.optString(USER_ID_KEY, null);
    }

    public String getPaymentSequence() {
        // optString converts non-string values to text, so a numeric paymentSeq of 123 comes back
        // as "123".
        return json.isNull(PAYMENT_SEQUENCE_KEY) ?
                null : json.optString(PAYMENT_SEQUENCE_KEY, null);
    }

    public String getProductId() {
        return json.isNull(PRODUCT_ID_KEY) ?
                null : json.optString(PRODUCT_ID_KEY, null);
    }

    public String getProductSeq() {
        return json.isNull(PRODUCT_SEQUENCE_KEY) ?
                null : json.optString(PRODUCT_SEQUENCE_KEY, null);
    }

    public String getProductType() {
        return json.isNull(PRODUCT_TYPE_KEY) ?
                null : json.optString(PRODUCT_TYPE_KEY, null);
    }

    public String getPaymentId() {
        return json.isNull(PAYMENT_ID_KEY) ?
                null : json.optString(PAYMENT_ID_KEY, null);
    }

    public String getOriginalPaymentId() {
        return json.isNull(ORIGINAL_PAYMENT_ID_KEY) ?
                null : json.optString(ORIGINAL_PAYMENT_ID_KEY, null);
    }

    public String getAccessToken() {
        return json.isNull(ACCESS_TOKEN_KEY) ?
                null : json.optString(ACCESS_TOKEN_KEY, null);
    }

    public float getPrice() {
        // optDouble also parses numeric strings such as "1.99", and anything it cannot convert
        // falls back to 0, so a return of 0 cannot tell a zero price from a missing or unparsable
        // one.
        return json.isNull(PRICE_KEY) ?
                0F : (float)json.optDouble(PRICE_KEY, 0);
    }

    public String getPriceCurrencyCode() {
        return json.isNull(PRICE_CURRENCY_CODE_KEY) ?
                null : json.optString(PRICE_CURRENCY_CODE_KEY, null);
    }

    public String getPurchaseType() {
        return json.isNull(PURCHASE_TYPE_KEY) ?
                null : json.optString(PURCHASE_TYPE_KEY, null);
    }

    public long getPurchaseTime() {
        // Missing, null or unconvertible values all give 0L, so callers should treat 0 as "no time
        // recorded".
        return json.isNull(PURCHASE_TIME_KEY) ?
                0L : json.optLong(PURCHASE_TIME_KEY, 0L);
    }

    public long getExpiryTime() {
        return json.isNull(EXPIRY_TIME_KEY) ?
                0L : json.optLong(EXPIRY_TIME_KEY, 0L);
    }

    public String getDeveloperPayload() {
        return json.isNull(DEVELOPER_PAYLOAD_KEY) ?
                null : json.optString(DEVELOPER_PAYLOAD_KEY, null);
    }

    public String getSubscriptionStatus() {
        return json.isNull(SUBSCRIPTION_STATUS_KEY) ?
                null : json.optString(SUBSCRIPTION_STATUS_KEY, null);
    }

    /**
     * Returns null, not an empty map, when every key is known, so callers must check for null. For
     * example, {"userId":"u1","promo":"x"} gives {promo=x}. The map is a HashMap, so the JSON key
     * order is not kept.
     */
    public Map<String, String> getExtras() throws JSONException {
        Map<String, String> extras = null;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!KNOWN_KEYS.contains(key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, json.getString(key));
            }
        }
        return extras;
    }

    /**
     * Formats the live json, not rawJson, and returns null after printing the stack trace if
     * formatting fails.
     */
    public String toJsonString(int indentSpaces) {
        try {
            return json.toString(indentSpaces);
        }
        catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same snapshot that equals compares, which keeps the two methods consistent
        // with each other.
        return rawJson.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MobillSubscriptionStatus status = (MobillSubscriptionStatus) obj;
        // The comparison is on text, so objects with equal content but differently serialized text
        // are unequal.
        return TextUtils.equals(rawJson, status.rawJson);
    }

    @Override
    public String toString() {
        return "MobillSubscriptionStatus: " + rawJson;
    }

}
