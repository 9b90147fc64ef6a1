/*
 * Builds the gateway request that cancels the user's temporary withdrawal, using that user's id
 * and gamebase access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class CancelTemporaryWithdrawalRequest extends AuthRequest {
    public CancelTemporaryWithdrawalRequest(final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.CANCEL_TEMPORARY_WITHDRAWAL, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
    }
}
