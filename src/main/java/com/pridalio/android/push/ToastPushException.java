package com.pridalio.android.push;

import com.pridalio.android.push.error.PushErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exception of the push service. (internal use)
 */
public class ToastPushException extends RuntimeException {

    private static final long serialVersionUID = 3729221093592825924L;

    private final int mCode;
    private final String mOriginalMessage;

    /**
     * ToastPush internal exception.
     *
     * @param errorInfo the error info
     */
    public ToastPushException(PushErrorInfo errorInfo) {
        // The code, message and cause are all taken from the error info object.
        this(errorInfo.getCode(), errorInfo.getMessage(), errorInfo.getCause());
    }

    /**
     * ToastPush internal exception.
     *
     * @param code the code
     * @param message the message
     */
    public ToastPushException(int code, String message) {
        this(code, message, null);
    }

    /**
     * ToastPush internal exception.
     *
     * @param code the code
     * @param cause the cause
     */
    public ToastPushException(int code, Throwable cause) {
        // The cause must not be null, because its message is read here.
        this(code, cause.getMessage(), cause);
    }

    /**
     * ToastPush internal exception.
     *
     * @param code the code
     * @param message the message
     * @param cause the cause
     */
    public ToastPushException(int code, String message, Throwable cause) {
        // The exception message is prefixed with the code, for example code 104 with message "x"
        // gives "104:x"; getOriginalMessage keeps "x".
        super(code + ":" + message, cause);
        this.mCode = code;
        this.mOriginalMessage = message;
    }

    /**
     * Return the error code.
     *
     * @return The error code.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Return the message before converted.
     *
     * @return The message before converted.
     */
    public String getOriginalMessage() {
        return mOriginalMessage;
    }

    /**
     * Return the object as a pretty-printed JSON string.
     *
     * @return The JSON formatted String.
     */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("code", mCode).put("message", getOriginalMessage()).put("cause", getCause())
                    .toString(2);
        } catch (JSONException e) {
            // If JSON building fails, the default Throwable string is returned instead.
            return super.toString();
        }
    }
}
