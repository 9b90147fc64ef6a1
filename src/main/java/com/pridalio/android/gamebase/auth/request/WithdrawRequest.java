/*
 * Builds the gateway request that permanently withdraws a user, using the user's id and gamebase
 * access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class WithdrawRequest extends AuthRequest {
    public WithdrawRequest(final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.WITHDRAW, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
    }
}
