/*
 * Carries what a purchase flow needs to start: a required product ID, an optional developer
 * payload and optional string extras. The Builder gathers the values and drops null extras. Its
 * build method hands the builder to the private constructor, which checks the product ID. Only the
 * ID and the payload are written to JSON.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제시 필요한 정보를 나타내는 클래스
 */
public class IapPurchaseFlowParams {

    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";

    private final String productId;
    private final String developerPayload;
    /**
     * Null until a non-null extra is added, and getExtras returns this same map, so callers must
     * handle null.
     */
    private final Map<String, String> extras;

    private IapPurchaseFlowParams(Builder builder) {
        Validate.notNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");

        this.productId = builder.productId;
        this.developerPayload = builder.developerPayload;
        // Takes the builder's map as is, so putExtra calls on the same builder after build also
        // change this instance's extras.
        this.extras = builder.extras;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public JSONObject toJsonObject() throws JSONException {
        // putOpt drops a null developer payload; extras are not serialized.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload);
    }

    public String toJsonString() {
        try {
            // Returns null on a JSONException, after printing the stack trace.
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String toJsonPrettyString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "IapPurchaseFlowParams: " + toJsonPrettyString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String developerPayload;
        private Map<String, String> extras;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder putExtra(String key, String value) {
            // A null value is ignored, so it cannot clear a key set earlier: putExtra("a", "x")
            // followed by putExtra("a", null) leaves "x".
            if (value != null) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, value);
            }
            return this;
        }

        public IapPurchaseFlowParams build() {
            return new IapPurchaseFlowParams(this);
        }
    }
}
