/*
 * Describes a completed payment in final fields: store, payment and product identifiers, user,
 * price, access token, times and free-form extras. A Builder obtained from newBuilder collects the
 * values. Its build method passes the whole builder to the private constructor, which validates
 * nine required fields before copying everything. Optional fields may stay null, and the two time
 * getters turn a missing time into 0. toJsonObject writes every field except extras into a flat
 * object, which the string methods and toString reuse.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제된 상품의 정보를 나타내는 클래스
 */
public class IapPurchase {

    /**
     * Key names for toJsonObject; every field except extras has one.
     */
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_PAYMENT_ID = "paymentId";

    private static final String KEY_PAYMENT_SEQUENCE = "paymentSequence";
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";

    private static final String KEY_LINKED_PAYMENT_ID = "linkedPaymentId";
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

    private final String storeCode;

    /**
     * Optional and never validated, so it may be null even though paymentSequence is required.
     */
    private final String paymentId;

    /**
     * Both optional and unchecked; when null they are left out of the JSON.
     */
    private final String originalPaymentId;
    private final String linkedPaymentId;

    private final String paymentSequence;

    private final String productId;
    private final String productSeq;

    private final String productType;
    private final String userId;
    /**
     * Boxed so that an unset price stays null and fails the constructor's notNull check, instead
     * of defaulting to 0.
     */
    private final Float price;

    private final String priceCurrencyCode;
    private final String accessToken;
    private final String purchaseType;

    /**
     * Boxed so that an unset time stays apart from 0: a null time is left out of the JSON, but its
     * getter reports 0.
     */
    private final Long purchaseTime;
    private final Long expiryTime;
    private final String developerPayload;

    /**
     * Holds the builder's map by reference, not a copy, so changes the caller makes to that map
     * after build are seen by getExtra.
     */
    private final Map<String, String> extras;

    private IapPurchase(Builder builder) {
        // Required fields are checked first; paymentId, the original and linked IDs, purchase
        // type, times, payload and extras are copied afterwards without checks.
        Validate.notNullOrEmpty(builder.storeCode, "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId, "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq, "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType, "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId, "User ID cannot be null or empty.");
        // Price only has to be non-null here; zero or a negative value passes.
        Validate.notNull(builder.price, "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken, "Access token cannot be null.");

        this.storeCode = builder.storeCode;

        this.paymentId = builder.paymentId;

        this.paymentSequence = builder.paymentSequence;
        this.originalPaymentId = builder.originalPaymentId;

        this.linkedPaymentId = builder.linkedPaymentId;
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

        this.extras = builder.extras;
    }

    /**
     * @return Payment ID.
     */
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * 원 결제 아이디를 반환한다.
     *
     * @return Original payment ID
     */
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    /**
     * 연결된 결제 아이디를 반환한다.
     *
     * @return Linked payment ID
     */
    public String getLinkedPaymentId() {
        return linkedPaymentId;
    }

    /**
     * @return Payment sequence
     */
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * @return Product ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 상품 타입을 반환한다.
     *
     * @return Product type
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Returns the value of the user(gamer) ID.
     *
     * @return User ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return Price in units of the local currency.
     */
    public float getPrice() {
        // Unboxes the stored Float; the constructor's notNull check on price is what keeps this
        // from failing.
        return price;
    }

    /**
     * @return Currency code for Price.
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * @return Access token.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 결제 유형을 반환 한다.
     *
     * @return Purchase type.
     * @see IapPurchaseType#PROMO
     * @see IapPurchaseType#TEST
     */
    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * 결제 일시를 반환한다. <br>
     * 설정되지 않은 경우 0을 반환한다.
     *
     * @return Purchase time.
     */
    public long getPurchaseTime() {
        // Example: a purchase built without setPurchaseTime returns 0L here and has no
        // purchaseTime key in its JSON.
        return purchaseTime != null ? purchaseTime : 0L;
    }

    /**
     * 구독 만료 일시를 반환한다. <br>
     * 설정되지 않은 경우 0을 반환한다.
     *
     * @return Expiry time.
     */
    public long getExpiryTime() {
        return expiryTime != null ? expiryTime : 0L;
    }

    /**
     * @return Returns developer specified data about the transaction.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getExtra(String key) {
        // Returns null when no extras map was set, when the key is absent, or when the key maps to
        // null.
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        } else {
            return null;
        }
    }

    /**
     * @return Product Sequence
     */
    public String getProductSeq() {
        return productSeq;
    }

    /**
     * 스토어 코드를 반환한다.
     *
     * @return Returns the store code.
     */
    public String getStoreCode() {
        return storeCode;
    }

    public JSONObject toJsonObject() throws JSONException {
        // putOpt leaves out every null value, so optional fields that were never set produce no
        // key at all; extras are not written.
        return new JSONObject()
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_PAYMENT_ID, paymentId)
                .putOpt(KEY_PAYMENT_SEQUENCE, paymentSequence)
                .putOpt(KEY_ORIGINAL_PAYMENT_ID, originalPaymentId)
                .putOpt(KEY_LINKED_PAYMENT_ID, linkedPaymentId)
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
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload);
    }

    public String toJsonString() {
        try {
            // A JSONException is printed and swallowed, and the caller gets null.
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String toJsonPrettyString() {
        try {
            // Uses two-space indentation and returns null on a serialization error, which toString
            // then prints as "IapPurchase: null".
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "IapPurchase: " + toJsonPrettyString();
    }

    /**
     * The only way to get a Builder, since its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mutable collector for IapPurchase; every check is deferred to the IapPurchase constructor,
     * so the setters accept anything, including null.
     */
    public static class Builder {
        private String storeCode;

        private String paymentId;

        private String originalPaymentId;
        private String linkedPaymentId;

        private String paymentSequence;

        private String productId;
        private String productSeq;

        private String productType;
        private String userId;
        /**
         * Boxed so that an untouched builder leaves price null; setPrice autoboxes its float
         * argument.
         */
        private Float price;

        private String priceCurrencyCode;
        private String accessToken;
        private String purchaseType;

        /**
         * Null until set; the long setters box their argument.
         */
        private Long purchaseTime;
        private Long expiryTime;
        private String developerPayload;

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

        public Builder setLinkedPaymentId(String linkedPaymentId) {
            this.linkedPaymentId = linkedPaymentId;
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
         * Stores the caller's map itself, not a copy, and the built IapPurchase shares it.
         */
        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public IapPurchase build() {
            // Hands this builder to the constructor, which reads its fields directly; nothing is
            // reset, so the same builder can be changed and built again, and the results share one
            // extras map.
            return new IapPurchase(this);
        }
    }
}
