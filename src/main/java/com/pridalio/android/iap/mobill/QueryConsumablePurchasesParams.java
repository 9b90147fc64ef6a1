package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * <p>소진 상태 이용권들을 조회하기 위한 설정을 가지고 있는 class이다.</p>
 *
 * <ul>
 *   <li>{@link QueryConsumablePurchasesParams.Builder}</li>
 * </ul>
 */
public class QueryConsumablePurchasesParams {

    private final String userId;

    /**
     * Optional and may stay null. The map is kept as passed, not copied.
     */
    private final Map<String, String> headers;

    private QueryConsumablePurchasesParams(String userId,
                                           Map<String, String> headers) {
        this.userId = userId;
        this.headers = headers;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * {@link QueryConsumablePurchasesParams} 객체를 생성하기 위해 사용하는 {@link Builder} 객체를 가져온다.
     *
     * @return 객체를 생성할 수 있는 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link QueryConsumablePurchasesParams} 빌더 클래스.<br>
     * 설정한 값을 기반으로 파라메터를 생성한다.
     *
     */
    public static class Builder {
        /**
         * The builder holds no defaults. build is the only place values are checked, so the
         * setters accept anything.
         */
        private String userId;
        private Map<String, String> headers;

        /**
         * 사용자의 상태를 관리하기 위한 식별자를 설정한다.
         *
         * @param userId 사용자의 상태를 관리하기 위한 식별자
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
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
         * 설정한 값을 기반으로 {@link QueryConsumablePurchasesParams} 객체를 생성하고 반환한다.
         *
         * @return Mobill 플랫폼을 통한 결제 API 호출에 사용하는 {@link QueryConsumablePurchasesParams}
         */
        public QueryConsumablePurchasesParams build() {
            // Rejects both a null and an empty user ID. Headers need not be set.
            Validate.notNullOrEmpty(userId, "User ID cannot be null.");
            return new QueryConsumablePurchasesParams(userId, headers);
        }
    }

}
