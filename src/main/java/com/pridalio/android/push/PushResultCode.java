package com.pridalio.android.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Code of the push operation result.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PushResultCode {

    /**
     * Success operation.
     */
    int OK = 0;

    /**
     * You must initialize the ToastPush by calling {@link ToastPush#initialize(ToastPushConfiguration)}.
     */
    int NOT_INITIALIZE = 100;

    /**
     * This code(101) means that there is a problem in each push provider SDK.
     */
    int PROVIDER_SDK_ERROR = 101;

    /**
     * Used user id to send request to core server is null or empty.
     */
    int USER_ID_NOT_REGISTERED = 102;

    /**
     * Request push token to not supported push type.
     */
    int UNSUPPORTED_PUSH_TYPE = 103;

    /**
     * Invalid internal api request.
     */
    int API_SERVER_ERROR = 104;

    /**
     * Application recognizes that the push token is not registered and does not process the request.
     */
    int TOKEN_NOT_REGISTERED = 105;

    /**
     * Invalid parameter
     */
    int INVALID_PARAMETER = 106;
}
