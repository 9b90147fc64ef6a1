/*
 * Immutable result value returned by in-app billing calls, holding an int code, an optional
 * message and an optional Throwable cause. Code 0 alone means success, and every other value,
 * negative ones included, is a failure. getResultMessages turns a code into the matching text from
 * IapResultMessages. The JSON helpers serialize the three fields for logging and for toString.
 */
package com.pridalio.android.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class IapResult {

    /**
     * Codes fall in blocks: 0 to 10, -1 to -3, 101 to 106, 301 to 304 (ONESTORE_ names), 501 to
     * 505 (GALAXY_ names, with no 503) and 9999. isSuccess treats only OK (0) as success.
     */
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int PRODUCT_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ERROR = 6;
    public static final int PRODUCT_ALREADY_OWNED = 7;
    public static final int PRODUCT_NOT_OWNED = 8;
    public static final int USER_ID_NOT_REGISTERED = 9;
    public static final int PURCHASE_PENDING = 10;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int FEATURE_NOT_SUPPORTED = -2;
    public static final int SERVICE_TIMEOUT = -3;
    public static final int INACTIVATED_APP = 101;
    public static final int NETWORK_NOT_CONNECTED = 102;
    public static final int VERIFY_PURCHASE_FAILED = 103;
    public static final int PURCHASE_ALREADY_CONSUMED = 104;
    public static final int PURCHASE_ALREADY_REFUNDED = 105;
    public static final int PURCHASE_LIMIT_EXCEEDED = 106;
    public static final int ONESTORE_SERVICE_NOT_LOGGED_IN = 301;
    public static final int ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED = 302;
    public static final int ONESTORE_SECURITY_ERROR = 303;
    public static final int ONESTORE_PURCHASE_FAILED = 304;
    public static final int GALAXY_NOT_LOGGED_IN = 501;
    public static final int GALAXY_NOT_UPDATED = 502;
    public static final int GALAXY_PURCHASE_FAILED = 504;
    public static final int GALAXY_SERVICE_DENIED = 505;

    /**
     * 9999 has its own case in getResultMessages and returns the UNDEFINED_ERROR text, while any
     * code without a case returns UNKNOWN_ERROR instead.
     */
    public static final int UNDEFINED_ERROR = 9999;

    /**
     * All three fields are final and set only in the constructors, so an instance never changes
     * after creation; message and cause may be null.
     */
    private final int code;
    private final String message;
    private final Throwable cause;

    public IapResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Shorthand that leaves cause null, so toJsonObject then writes no cause key.
     */
    public IapResult(int code, String message) {
        this(code, message, null);
    }

    /**
     * 결과 코드를 반환합니다.
     *
     * @return 결과 코드
     */
    public int getCode() {
        return code;
    }

    /**
     * 결과 메시지를 반환합니다.
     *
     * @return 결과 메시지
     */
    public String getMessage() {
        return message;
    }

    /**
     * 결과의 원인을 반환합니다.
     *
     * @return 원인
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * 성공 결과 여부를 반환합니다.
     *
     * @return 성공이면 {@code true}, 아니면 {@code false}
     */
    public boolean isSuccess() {
        // Only code 0 is success; a negative code such as SERVICE_DISCONNECTED (-1) is a failure
        // like any positive one.
        return this.code == OK;
    }

    /**
     * 실패 결과 여부를 반환합니다.
     *
     * @return 실패면 {@code true}, 아니면 {@code false}
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * putOpt skips null values, so a result with code 5 and no message or cause serializes as just
     * {"code":5}; the code key is always present.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    /**
     * Returns null instead of throwing when serialization fails, so callers must be ready for
     * null.
     */
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJsonPrettyString() {
        try {
            // Indents each nesting level by two spaces.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // If toJsonPrettyString fails, the text becomes "IapResult: null".
        return "IapResult: " + toJsonPrettyString();
    }

    /**
     * 성공한 결과 객체를 생성합니다.
     *
     * @param message 결과 메시지
     * @return 결과 객체
     */
    public static IapResult newSuccess(String message) {
        return new IapResult(OK, message);
    }

    /**
     * 성공한 결과 객체를 생성합니다.
     *
     * @return 결과 객체
     */
    public static IapResult newSuccess() {
        // Same as newSuccess(String) with the standard "Success." text; IapResults.SUCCESS holds
        // an equivalent shared instance.
        return new IapResult(OK, IapResultMessages.SUCCESS);
    }

    /**
     * 결과 코드에 대한 결과 메시지를 반환합니다.
     *
     * @param resultCode 결과 코드
     * @return 결과 메시지
     */
    public static String getResultMessages(int resultCode) {
        // Pure lookup from code to IapResultMessages text. Example: 302 returns the
        // ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED text, while 42, which has no case, falls to
        // default and returns "Unknown error.".
        switch (resultCode) {
            case OK:
                return IapResultMessages.SUCCESS;
            case USER_CANCELED:
                return IapResultMessages.USER_CANCELED;
            case SERVICE_UNAVAILABLE:
                return IapResultMessages.SERVICE_UNAVAILABLE;
            case BILLING_UNAVAILABLE:
                return IapResultMessages.BILLING_UNAVAILABLE;
            case PRODUCT_UNAVAILABLE:
                return IapResultMessages.PRODUCT_UNAVAILABLE;
            case DEVELOPER_ERROR:
                return IapResultMessages.DEVELOPER_ERROR;
            case ERROR:
                return IapResultMessages.ERROR;
            case PRODUCT_ALREADY_OWNED:
                return IapResultMessages.PRODUCT_ALREADY_OWNED;
            case PRODUCT_NOT_OWNED:
                return IapResultMessages.PRODUCT_NOT_OWNED;
            case USER_ID_NOT_REGISTERED:
                return IapResultMessages.USER_ID_NOT_REGISTERED;
            case SERVICE_DISCONNECTED:
                return IapResultMessages.SERVICE_DISCONNECTED;
            case FEATURE_NOT_SUPPORTED:
                return IapResultMessages.FEATURE_NOT_SUPPORTED;
            case SERVICE_TIMEOUT:
                return IapResultMessages.SERVICE_TIMEOUT;
            case INACTIVATED_APP:
                return IapResultMessages.INACTIVATED_APP;
            case NETWORK_NOT_CONNECTED:
                return IapResultMessages.NETWORK_NOT_CONNECTED;
            case VERIFY_PURCHASE_FAILED:
                return IapResultMessages.VERIFY_PURCHASE_FAILED;
            case PURCHASE_ALREADY_CONSUMED:
                return IapResultMessages.PURCHASE_ALREADY_CONSUMED;
            case PURCHASE_ALREADY_REFUNDED:
                return IapResultMessages.PURCHASE_ALREADY_REFUNDED;
            case PURCHASE_LIMIT_EXCEEDED:
                return IapResultMessages.PURCHASE_LIMIT_EXCEEDED;
            case UNDEFINED_ERROR:
                return IapResultMessages.UNDEFINED_ERROR;
            case ONESTORE_SERVICE_NOT_LOGGED_IN:
                return IapResultMessages.ONESTORE_SERVICE_NOT_LOGGED_IN;
            case ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED:
                return IapResultMessages.ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED;
            case ONESTORE_SECURITY_ERROR:
                return IapResultMessages.ONESTORE_SECURITY_ERROR;
            case ONESTORE_PURCHASE_FAILED:
                return IapResultMessages.ONESTORE_PURCHASE_FAILED;
            case GALAXY_NOT_LOGGED_IN:
                return IapResultMessages.GALAXY_NOT_LOGGED_IN;
            case GALAXY_NOT_UPDATED:
                return IapResultMessages.GALAXY_NOT_UPDATED;
            case GALAXY_PURCHASE_FAILED:
                return IapResultMessages.GALAXY_PURCHASE_FAILED;
            case GALAXY_SERVICE_DENIED:
                return IapResultMessages.GALAXY_SERVICE_DENIED;
            // Any code not listed above ends here; 9999 does not, because it has its own case.
            default:
                return IapResultMessages.UNKNOWN_ERROR;
        }
    }

}
