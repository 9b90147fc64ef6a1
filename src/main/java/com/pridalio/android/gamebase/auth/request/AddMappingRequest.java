/*
 * Builds the gateway request that maps one more identity provider to a logged-in user. It sends
 * the user's id, the forcing flag and key, and the provider's credential, under that user's
 * gamebase access token.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

/**
 * A forced mapping takes the mapping from the user it belongs to, with the key that user's
 * failed mapping answer gave.
 */
public class AddMappingRequest extends AuthRequest {
    public AddMappingRequest(final String userId, final String accessToken, final boolean forcing,
                             final AuthProviderConfiguration configuration, final AuthProviderCredential credential,
                             final String serverApiVersion, final String appId) {
        // A plain mapping passes no forcing key, so forcingMappingKey is put with a null value.
        this(userId, accessToken, forcing, null, configuration, credential, serverApiVersion, appId);
    }

    public AddMappingRequest(final String userId, final String accessToken, final boolean forcing, final String forcingMappingKey,
                             final AuthProviderConfiguration configuration, final AuthProviderCredential credential,
                             final String serverApiVersion, final String appId) {
        // The access token goes to the base request, not into the parameters, so the user must
        // already be logged in.
        super(ApiMethodNames.ADD_MAPPING, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
        putParameter("forcing", forcing);
        putParameter("forcingMappingKey", forcingMappingKey);
        // The credential must not be null because putCredential reads it directly; a null
        // configuration only leaves out clientId and thirdIdPCode.
        putCredential(configuration, credential);
    }
}
