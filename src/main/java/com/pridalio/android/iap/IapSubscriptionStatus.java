/*
 * Immutable snapshot of one subscription's payment and status data, built only through its
 * Builder. Callers set fields on the Builder, and build() passes it to the private constructor,
 * which checks the required fields with Validate and then copies every value. Getters expose the
 * fields and turn unset times into 0. The JSON helpers serialize the fields under the KEY_ names
 * for logging and for toString.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IapSubscriptionStatus {

    /**
     * JSON key names used by toJsonObject; renaming one changes the serialized output. extras has
     * no key and is never serialized.
     */
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_PAYMENT_ID = "paymentId";
    private static final String KEY_PAYMENT_SEQUENCE = "paymentSequence";
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_PURCHASE_TYPE = "purchaseType";
    private static final String KEY_PURCHASE_TIME = "purchaseTime";
    private static final String KEY_EXPIRY_TIME = "expiryTime";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATUS_DESCRIPTION = "statusDescription";

    private final String storeCode;
    private final String paymentId;
    private final String originalPaymentId;
    private final String paymentSequence;
    private final String productId;
    private final String productSeq;
    private final String productType;
    private final String userId;
    /**
     * Boxed types let unset be told apart from zero: price must be non-null, while purchaseTime
     * and expiryTime may stay null.
     */
    private final Float price;
    private final String priceCurrencyCode;
    private final String accessToken;
    private final String purchaseType;
    private final Long purchaseTime;
    private final Long expiryTime;
    private final String developerPayload;
    /**
     * Primitive, so a Builder that never calls setStatusCode yields 0, which equals
     * StatusCode.ACTIVE.
     */
    private final int statusCode;
    private final String statusDescription;
    /**
     * Holds the same map object passed to setExtras, not a copy, so later edits by the caller show
     * through getExtra.
     */
    private final Map<String, String> extras;

    private IapSubscriptionStatus(Builder builder) {
        // Required fields are storeCode, paymentSequence, productId, productSeq, productType,
        // userId, price, priceCurrencyCode, accessToken and statusDescription, all checked before
        // any assignment. paymentId, originalPaymentId, purchaseType, both times,
        // developerPayload, extras and statusCode are not checked and may be left unset.
        Validate.notNullOrEmpty(builder.storeCode, "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq, "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType, "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId, "User ID cannot be null or empty.");
        // price is checked only for null, so 0 or a negative value passes.
        Validate.notNull(builder.price, "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken, "Access token cannot be null.");
        Validate.notNullOrEmpty(builder.statusDescription, "Subscription status description cannot be null.");

        this.storeCode = builder.storeCode;
        this.paymentId = builder.paymentId;
        this.originalPaymentId = builder.originalPaymentId;
        this.paymentSequence = builder.paymentSequence;
        this.productId = builder.productId;
        this.productSeq = builder.productSeq;
        this.productType = builder.productType;
        this.userId = builder.userId;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.accessToken = builder.accessToken;
        this.purchaseType = builder.purchaseType;
        this.purchaseTime = builder.purchaseTime;
        this.expiryTime = builder.expiryTime;
        this.developerPayload = builder.developerPayload;
        this.statusCode = builder.statusCode;
        this.statusDescription = builder.statusDescription;
        this.extras = builder.extras;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getUserId() {
        return userId;
    }

    public float getPrice() {
        // Unboxes the Float; the constructor required a non-null price, so this returns the value
        // that was set on the Builder.
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public long getPurchaseTime() {
        // Returns 0 when setPurchaseTime was never called, so an unset time cannot be told apart
        // from an explicit 0.
        return purchaseTime != null ? purchaseTime : 0;
    }

    public long getExpiryTime() {
        // Same rule as getPurchaseTime: an unset expiry reads as 0.
        return expiryTime != null ? expiryTime : 0;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getPlayStoreSubscriptionStatusUrl(Context context) {
        // Builds a Play Store subscriptions page address from productId and the app's package
        // name, inserting productId as is, whatever storeCode holds.
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + context.getPackageName();
    }

    /**
     * 결과 확장 정보를 반환합니다.
     *
     * @param key 키
     * @return 결과 확장 정보의 값
     */
    public String getExtra(String key) {
        // Returns null when no extras were set, when the key is absent, or when the key maps to
        // null.
        return this.extras != null && this.extras.containsKey(key) ? this.extras.get(key) : null;
    }

    /**
     * 상품 시퀀스 값을 반환합니다.
     *
     * @return 상품 시퀀스 값
     */
    public String getProductSeq() {
        return productSeq;
    }

    /**
     * 스토어의 코드를 반환합니다.
     *
     * @return 스토어의 코드
     * @see IapStoreCode
     */
    public String getStoreCode() {
        return storeCode;
    }

    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, so unset optional fields such as paymentId or expiryTime are
        // left out. statusCode is always written, and price appears as a number.
        return new JSONObject()
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_PAYMENT_ID, paymentId)
                .putOpt(KEY_PAYMENT_SEQUENCE, paymentSequence)
                .putOpt(KEY_ORIGINAL_PAYMENT_ID, originalPaymentId)
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQ, productSeq)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_USER_ID, userId)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_ACCESS_TOKEN, accessToken)
                .putOpt(KEY_PURCHASE_TYPE, purchaseType)
                .putOpt(KEY_PURCHASE_TIME, purchaseTime)
                .putOpt(KEY_EXPIRY_TIME, expiryTime)
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload)
                .putOpt(KEY_STATUS_CODE, statusCode)
                .putOpt(KEY_STATUS_DESCRIPTION, statusDescription);
    }

    public String toJsonString() {
        try {
            // Returns null rather than throwing if serialization fails.
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJsonPrettyString() {
        try {
            // Uses two-space indentation; a failure returns null, which toString prints as
            // IapSubscriptionStatus: null.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "IapSubscriptionStatus: " + toJsonPrettyString();
    }

    /**
     * The only way to get a Builder, and through it an instance, since both constructors are
     * private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable and unsynchronized, with each setter returning this for chaining. build() may be
     * called more than once, and each call validates the current values and creates a new
     * instance.
     */
    public static class Builder {

        private String storeCode;
        private String paymentId;
        private String originalPaymentId;
        private String paymentSequence;
        private String productId;
        private String productSeq;
        private String productType;
        private String userId;
        private Float price;
        private String priceCurrencyCode;
        private String accessToken;
        private String purchaseType;
        private Long purchaseTime;
        private Long expiryTime;
        private String developerPayload;
        private int statusCode;
        private String statusDescription;
        private Map<String, String> extras;

        private Builder() {
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public Builder setOriginalPaymentId(String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductSeq(String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Autoboxes into the Float field; calling this is the only way to pass the constructor's
         * non-null price check.
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * Once this is called, even with 0, the boxed field is non-null, so the value is written
         * to JSON.
         */
        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public Builder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * If never called, the status stays 0, which is StatusCode.ACTIVE.
         */
        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setStatusDescription(String statusDescription) {
            this.statusDescription = statusDescription;
            return this;
        }

        /**
         * 결과 확장 정보를 설정합니다.
         *
         * @param extras 결과 확장 정보
         * @return 빌더 인스턴스
         */
        public Builder setExtras(Map<String, String> extras) {
            // Passing null, or never calling this, makes getExtra return null for every key.
            this.extras = extras;
            return this;
        }

        public IapSubscriptionStatus build() {
            // Checking happens here, through the private constructor, so a missing required field
            // is caught at build time rather than in the setters.
            return new IapSubscriptionStatus(this);
        }

    }

    /**
     * Source-retention int constants for statusCode values; nothing in this class checks that
     * statusCode is one of them. ACTIVE is 0, the same as the unset default.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {

        int UNKNOWN = 9999;
        int ACTIVE = 0;
        int IN_GRACE_PERIOD = 6;
        int ON_HOLD = 5;
        int PAUSED = 10;
        int EXPIRED = 13;
        int REVOKED = 12;
        int CANCELED = 3;

    }

}
