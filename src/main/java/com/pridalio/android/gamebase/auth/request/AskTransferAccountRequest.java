/*
 * Builds the gateway request that reads the logged-in user's transfer account, using that user's
 * id and gamebase access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class AskTransferAccountRequest extends AuthRequest {
    public AskTransferAccountRequest(final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.GET_TRANSFER_ACCOUNT, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
    }
}
