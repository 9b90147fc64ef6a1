/*
 * Holds one in-app purchase product as an immutable value: a Builder collects the console fields
 * and the optional store price fields through chained setters, and build passes the builder to the
 * private constructor, which copies each value once. Nothing is checked or derived, so any field
 * never set keeps its Java default: null for strings, false for active, and 0 for the two price
 * fields. For example, new Builder().setProductId("p1").build() gives a product whose price is
 * 0.0, priceAmountMicros 0 and localizedPrice null, and toString shows exactly those values.
 */
package com.pridalio.android.toastgb.iap;

/**
 * 인앱 결제 콘솔의 상품과, 있으면 스토어의 가격 정보입니다.
 */
public class ToastGbIapProduct {

    /**
     * Every field from here down is stored exactly as given; the sequence is a String, not a
     * number, and none of the ids is parsed or compared.
     */
    private final String productId;
    private final String productSeq;
    private final String productType;
    private final String productName;
    private final String productDescription;
    private final boolean active;
    /**
     * price and priceAmountMicros are set separately and never reconciled here; a builder that
     * sets only one leaves the other at 0, so callers must not assume the two agree.
     */
    private final float price;
    private final long priceAmountMicros;
    /**
     * currency and the localized strings stay null when no store price information was set on the
     * builder.
     */
    private final String currency;
    private final String localizedPrice;
    private final String localizedTitle;
    private final String localizedDescription;
    /**
     * Both periods are kept as plain strings; no period format is parsed or checked.
     */
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;

    /**
     * Only Builder.build calls this; because every field is final and copied here, later setter
     * calls on the same builder don't change a product already built.
     */
    private ToastGbIapProduct(Builder builder) {
        this.productId = builder.productId;
        this.productSeq = builder.productSeq;
        this.productType = builder.productType;
        this.productName = builder.productName;
        this.productDescription = builder.productDescription;
        this.active = builder.active;
        this.price = builder.price;
        this.priceAmountMicros = builder.priceAmountMicros;
        this.currency = builder.currency;
        this.localizedPrice = builder.localizedPrice;
        this.localizedTitle = builder.localizedTitle;
        this.localizedDescription = builder.localizedDescription;
        this.subscriptionPeriod = builder.subscriptionPeriod;
        this.freeTrialPeriod = builder.freeTrialPeriod;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductSeq() {
        return productSeq;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public boolean isActive() {
        return active;
    }

    public float getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields in declaration order; unset strings appear as null and unset
        // numbers as 0 or 0.0.
        return "ToastGbIapProduct{"
                + "productId=" + productId
                + ", productSeq=" + productSeq
                + ", productType=" + productType
                + ", productName=" + productName
                + ", productDescription=" + productDescription
                + ", active=" + active
                + ", price=" + price
                + ", priceAmountMicros=" + priceAmountMicros
                + ", currency=" + currency
                + ", localizedPrice=" + localizedPrice
                + ", localizedTitle=" + localizedTitle
                + ", localizedDescription=" + localizedDescription
                + ", subscriptionPeriod=" + subscriptionPeriod
                + ", freeTrialPeriod=" + freeTrialPeriod
                + "}";
    }

    /**
     * Has no factory method, unlike the purchase classes, so callers create it with new
     * ToastGbIapProduct.Builder(); each setter returns the builder for chaining, and a setter
     * called twice keeps the last value.
     */
    public static class Builder {
        private String productId;
        private String productSeq;
        private String productType;
        private String productName;
        private String productDescription;
        private boolean active;
        private float price;
        private long priceAmountMicros;
        private String currency;
        private String localizedPrice;
        private String localizedTitle;
        private String localizedDescription;
        private String subscriptionPeriod;
        private String freeTrialPeriod;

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

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setLocalizedTitle(String localizedTitle) {
            this.localizedTitle = localizedTitle;
            return this;
        }

        public Builder setLocalizedDescription(String localizedDescription) {
            this.localizedDescription = localizedDescription;
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        /**
         * May be called more than once; each call returns a new product holding the builder's
         * values at that moment.
         */
        public ToastGbIapProduct build() {
            return new ToastGbIapProduct(this);
        }
    }
}
