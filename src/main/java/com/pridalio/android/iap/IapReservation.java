/*
 * Holds the five values needed to reserve a payment for a product: product type, product ID,
 * payment sequence, user ID and access token. A Builder from newBuilder collects them. Its build
 * method checks each one for null or empty before calling the private constructor. toJsonObject
 * writes the five fields into a flat object, which the string methods and toString reuse.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 예약 결제에 필요한 정보를 나타내는 클래스
 */
public class IapReservation {

    private final String productType;

    private final String productId;

    /**
     * Named paymentSeq here and in the JSON key, but filled from the builder's paymentSequence
     * field.
     */
    private final String paymentSeq;

    private final String userId;

    private final String accessToken;

    /**
     * Does no checks of its own; build validates the values before calling it.
     */
    private IapReservation(String productType, String productId, String paymentSeq, String userId, String accessToken) {
        this.productType = productType;
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public JSONObject toJsonObject() throws JSONException {
        // Keys are inline literals, and the payment sequence goes out under the key paymentSeq.
        return new JSONObject()
                .putOpt("productType", productType)
                .putOpt("productId", productId)
                .putOpt("paymentSeq", paymentSeq)
                .putOpt("userId", userId)
                .putOpt("accessToken", accessToken);
    }

    public String toJsonString() {
        try {
            // Prints and swallows a JSONException, then returns null.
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
        // Prints "IapReservation: null" if serialization fails.
        return "IapReservation: " + toJsonPrettyString();
    }

    public static class Builder {
        private String productType;

        private String productId;

        private String paymentSequence;

        private String userId;

        private String accessToken;

        /**
         * Private, so builders come only from newBuilder.
         */
        private Builder() {

        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public IapReservation build() {
            // All five fields are required and checked in this order before the constructor runs;
            // none of the setters reject anything on their own.
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken, "Access token cannot be null or empty.");

            return new IapReservation(productType, productId, paymentSequence, userId, accessToken);
        }
    }
}
