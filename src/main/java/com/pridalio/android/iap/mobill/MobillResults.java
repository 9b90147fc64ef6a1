/*
 * Builds the MobillResult values that are handed to listeners and wrapped in MobillException.
 * There are two factories for failures that carry a cause, plus shared constants for each success
 * message and for the disabled-app and invalid-package checks. Every value is made through the
 * private ResultBuilder, whose unset fields stay at 0 or null.
 */
package com.pridalio.android.iap.mobill;

class MobillResults {

    /**
     * Collects code, message and cause through chained setters. A field that is never set keeps
     * its default, so a result built without cause() carries a null cause.
     */
    private static class ResultBuilder {
        private int code;
        private String message;
        private Throwable cause;

        private static ResultBuilder builder() {
            return new ResultBuilder();
        }

        private ResultBuilder code(int code) {
            this.code = code;
            return this;
        }

        private ResultBuilder message(String message) {
            this.message = message;
            return this;
        }

        private ResultBuilder cause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        private MobillResult build() {
            return new MobillResult(code, message, cause);
        }
    }

    /**
     * Reached through MobillExceptions.unknownError. Uses code 9, the same code as
     * INVALID_PACKAGE_RESULT, with the caller's message and cause.
     */
    static MobillResult unknownFailure(String message, Throwable cause) {
        return ResultBuilder.builder()
                .code(9)
                .message(message)
                .cause(cause)
                .build();
    }

    /**
     * Reached through MobillExceptions.ioError for I/O failures in the client's send step, with
     * code 1.
     */
    static MobillResult ioFailure(String message, Throwable cause) {
        return ResultBuilder.builder()
                .code(1)
                .message(message)
                .cause(cause)
                .build();
    }

    /**
     * The success constants all use code 0 and no cause. Each async wrapper starts from one of
     * them and keeps it unless the blocking call throws.
     */
    static final MobillResult PURCHASE_RESERVATION_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.RESERVATION_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult PRODUCT_DETAILS_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.PRODUCT_DETAILS_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult VERIFICATION_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.VERIFICATION_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult CONSUMABLE_QUERY_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.CONSUMABLE_QUERY_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult ACTIVATED_QUERY_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.ACTIVATED_QUERY_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult CONSUME_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.CONSUME_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult CHANGE_STATUS_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.STATUS_CHANGE_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult STATUS_QUERY_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.STATUS_QUERY_SUCCESS_MESSAGE)
                    .build();
    static final MobillResult RESTORE_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.RESTORE_SUCCESS_MESSAGE)
                    .build();
    /**
     * Code 8, carried by DISABLED_APP_EXCEPTION when the server reports that the app is not in
     * use.
     */
    static final MobillResult DISABLED_APP_RESULT =
            ResultBuilder.builder()
                    .code(8)
                    .message(MobillMessages.APP_DISABLED_MESSAGE)
                    .build();
    /**
     * Code 9 with a fixed message, carried by INVALID_PACKAGE_EXCEPTION when the server's app id
     * does not match the package name.
     */
    static final MobillResult INVALID_PACKAGE_RESULT =
            ResultBuilder.builder()
                    .code(9)
                    .message(MobillMessages.INVALID_PACKAGE_MESSAGE)
                    .build();
    /**
     * Success result reported by querySubscriptionsStatusAsync.
     */
    static final MobillResult SUBSCRIPTIONS_RESULT =
            ResultBuilder.builder()
                    .code(0)
                    .message(MobillMessages.SUBSCRIPTIONS_SUCCESS_MESSAGE)
                    .build();
}
