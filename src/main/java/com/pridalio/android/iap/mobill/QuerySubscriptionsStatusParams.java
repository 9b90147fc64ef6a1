package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * <p>구독 결제에 대한 이용권 상태들을 조회하기 위한 설정을 가지고 있는 class이다.</p>
 *
 * <ul>
 *   <li>{@link QuerySubscriptionsStatusParams.Builder}</li>
 * </ul>
 */
public class QuerySubscriptionsStatusParams {

    private final String userId;

    private final boolean includeExpiredSubscriptions;

    /**
     * Optional; may be null, and the map is kept by reference.
     */
    private final Map<String, String> headers;

    private QuerySubscriptionsStatusParams(String userId,
                                           boolean includeExpiredSubscriptions,
                                           Map<String, String> headers) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;
        this.headers = headers;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * {@link QuerySubscriptionsStatusParams} 객체를 생성하기 위해 사용하는 {@link Builder} 객체를 가져온다.
     *
     * @return 객체를 생성할 수 있는 {@link Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * {@link QuerySubscriptionsStatusParams} 빌더 클래스.<br>
     * 설정한 값을 기반으로 파라메터를 생성한다.
     *
     */
    public static class Builder {
        private String userId;
        /**
         * Boxed so an unset flag stays null. The setter takes a primitive, so only skipping the
         * setter leaves it null.
         */
        private Boolean includeExpiredSubscriptions;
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
         * 만료된 구독 결제에 대한 이용권 상태들을 포함할지의 여부를 설정한다.
         *
         * @param includeExpiredSubscriptions 만료된 구독 결제에 대한 이용권 상태들을 포함할지의 여부
         * @return 파라메터를 생성할 수 있는 {@link Builder}
         */
        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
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
         * 설정한 값을 기반으로 {@link QuerySubscriptionsStatusParams} 객체를 생성하고 반환한다.
         *
         * @return Mobill 플랫폼을 통한 결제 API 호출에 사용하는 {@link QuerySubscriptionsStatusParams}
         */
        public QuerySubscriptionsStatusParams build() {
            // The user ID must be non-null and non-empty, and setIncludeExpiredSubscriptions must
            // have been called, because the flag has no default.
            Validate.notNullOrEmpty(userId, "User ID cannot be null.");
            Validate.notNull(includeExpiredSubscriptions,
                    "IncludeExpiredSubscriptions cannot be null");
            // Unboxing the flag is safe here because the check above has passed.
            return new QuerySubscriptionsStatusParams(userId, includeExpiredSubscriptions, headers);
        }
    }
}
