package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;

/**
 * Base of the account requests to the gateway: no retry, the gamebase access token in the header
 * and, where an identity provider is named, its credential as parameters.
 */
class AuthRequest extends WebSocketRequest {
    AuthRequest(final String apiId, final String accessToken, final String serverApiVersion, final String appId) {
        // The trailing 0 is the retry count, so a failed account call is never resent.
        super("gateway", apiId, serverApiVersion, appId, accessToken, 0);
    }

    /**
     * credential must not be null. configuration may be null, and then clientId and thirdIdPCode
     * are not put.
     */
    final void putCredential(final AuthProviderConfiguration configuration, final AuthProviderCredential credential) {
        putParameter("idPCode", credential.getProviderName());
        putParameter("idPAccessToken", credential.getAccessToken());
        putParameter("authorizationCode", credential.getAuthorizationCode());
        putParameter("memberOneTimeSession", credential.getMemberOneTimeSession());
        putParameter("subCode", credential.getSubCode());
        putParameter("extraParams", credential.getExtraParams());
        if (configuration != null) {
            putParameter("clientId", configuration.getClientId());
            putParameter("thirdIdPCode", configuration.getThirdIdpCode());
        }
    }
}
