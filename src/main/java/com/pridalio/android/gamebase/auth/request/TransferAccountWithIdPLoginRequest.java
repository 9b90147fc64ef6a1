/*
 * Builds a login request that moves a user to this device. It sends the transfer account's id and
 * password along with a new provider credential.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

/**
 * Logs in as the user a transfer account belongs to, binding it to the given (guest) credential.
 */
public class TransferAccountWithIdPLoginRequest extends AuthRequest {
    public TransferAccountWithIdPLoginRequest(final String accountId, final String accountPassword,
                                              final AuthProviderConfiguration configuration, final AuthProviderCredential credential,
                                              final String serverApiVersion, final String appId) {
        // No gamebase access token is sent: the account id and password are what prove who the
        // user is.
        super(ApiMethodNames.TRANSFER_ACCOUNT_WITH_ID_P_LOGIN, null, serverApiVersion, appId);
        putParameter("accountId", accountId);
        putParameter("accountPassword", accountPassword);
        // The credential must be non-null, because putCredential reads its fields without a null
        // check.
        putCredential(configuration, credential);
    }
}
