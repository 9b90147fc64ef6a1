/*
 * Immutable snapshot of one subscription's status. Callers fill a nested Builder through chained
 * setters or its public fields, then build() runs the constructor, which first passes the required
 * builder values to Validate and then copies every value into final fields. Getters return those
 * fields, except that purchase and expiry times map an unset value to 0. toJsonObject writes the
 * fields under the KEY_ constants; toIndentedJson, toJsonString and toString build on it, and the
 * two string methods return null when serialization throws. getSubscriptionManagementUrl combines
 * productId with the caller's package name into a store account link.
 */
package app.iap.subscription;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.iap.subscription.annotation.ProductType;
import app.iap.subscription.annotation.StatusCode;

import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구독 상품의 상태 정보를 담는 데이터 클래스입니다.
 * <p>
 *     구독 상품별로 구독 상태에 대한 정보를 저장합니다.
 * </p>
 */
public class SubscriptionStatus {
    /**
     * Each field is assigned once, in the constructor, from the Builder field of the same name; a
     * boxed or String field stays null when its setter was never called, and toJsonObject then
     * leaves its key out.
     */
    @Nullable public final String storeCode;
    @Nullable public final String paymentId;
    @Nullable public final String originalPaymentId;
    @Nullable public final String paymentSequence;
    @Nullable public final String productId;
    @Nullable public final String productSeq;
    @Nullable public final String productType;
    @Nullable public final String userId;
    @Nullable public final Float price;
    @Nullable public final String priceCurrencyCode;
    @Nullable public final String accessToken;
    @Nullable public final String purchaseType;
    @Nullable public final Long purchaseTime;
    @Nullable public final Long expiryTime;
    @Nullable public final String developerPayload;
    public final int statusCode;
    @Nullable public final String statusDescription;
    @Nullable public final String gamebasePayload;

    /**
     * Returns a fresh, empty Builder; no value is checked until build() is called.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable public String getAccessToken() {
        return accessToken;
    }

    @Nullable public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * @return 구독의 만료 시간
     */
    public long getExpiryTime() {
        // Unboxes expiryTime and maps null to 0, so a builder on which setExpiryTime was never
        // called yields 0 here while toJsonObject omits the key entirely.
        return expiryTime != null ? expiryTime : 0;
    }

    @Nullable public String getGamebasePayload() {
        return gamebasePayload;
    }

    @Nullable public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    /**
     * 결제 트랜잭션 아이디 값입니다.
     *
     * @return 결제 트랜잭션 아이디
     */
    @Nullable public String getPaymentId() {
        return paymentId;
    }

    @Nullable public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 결제 금액입니다.
     *
     * @return 결제 금액 값
     */
    public float getPrice() {
        // Auto-unboxes price, which would throw NullPointerException on null; this getter relies
        // on the constructor having passed price through Validate.notNull.
        return price;
    }

    /**
     * 결제 금액 통화코드입니다.
     *
     * @return 결제 금액 통화코드
     */
    @Nullable public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Nullable public String getProductId() {
        return productId;
    }

    @Nullable public String getProductSeq() {
        return productSeq;
    }

    /**
     * 구독 상태 정보의 구독 유형을 반환합니다.
     *
     * @see ProductType
     */
    @Nullable @ProductType public String getProductType() {
        return productType;
    }

    /**
     * @return 구독 최초 구매 시간
     */
    public long getPurchaseTime() {
        // Same null-to-0 mapping as getExpiryTime, applied to purchaseTime.
        return purchaseTime != null ? purchaseTime : 0;
    }

    @Nullable public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * @return 구독 상태
     */
    @IntRange(from = StatusCode.VALUE_0, to = StatusCode.VALUE_9999)
    public int getStatusCode() {
        return statusCode;
    }

    @Nullable public String getStatusDescription() {
        return statusDescription;
    }

    @Nullable public String getStoreCode() {
        return storeCode;
    }

    @Nullable public String getUserId() {
        return userId;
    }

    /**
     * <code>IapSubscriptionStatus</code>의 정보를 JSONObject 형식으로 반환합니다.
     *
     * @return <code>IapSubscriptionStatus</code>의 정보를 포함하는 JSONObject 객체
     * @throws JSONException {@link JSONException}
     */
    @NonNull public JSONObject toJsonObject() throws JSONException {
        // A new object is built on every call, so changes to the returned JSON never reach this
        // instance.
        JSONObject json = new JSONObject();

        // putOpt skips null values, so optional fields that were never set are absent rather than
        // stored as JSON null. Android's JSONObject rejects non-finite numbers, so a price of NaN
        // or Infinity makes this chain throw JSONException.
        return json.putOpt(KEY_STORE_CODE,              storeCode)
                .putOpt(KEY_PAYMENT_ID,                 paymentId)
                .putOpt(KEY_PAYMENT_SEQUENCE,           paymentSequence)
                .putOpt(KEY_ORIGINAL_PAYMENT_ID,        originalPaymentId)
                .putOpt(KEY_PRODUCT_ID,                 productId)
                .putOpt(KEY_PRODUCT_SEQ,                productSeq)
                .putOpt(KEY_PRODUCT_TYPE,               productType)
                .putOpt(KEY_USER_ID,                    userId)
                .putOpt(KEY_PRICE,                      price)
                .putOpt(KEY_PRICE_CURRENCY_CODE,        priceCurrencyCode)
                .putOpt(KEY_ACCESS_TOKEN,               accessToken)
                .putOpt(KEY_PURCHASE_TYPE,              purchaseType)
                .putOpt(KEY_PURCHASE_TIME,              purchaseTime)
                .putOpt(KEY_EXPIRY_TIME,                expiryTime)
                .putOpt(KEY_DEVELOPER_PAYLOAD,          developerPayload)
                .putOpt(KEY_STATUS_CODE,                statusCode)
                .putOpt(KEY_STATUS_DESCRIPTION,         statusDescription)
                .putOpt(KEY_GAMEBASE_PAYLOAD,           gamebasePayload);
    }

    /**
     * <code>IapSubscriptionStatus</code>의 정보를 Formatted JSON String으로 반환합니다.
     *
     * @return Formatted JSON String, 변환에 실패하면 {@code null}
     */
    @Nullable
    public String toIndentedJson() {
        try {
            // The argument 2 indents each nesting level by two spaces.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // A serialization failure is printed and turned into null instead of being passed to
            // the caller.
            e.printStackTrace();
            return null;
        }
    }

    @NonNull @Override public String toString() {
        // String concatenation prints a null result as the text null, so a failed conversion gives
        // "IapSubscriptionStatus: null" and this method still returns a non-null string.
        return "IapSubscriptionStatus: " + toIndentedJson();
    }

    /**
     * <code>IapSubscriptionStatus</code>의 정보를 JSON String 형식으로 반환합니다.
     *
     * @return <code>IapSubscriptionStatus</code>의 정보를 포함하는 JSON String, 변환에 실패하면 {@code null}
     */
    @Nullable
    public String toJsonString() {
        try {
            // Compact, single-line form of the same JSON that toIndentedJson produces.
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SubscriptionStatus(@NonNull Builder builder) {
        // Validation runs before any field is assigned, so the checks see the builder's values
        // exactly as they are at build time.
        validate(builder);

        // Only references are copied. Reassigning a builder field after build() does not change
        // this instance, because these fields are final and String, Float and Long are immutable.
        storeCode               = builder.storeCode;
        paymentId               = builder.paymentId;
        originalPaymentId       = builder.originalPaymentId;
        paymentSequence         = builder.paymentSequence;
        productId               = builder.productId;
        productSeq              = builder.productSeq;
        productType             = builder.productType;
        userId                  = builder.userId;
        price                   = builder.price;
        priceCurrencyCode       = builder.priceCurrencyCode;
        accessToken             = builder.accessToken;
        purchaseType            = builder.purchaseType;
        purchaseTime            = builder.purchaseTime;
        expiryTime              = builder.expiryTime;
        developerPayload        = builder.developerPayload;
        statusCode              = builder.statusCode;
        statusDescription       = builder.statusDescription;
        gamebasePayload         = builder.gamebasePayload;
    }

    private void validate(@NonNull Builder builder) {
        // Nine string fields are checked for null or empty. paymentId, originalPaymentId,
        // purchaseType, both times, developerPayload, gamebasePayload and statusCode are not
        // checked.
        Validate.notNullOrEmpty(builder.storeCode,          "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence,    "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId,          "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq,         "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType,        "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId,             "User ID cannot be null or empty.");
        // price is a Float, so it is checked only for null; any number, including 0, reaches the
        // checks unchanged.
        Validate.notNull(       builder.price,              "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode,  "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken,        "Access token cannot be null.");
        // statusDescription is among the checked values even though Builder.setStatusDescription
        // accepts null, so every builder must set a non-empty description before build().
        Validate.notNullOrEmpty(builder.statusDescription,  "Subscription status description cannot be null.");
    }

    /**
     * The result is non-null for any productId; a null productId is appended as the text null.
     */
    @NonNull public String getSubscriptionManagementUrl(Context context) {
        StringBuilder subsBuilder = new StringBuilder();

        // Fixed store account address; the two query parameters below are appended to it in order.
        subsBuilder.append("https://play.google.com/store/account/subscriptions");
        // Values are appended unchanged: productId "monthly" with package "com.example.app" gives
        // the address above followed by ?sku=monthly&package=com.example.app.
        subsBuilder.append("?sku=").append(productId);
        subsBuilder.append("&package=").append(context.getPackageName());

        return subsBuilder.toString();
    }

    /**
     * 구독 상태 정보를 담기 위한 빌더입니다.
     * <p>
     *     빌더를 통해서 생성된 SubscriptionStatus 객체는 변경 불가능합니다.
     * </p>
     */
    public static class Builder {
        /**
         * The fields are public, so callers can assign them directly instead of using the setters;
         * build() sees the values either way.
         */
        @Nullable public String storeCode;
        @Nullable public String paymentId;
        @Nullable public String originalPaymentId;
        @Nullable public String paymentSequence;
        @Nullable public String productId;
        @Nullable public String productSeq;
        @Nullable public String productType;
        @Nullable public String userId;
        @Nullable public Float price;
        @Nullable public String priceCurrencyCode;
        @Nullable public String accessToken;
        @Nullable public String purchaseType;
        @Nullable public Long purchaseTime;
        @Nullable public Long expiryTime;
        @Nullable public String developerPayload;
        /**
         * Left at 0 unless setStatusCode is called.
         */
        public int statusCode;
        @Nullable public String statusDescription;
        @Nullable public String gamebasePayload;

        public Builder() { }

        /**
         * @param storeCode 구독 스토어 코드
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * @param paymentId 결제 아이디
         */
        public Builder setPaymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * @param paymentSequence 결제 시퀀스
         */
        public Builder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * @param originalPaymentId 첫 결제 아이디
         */
        public Builder setOriginalPaymentId(@Nullable String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        /**
         * @param productId 구독 상품 아이디
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * @param productSeq 구독 상품 시퀀스
         */
        public Builder setProductSeq(@NonNull String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        /**
         * 구독 상태 정보의 구독 유형
         *
         * @param productType 구독 상품별 구독 유형
         */
        public Builder setProductType(@NonNull @ProductType String productType) {
            this.productType = productType;
            return this;
        }

        /** 구독 상품 사용자 아이디
         * @param userId 구독 상품 사용자 아이디
         */
        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /** 결제 금액
         * @param price 결제 금액
         */
        public Builder setPrice(float price) {
            // The float argument is boxed into a Float, so once this setter has been called, the
            // price null check in validate passes.
            this.price = price;
            return this;
        }

        /** 결제 금액 통화코드
         * @param priceCurrencyCode 결제 금액 통화코드
         */
        public Builder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * @param accessToken 구독 상태 정보 엑세스 토큰
         */
        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * @param purchaseType 구매 유형
         */
        public Builder setPurchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * @param purchaseTime 구독 최초 구매 시간
         */
        public Builder setPurchaseTime(long purchaseTime) {
            // Boxing the long makes purchaseTime non-null, so the getter and the JSON then carry
            // this value even when it is 0.
            this.purchaseTime = purchaseTime;
            return this;
        }

        /**
         * @param expiryTime 구독의 만료 시간
         */
        public Builder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        /**
         * @param developerPayload 개발자 페이로드 값
         */
        public Builder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * @param statusCode 구독 상태
         */
        public Builder setStatusCode(@IntRange(from = StatusCode.VALUE_0, to = StatusCode.VALUE_9999) int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * @param statusDescription 구독 상태 코드의 상태 설명
         */
        public Builder setStatusDescription(@Nullable String statusDescription) {
            // Although null is accepted here, the constructor's validation requires a non-empty
            // value, so passing null makes build() fail that check.
            this.statusDescription = statusDescription;
            return this;
        }

        /**
         * @param gamebasePayload 게임베이스 페이로드
         */
        public Builder setGamebasePayload(@Nullable String gamebasePayload) {
            this.gamebasePayload = gamebasePayload;
            return this;
        }

        /**
         * {@link SubscriptionStatus} 인스턴스 생성.
         * @return {@link SubscriptionStatus} 인스턴스
         */
        @NonNull public SubscriptionStatus build() {
            // Each call constructs and validates a new instance from the builder's current values,
            // so one builder can produce several statuses.
            return new SubscriptionStatus(this);
        }
    }

    // @formatter:off
    public static final String KEY_STORE_CODE = "storeCode";
    /**
     * These are the JSON field names that toJsonObject writes; each one matches the name of the
     * field it carries, so renaming a constant changes the keys in every serialized status.
     */
    public static final String KEY_PAYMENT_ID = "paymentId";
    public static final String KEY_PAYMENT_SEQUENCE = "paymentSequence";
    public static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_PRODUCT_SEQ = "productSeq";
    public static final String KEY_PRODUCT_TYPE = "productType";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PRICE = "price";
    public static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_PURCHASE_TYPE = "purchaseType";
    public static final String KEY_PURCHASE_TIME = "purchaseTime";
    public static final String KEY_EXPIRY_TIME = "expiryTime";
    public static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String KEY_STATUS_CODE = "statusCode";
    public static final String KEY_STATUS_DESCRIPTION = "statusDescription";
    public static final String KEY_GAMEBASE_PAYLOAD = "gamebasePayload";
    // @formatter:on
}
