/*
 * Builds the gateway request that puts the logged-in user into temporary withdrawal, using the
 * user's id and gamebase access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class TemporaryWithdrawalRequest extends AuthRequest {
    public TemporaryWithdrawalRequest(final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.TEMPORARY_WITHDRAWAL, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
    }
}
