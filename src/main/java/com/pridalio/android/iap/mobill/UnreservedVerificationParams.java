package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * <p>예약되지 않은 결제에 대한 결제 검증을 위한 설정을 가지고 있는 class이다.</p>
 *
 * <ul>
 *   <li>{@link UnreservedVerificationParams.Builder}</li>
 * </ul>
 */
public class UnreservedVerificationParams {

    private final String productId;

    private final String purchaseData;

    /**
     * May be null or empty, since nothing checks it.
     */
    private final String purchaseSignature;

    /**
     * Boxed so build can tell an unset price from 0. setPrice takes a primitive, so only skipping
     * it leaves null.
     */
    private final Float price;

    private final String priceCurrencyCode;

    private final String userId;

    private final String countryCode;

    private final Map<String, String> headers;

    private UnreservedVerificationParams(String productId,
                                         String purchaseData,
                                         String purchaseSignature,
                                         Float price,
                                         String priceCurrencyCode,
                                         String userId,
                                         String countryCode,
                                         Map<String, String> headers) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.headers = headers;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    /**
     * Unboxes the stored Float, which is never null on a built object because build requires a
     * price.
     */
    public float getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * {@link UnreservedVerificationParams} 객체를 생성하기 위해 사용하는 {@link Builder} 객체를 가져온다.
     *
     * @return 객체를 생성할 수 있는 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link UnreservedVerificationParams} 빌더 클래스.<br>
     * 반드시 설정해야 되는 값으로는 Product ID, Purchase Data, Price, Price Currency Code,
     * User ID, Country Code 6가지가 있으며, 이 6개의 값들을 설정하지 않으면 예외가
     * 발생하므로 주의하여 사용해야 한다.
     *
     */
    public static class Builder {
        /**
         * Unlike ReservationParams.Builder, the constructor is not private, so new Builder() also
         * works.
         */
        private String productId;
        private String purchaseData;
        private String purchaseSignature;
        private Float price;
        private String priceCurrencyCode;
        private String userId;
        private String countryCode;
        private Map<String, String> headers;

        /**
         * 결제를 통해 실제 구매한 상품의 고유 ID를 설정한다. (필수)
         *
         * @param productId 결제를 통해 실제 구매한 상품의 고유 ID
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 결제를 통해 실제 구매한 상품의 결제 정보를 설정한다. (필수)
         *
         * @param purchaseData 결제를 통해 실제 구매한 상품의 결제 정보
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setPurchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 결제를 통해 실제 구매한 상품의 결제 시그니처를 설정한다.
         *
         * @param purchaseSignature 결제를 통해 실제 구매한 상품의 결제 시그니처
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setPurchaseSignature(String purchaseSignature) {
            this.purchaseSignature = purchaseSignature;
            return this;
        }

        /**
         * 결제를 통해 실제 구매한 상품의 가격을 설정한다. (필수)
         *
         * @param price 결제를 통해 실제 구매한 상품의 가격
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * 결제를 통해 구매한 상품의 가격 통화 코드를 설정한다. (필수)
         *
         * @param priceCurrencyCode 결제를 통해 구매한 상품의 가격 통화 코드
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 사용자의 상태를 관리하기 위한 식별자를 설정한다. (필수)
         *
         * @param userId 사용자의 상태를 관리하기 위한 식별자
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * 사용자가 게임을 플레이하는 국가 코드를 설정한다. (필수)
         *
         * @param countryCode 사용자가 게임을 플레이하는 국가 코드
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * HTTP 요청에 사용할 HTTP 헤더를 설정한다.
         *
         * @param headers HTTP 요청에 사용할 HTTP 헤더
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * 설정한 값을 기반으로 {@link UnreservedVerificationParams} 객체를 생성하고 반환한다.
         *
         * @return Mobill 플랫폼을 통한 결제 API 호출에 사용하는 {@link UnreservedVerificationParams}
         */
        public UnreservedVerificationParams build() {
            // Six values are required and checked in this order. Strings must be non-empty and the
            // price only set, so 0 or a negative price passes. The signature and headers are
            // optional.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");
            return new UnreservedVerificationParams(productId, purchaseData, purchaseSignature,
                    price, priceCurrencyCode, userId, countryCode, headers);
        }
    }

}
