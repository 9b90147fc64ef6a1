/*
 * Builds the gateway request that renews the logged-in user's transfer account, using a mode, a
 * target and, when needed, the new id and password.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class RenewTransferAccountRequest extends AuthRequest {
    public RenewTransferAccountRequest(final String userId, final String accessToken, final RenewalModeType renewalModeType,
                                       final RenewalTargetType renewalTargetType, final String accountId, final String accountPassword,
                                       final String serverApiVersion, final String appId) {
        super(ApiMethodNames.RENEW_TRANSFER_ACCOUNT, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
        // Each enum is sent by its constant name, so MANUAL goes as "MANUAL". A null mode or
        // target is put as null and does not throw.
        putParameter("renewalModeType", renewalModeType == null ? null : renewalModeType.name());
        putParameter("renewalTargetType", renewalTargetType == null ? null : renewalTargetType.name());
        // In AUTO mode these two may be null, as the configuration allows.
        putParameter("accountId", accountId);
        putParameter("accountPassword", accountPassword);
    }
}
