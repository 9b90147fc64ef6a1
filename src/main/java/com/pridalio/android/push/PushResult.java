package com.pridalio.android.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push operation result.
 */
public class PushResult {

    /**
     * Return a new instance of successful result.
     *
     * @return A new instance of successful result.
     */
    public static PushResult newSuccess() {
        return new PushResult(PushResultCode.OK, "SUCCESS");
    }

    /**
     * Return a new instance of failure result for initialization error of SDK.
     *
     * @return A new instance of failure result for initialization error of SDK.
     */
    public static PushResult newNotInitialize() {
        return new PushResult(PushResultCode.NOT_INITIALIZE,
                "You must initialize the ToastPush by calling ToastPush.initialize(...).");
    }

    /**
     * Return a new instance of failure result for missing user id.
     *
     * @return A new instance of failure result for missing user id.
     */
    public static PushResult newUserInvalid() {
        return new PushResult(PushResultCode.USER_ID_NOT_REGISTERED, "user id is null or empty");
    }

    /**
     * The code is expected to be one of the PushResultCode constants; the annotation is only
     * checked at source level.
     */
    private final int code;
    private final String message;
    private final Throwable cause;

    /**
     * Push operation result.
     *
     * @param code Result code.
     * @param message Result message.
     * @param cause Throwable instance of error.
     */
    public PushResult(@PushResultCode int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Push operation result.
     *
     * @param code Result code.
     * @param message Result message.
     */
    public PushResult(@PushResultCode int code, String message) {
        this.code = code;
        this.message = message;
        // A result built without a cause always reports null from getCause.
        cause = null;
    }

    /**
     * Return the result code.
     *
     * @return The result code.
     */
    @PushResultCode
    public int getCode() {
        return code;
    }

    /**
     * Return the result message.
     *
     * @return The result message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Return the Throwable instance of error.
     *
     * @return The Throwable instance of error.
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Return whether operation is success or not.
     *
     * @return Whether operation is success or not.
     */
    public boolean isSuccess() {
        // Only code OK counts as success; every other code, including unknown ones, is a failure.
        return code == PushResultCode.OK;
    }

    /**
     * Return whether operation is failure or not.
     *
     * @return Whether operation is failure or not.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("isSuccess", isSuccess())
                    .put("code", code)
                    .put("message", message)
                    .put("cause", cause)
                    .toString(2);
        } catch (JSONException e) {
            // If JSON building fails, the default Object string is returned instead, so toString
            // never throws.
            return super.toString();
        }
    }
}
