/*
 * Carries a request's outcome as a code, a message and an optional cause; isSuccess is true only
 * for code 0, and the two factories build the fixed failure codes -2 and 5 with a null cause.
 */
package com.pridalio.android.toastgb.iap;

/**
 * 인앱 결제 요청의 결과입니다. 코드 0만 성공이며, 나머지 코드는 스토어 서비스의 결과 코드를 그대로 전달합니다.
 */
public class ToastGbIapResult {

    public static final int OK = 0;
    public static final int NOT_SUPPORTED_MODULE = -2;
    public static final int INVALID_PARAMETER = 5;

    private final int code;
    private final String message;
    private final Throwable cause;

    /**
     * Any code is accepted as given; a code other than 0, such as 5, makes isSuccess return false.
     */
    public ToastGbIapResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public static ToastGbIapResult newNotSupportedModuleError() {
        return new ToastGbIapResult(NOT_SUPPORTED_MODULE, "The store module is not supported.", null);
    }

    public static ToastGbIapResult newInvalidParameter(String message) {
        return new ToastGbIapResult(INVALID_PARAMETER, message, null);
    }

    @Override
    public String toString() {
        return "ToastGbIapResult{code=" + code + ", message=" + message + ", cause=" + cause + "}";
    }
}
