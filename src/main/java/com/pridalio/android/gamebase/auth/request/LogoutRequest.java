/*
 * Builds the gateway logout request for a user, using the user's id and gamebase access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class LogoutRequest extends AuthRequest {
    public LogoutRequest(final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.LOGOUT, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
    }
}
