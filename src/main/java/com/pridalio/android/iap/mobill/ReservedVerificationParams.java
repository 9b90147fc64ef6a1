package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * <p>예약 결제에 대한 결제 검증을 위한 설정을 가지고 있는 class이다.</p>
 *
 * <ul>
 *   <li>{@link ReservedVerificationParams.Builder}</li>
 * </ul>
 */
public class ReservedVerificationParams {

    private final String productId;

    private final String paymentSequence;

    private final String purchaseData;

    /**
     * Optional. This is the only string field build does not check, so it may be null or empty.
     */
    private final String purchaseSignature;

    private final Map<String, String> headers;

    private ReservedVerificationParams(String productId,
                                       String paymentSequence,
                                       String purchaseData,
                                       String purchaseSignature,
                                       Map<String, String> headers) {
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        this.headers = headers;
    }

    public String getProductId() {
        return productId;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * {@link ReservedVerificationParams} 객체를 생성하기 위해 사용하는 {@link Builder} 객체를 가져온다.
     *
     * @return 객체를 생성할 수 있는 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link ReservedVerificationParams} 빌더 클래스.<br>
     * 설정한 값을 기반으로 파라메터를 생성한다.
     *
     */
    public static class Builder {
        /**
         * There is no private constructor here, so new Builder() works alongside newBuilder.
         */
        private String productId;
        private String paymentSequence;
        private String purchaseData;
        private String purchaseSignature;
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
         * 결제 검증의 대상이 되는 결제 내역의 고유 식별자를 설정한다. (필수)
         *
         * @param paymentSequence 결제 검증의 대상이 되는 결제 내역의 고유 식별자
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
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
         * 설정한 값을 기반으로 {@link ReservedVerificationParams} 객체를 생성하고 반환한다.
         *
         * @return Mobill 플랫폼을 통한 결제 API 호출에 사용하는 {@link ReservedVerificationParams}
         */
        public ReservedVerificationParams build() {
            // Product ID, payment sequence and purchase data must each be non-null and non-empty,
            // checked in that order. The signature and headers are not checked.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null.");
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null.");
            Validate.notNullOrEmpty(purchaseData, "Purchase data cannot be null.");
            return new ReservedVerificationParams(productId, paymentSequence,
                    purchaseData, purchaseSignature, headers);
        }
    }

}
