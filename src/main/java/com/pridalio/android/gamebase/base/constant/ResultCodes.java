package com.pridalio.android.gamebase.base.constant;

/**
 * @brief 결과 코드 정의
 */
public class ResultCodes {

    /**
     * @brief 공통 관련 결과 코드 정의
     */
    public static class CommonCodes {

        /**
         * Each constant's value equals the number in its name; callers compare against the raw
         * number, so the name and the value must change together.
         */
        public static final int ERROR_COMMON_38500 = 38500;

        public static final int ERROR_COMMON_38501 = 38501;

        public static final int ERROR_COMMON_38502 = 38502;

        public static final int ERROR_COMMON_38503 = 38503;

        public static final int ERROR_COMMON_64206 = 64206;

        public static final int ERROR_COMMON_41750 = 41750;

        /**
         * The two success codes sit far below every error code defined here.
         */
        public static final int CODE_SUCCESS_1000 = 1000;
        public static final int CODE_SUCCESS_1001 = 1001;

        /**
         * -1 is outside every positive code here, so it cannot be mistaken for a real result.
         */
        public static final int CODE_UNKNOWN = -1;
    }

    /**
     * @brief 서버 관련 결과 코드 정의
     */
    public static class ServerCodes {

        public static final int ERROR_SERVER_38601 = 38601;

        public static final int ERROR_SERVER_38600 = 38600;
    }

    /**
     * @brief 클라이언트 관련 결과 코드 정의
     */
    public static class ClientCodes {

        public static final int ERROR_CLIENT_109001 = 109001;
    }

    /**
     * @brief 결제 관련 결과 코드 정의
     */
    public static class PaymentCodes {

        public static final int ERROR_PAYMENT_38290 = 38290;

        public static final int ERROR_PAYMENT_38291 = 38291;

        public static final int ERROR_PAYMENT_38292 = 38292;

        public static final int ERROR_PAYMENT_38293 = 38293;

        public static final int ERROR_PAYMENT_38294 = 38294;
    }
}
