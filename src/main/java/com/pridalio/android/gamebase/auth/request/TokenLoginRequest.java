/*
 * Builds the gateway request that logs in again with a gamebase access token kept from an earlier
 * login, instead of a provider credential.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

import java.util.Map;

public class TokenLoginRequest extends AuthRequest {
    public TokenLoginRequest(final String providerName, final String accessToken, final Map<String, Object> extraParams, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.TOKEN_LOGIN, accessToken, serverApiVersion, appId);
        // idPCode names the provider that this token was last logged in with.
        putParameter("idPCode", providerName);
        putParameter("extraParams", extraParams);
    }
}
