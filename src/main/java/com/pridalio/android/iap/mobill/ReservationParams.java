package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * <p>예약 결제를 시도하기 위한 설정을 가지고 있는 class이다.</p>
 *
 * <ul>
 *   <li>{@link ReservationParams.Builder}</li>
 * </ul>
 */
public class ReservationParams {

    private final String productId;

    private final String productType;

    /**
     * Boxed in both the builder and the params. build requires a price, so getPrice never unboxes
     * null on a built object.
     */
    private final Float price;

    private final String priceCurrencyCode;

    private final String userId;

    private final String countryCode;

    /**
     * Optional, like extras and headers. These may be null and reach the params unchecked.
     */
    private final String developerPayload;

    /**
     * Kept as passed, not copied, so later changes made by the caller show through.
     */
    private final Map<String, String> extras;

    private final Map<String, String> headers;

    private ReservationParams(String productId,
                              String productType,
                              Float price,
                              String priceCurrencyCode,
                              String userId,
                              String countryCode,
                              String developerPayload,
                              Map<String, String> extras,
                              Map<String, String> headers) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.developerPayload = developerPayload;
        this.extras = extras;
        this.headers = headers;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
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

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * {@link ReservationParams} 객체를 생성하기 위해 사용하는 {@link Builder} 객체를 가져온다.
     *
     * @return 객체를 생성할 수 있는 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link ReservationParams} 빌더 클래스.<br>
     * 반드시 설정해야 되는 값으로는 Product ID, Product Type, Price, Price Currency Code, User ID,
     * Country Code 6가지가 있으며, 이 6개의 값들을 설정하지 않으면 예외가 발생하므로
     * 주의하여 사용해야 한다.
     *
     */
    public static class Builder {
        private String productId;
        private String productType;
        private Float price;
        private String priceCurrencyCode;
        private String userId;
        private String countryCode;
        private String developerPayload;
        private Map<String, String> extras;
        private Map<String, String> headers;

        /**
         * Private, so builders can only come from newBuilder.
         */
        private Builder() {
        }

        /**
         * 결제를 통해 구매할 상품의 고유 ID를 설정한다. (필수)
         *
         * @param productId 결제를 통해 구매할 상품의 고유 ID
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 결제를 통해 구매할 상품의 종류를 설정한다. (필수)
         *
         * @param productType 결제를 통해 구매할 상품의 종류
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 결제를 통해 구매할 상품의 가격을 설정한다. (필수)
         *
         * @param price 결제를 통해 구매할 상품의 가격
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * 결제를 통해 구매할 상품의 가격 통화 코드를 설정한다. (필수)
         *
         * @param priceCurrencyCode 결제를 통해 구매할 상품의 가격 통화 코드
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
         * 사용자가 직접 입력하는 추가 정보를 설정한다.
         *
         * @param developerPayload 사용자가 직접 입력하는 추가 정보
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * 사용자가 직접 입력하는 추가 정보를 설정한다.
         *
         * @param extras 사용자가 직접 입력하는 추가 정보
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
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
         * 설정한 값을 기반으로 {@link ReservationParams} 객체를 생성하고 반환한다.
         *
         * @return Mobill 플랫폼을 통한 결제 API 호출에 사용하는 {@link ReservationParams}
         */
        public ReservationParams build() {
            // Checks run in this order and the first failure raises, so when several values are
            // missing only the product ID is reported. Strings must be non-empty, but price only
            // needs to be set, so zero or a negative value passes.
            Validate.notNullOrEmpty(productId, "ProductId cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "ProductType cannot be null or empty.");
            Validate.notNull(price, "Price cannot be null.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(userId, "User ID cannot be null or empty.");
            Validate.notNullOrEmpty(countryCode, "Country code cannot be null or empty.");
            return new ReservationParams(productId, productType, price, priceCurrencyCode,
                    userId, countryCode, developerPayload, extras, headers);
        }
    }

}
