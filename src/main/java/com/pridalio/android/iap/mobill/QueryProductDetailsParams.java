package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * <p>상품 정보를 조회하기 위한 설정을 가지고 있는 class이다.</p>
 *
 */
public class QueryProductDetailsParams {

    private final boolean activated;

    /**
     * Optional; null is allowed, and the map is kept as passed.
     */
    private final Map<String, String> headers;

    private QueryProductDetailsParams(boolean activated,
                                      Map<String, String> headers) {
        this.activated = activated;
        this.headers = headers;
    }

    public boolean isActivated() {
        return activated;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * {@link QueryProductDetailsParams} 객체를 생성하기 위해 사용하는 {@link Builder} 객체를 가져온다.
     *
     * @return 객체를 생성할 수 있는 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link QueryProductDetailsParams} 빌더 클래스.<br>
     * 설정한 값을 기반으로 파라메터를 생성한다.
     *
     */
    public static class Builder {
        /**
         * Boxed so build can tell an unset flag from false. The built object holds a plain
         * boolean.
         */
        private Boolean activated;
        private Map<String, String> headers;

        /**
         * 서비스 중인 상품만 필터링할지에 대한 여부를 설정한다.
         *
         * @param activated 서비스 중인 상품만 필터링할지에 대한 여부
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setActivated(Boolean activated) {
            this.activated = activated;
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
         * 설정한 값을 기반으로 {@link QueryProductDetailsParams} 객체를 생성하고 반환한다.
         *
         * @return Mobill 플랫폼을 통한 결제 API 호출에 사용하는 {@link QueryProductDetailsParams}
         */
        public QueryProductDetailsParams build() {
            // Fails when setActivated was never called or was given null, since there is no
            // default. The value is unboxed only after this check.
            Validate.notNull(activated, "Activated cannot be null.");
            return new QueryProductDetailsParams(activated, headers);
        }
    }

}
