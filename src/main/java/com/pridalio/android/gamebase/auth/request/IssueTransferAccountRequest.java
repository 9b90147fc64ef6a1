/*
 * Builds the gateway request that issues a transfer account to the logged-in user, using the
 * user's id and gamebase access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class IssueTransferAccountRequest extends AuthRequest {
    public IssueTransferAccountRequest(final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.ISSUE_TRANSFER_ACCOUNT, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
    }
}
