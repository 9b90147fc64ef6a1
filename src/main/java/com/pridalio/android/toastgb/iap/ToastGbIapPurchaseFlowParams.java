/*
 * Carries the product id and the two payload strings for a purchase flow, the type
 * IapModule.launchPurchaseFlow takes; it is built through newBuilder and is read-only afterwards.
 * Nothing is checked, so an unset product id or payload stays null.
 */
package com.pridalio.android.toastgb.iap;

/**
 * 구매할 상품과 구매에 실어 보낼 페이로드입니다.
 */
public class ToastGbIapPurchaseFlowParams {

    private final String productId;
    private final String gamebasePayload;
    private final String developerPayload;

    /**
     * Copies the three values once, so later builder calls don't alter an instance already built.
     */
    private ToastGbIapPurchaseFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.gamebasePayload = builder.gamebasePayload;
        this.developerPayload = builder.developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getGamebasePayload() {
        return gamebasePayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String gamebasePayload;
        private String developerPayload;

        public Builder setProductId(String productId) {
            this.productId = productId;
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
         * Each call returns a new instance, so one builder can be reused with changed values.
         */
        public ToastGbIapPurchaseFlowParams build() {
            return new ToastGbIapPurchaseFlowParams(this);
        }
    }
}
