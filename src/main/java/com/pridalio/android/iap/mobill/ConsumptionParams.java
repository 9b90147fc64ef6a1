/*
 * Holds the payment sequence, access token and optional headers for a consume request; because the
 * constructor is private, instances come from the nested Builder. Setters return the builder for
 * chaining, and build validates the sequence and token before creating the instance.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

public class ConsumptionParams {
    private final String paymentSequence;
    private final String accessToken;
    private final Map<String, String> headers;

    private ConsumptionParams(String paymentSequence, String accessToken, Map<String, String> headers) {
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
        this.headers = headers;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The map is kept by reference, not copied, and is null when setHeaders was never called.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String paymentSequence;
        private String accessToken;
        private Map<String, String> headers;

        private Builder() {
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Sequence and token go through Validate.notNullOrEmpty, but headers do not, so a request
         * without extra headers is allowed.
         */
        public ConsumptionParams build() {
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken, "Access token cannot be null or empty.");

            return new ConsumptionParams(paymentSequence, accessToken, headers);
        }
    }
}
