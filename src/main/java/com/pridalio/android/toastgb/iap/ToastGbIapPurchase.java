/*
 * Holds one purchase record as an immutable value assembled through a Builder from newBuilder: the
 * setters collect store, product, payment, user and payload fields, and build hands the builder to
 * the private constructor, which copies all seventeen values once. No field is validated or
 * derived, so anything never set stays null, or 0 for price, expiryTime and purchaseTime. Its two
 * payload fields share their names with those in ToastGbIapPurchaseFlowParams, but nothing in this
 * class copies values from there. ToastGbIapPurchaseResult pairs an instance with a result, and
 * the listeners hand single instances or lists of them to callers.
 */
package com.pridalio.android.toastgb.iap;

/**
 * 스토어 서비스가 검증한 구매 정보입니다. 게임베이스의 페이로드를 함께 가집니다.
 */
public class ToastGbIapPurchase {

    /**
     * A plain String; nothing here checks it against the ToastGbStoreCode constants.
     */
    private final String storeCode;
    /**
     * Sequences and ids from here on are Strings kept exactly as given; none is parsed as a number
     * or checked for format.
     */
    private final String productSequence;
    private final String productId;
    private final String productType;
    private final String paymentSequence;
    private final String paymentId;
    /**
     * originalPaymentId and linkedPaymentId are independent of paymentId here; either stays null
     * unless its setter was called.
     */
    private final String originalPaymentId;
    private final String linkedPaymentId;
    private final String purchaseType;
    /**
     * Set on its own; nothing links it to priceCurrencyCode, which stays null if unset while price
     * reads 0.0.
     */
    private final float price;
    private final String priceCurrencyCode;
    private final String userId;
    private final String accessToken;
    /**
     * Both times are raw longs with no unit enforced; an unset time reads 0, so a 0 here cannot
     * tell an unset field from a set one.
     */
    private final long expiryTime;
    private final long purchaseTime;
    /**
     * Payload strings are stored unchanged, and null is allowed and kept.
     */
    private final String gamebasePayload;
    private final String developerPayload;

    /**
     * Called only by Builder.build; since the fields are final and copied here, changing the
     * builder later leaves this purchase as it was.
     */
    private ToastGbIapPurchase(Builder builder) {
        this.storeCode = builder.storeCode;
        this.productSequence = builder.productSequence;
        this.productId = builder.productId;
        this.productType = builder.productType;
        this.paymentSequence = builder.paymentSequence;
        this.paymentId = builder.paymentId;
        this.originalPaymentId = builder.originalPaymentId;
        this.linkedPaymentId = builder.linkedPaymentId;
        this.purchaseType = builder.purchaseType;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.userId = builder.userId;
        this.accessToken = builder.accessToken;
        this.expiryTime = builder.expiryTime;
        this.purchaseTime = builder.purchaseTime;
        this.gamebasePayload = builder.gamebasePayload;
        this.developerPayload = builder.developerPayload;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getProductSequence() {
        return productSequence;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    public String getLinkedPaymentId() {
        return linkedPaymentId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getGamebasePayload() {
        return gamebasePayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        // Concatenates all seventeen fields in declaration order; null strings print as null and
        // unset numbers as 0 or 0.0.
        return "ToastGbIapPurchase{"
                + "storeCode=" + storeCode
                + ", productSequence=" + productSequence
                + ", productId=" + productId
                + ", productType=" + productType
                + ", paymentSequence=" + paymentSequence
                + ", paymentId=" + paymentId
                + ", originalPaymentId=" + originalPaymentId
                + ", linkedPaymentId=" + linkedPaymentId
                + ", purchaseType=" + purchaseType
                + ", price=" + price
                + ", priceCurrencyCode=" + priceCurrencyCode
                + ", userId=" + userId
                + ", accessToken=" + accessToken
                + ", expiryTime=" + expiryTime
                + ", purchaseTime=" + purchaseTime
                + ", gamebasePayload=" + gamebasePayload
                + ", developerPayload=" + developerPayload
                + "}";
    }

    /**
     * Returns a fresh builder on each call, with every field starting at null or 0.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters chain by returning this builder; calling one twice keeps the last value, and no
     * setter rejects null.
     */
    public static class Builder {
        private String storeCode;
        private String productSequence;
        private String productId;
        private String productType;
        private String paymentSequence;
        private String paymentId;
        private String originalPaymentId;
        private String linkedPaymentId;
        private String purchaseType;
        private float price;
        private String priceCurrencyCode;
        private String userId;
        private String accessToken;
        private long expiryTime;
        private long purchaseTime;
        private String gamebasePayload;
        private String developerPayload;

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setProductSequence(String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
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

        public Builder setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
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

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public Builder setGamebasePayload(String gamebasePayload) {
            this.gamebasePayload = gamebasePayload;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a separate purchase from the builder's values
         * at that moment.
         */
        public ToastGbIapPurchase build() {
            return new ToastGbIapPurchase(this);
        }
    }
}
