package com.pridalio.android.iap.mobill;

/**
 * Outcome of an operation: a code from MobillResultCodes, plus an optional message and cause.
 */
public class MobillResult {

    private final int code;
    private final String message;
    private final Throwable cause;

    MobillResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    MobillResult(int code, String message) {
        this(code, message, null);
    }

    /**
     * 성공 여부를 반환합니다. 내부적으로 코드값이 0인지 비교해 판단합니다.
     * @return 성공 여부
     */
    public boolean isSuccess() {
        // Only code 0 counts as success. Every other code, including unlisted ones, is a failure.
        return (code == MobillResultCodes.RESULT_OK) ? true : false;
    }

    /**
     * 실패 여부를 반환합니다. 성공 여부와 반대의 값이며, 내부적으로 성공 여부값을 반전하여 반환합니다.
     * @return 실패 여부
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public Throwable getCause() {
        return this.cause;
    }

    @Override
    public String toString() {
        return "code: " + this.code + ", message: " + this.message + ", cause: " + this.cause;
    }
}
