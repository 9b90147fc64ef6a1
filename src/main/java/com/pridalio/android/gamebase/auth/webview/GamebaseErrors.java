package com.pridalio.android.gamebase.auth.webview;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.websocket.ApiResponse;

/**
 * The account clients' one conversion of a gateway rejection into a client error; the three
 * names its callers use all give ApiResponse.toGamebaseException.
 */
public final class GamebaseErrors {
    private GamebaseErrors() {
    }

    /**
     * response must not be null. domain and apiName are passed through unchanged.
     */
    public static GamebaseException toGamebaseException(final String domain, final String apiName, final ApiResponse response) {
        return response.toGamebaseException(domain, apiName);
    }

    public static GamebaseException createException(final String domain, final String apiName, final ApiResponse response) {
        return toGamebaseException(domain, apiName, response);
    }

    public static GamebaseException fromResponse(final String domain, final String apiName, final ApiResponse response) {
        return toGamebaseException(domain, apiName, response);
    }
}
