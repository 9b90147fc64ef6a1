/*
 * Builds the gateway login request from an identity provider's credential alone.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class IdpLoginRequest extends AuthRequest {
    public IdpLoginRequest(final AuthProviderConfiguration configuration, final AuthProviderCredential credential,
                           final String serverApiVersion, final String appId) {
        // No gamebase access token is passed, so only the credential put below identifies the
        // player.
        super(ApiMethodNames.ID_P_LOGIN, null, serverApiVersion, appId);
        // The credential must be non-null; the configuration may be null.
        putCredential(configuration, credential);
    }
}
