/*
 * Carries the purchase status, access token and optional extra headers for a status-change
 * request, assembled through the nested Builder. The Builder gathers values through chained
 * setters, and build checks the status and token before creating the holder, whose fields are
 * final; headers are not checked and may be null.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class ChangeStatusParams {
    /**
     * Source-retained annotation that also holds the status strings, such as
     * PurchaseStatus.VERIFY_COMPLETED; it marks the getter and the setter parameter to show which
     * values are expected there.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseStatus {
        String USER_CLOSE = "USER_CLOSE";
        String ITEM_FETCH_FAIL = "ITEM_FETCH_FAIL";
        String VERIFY_COMPLETED = "VERIFY_COMPLETED";
    }

    private final String purchaseStatus;
    private final String accessToken;
    private final Map<String, String> headers;

    ChangeStatusParams(String purchaseStatus, String accessToken, Map<String, String> headers) {
        this.purchaseStatus = purchaseStatus;
        this.accessToken = accessToken;
        this.headers = headers;
    }

    @PurchaseStatus
    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the map given to the builder by reference, so later changes the caller makes to it
     * are visible here.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseStatus;
        private String accessToken;
        private Map<String, String> headers;

        private Builder() {
        }

        public Builder setPurchaseStatus(@PurchaseStatus String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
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
         * Status and token go through Validate.notNullOrEmpty with the messages shown before
         * construction; headers pass through unchecked.
         */
        public ChangeStatusParams build() {
            Validate.notNullOrEmpty(purchaseStatus, "Purchase status cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken, "Access token cannot be null or empty.");

            return new ChangeStatusParams(purchaseStatus, accessToken, headers);
        }
    }
}
