/*
 * Builds the gateway request that removes one identity provider's mapping from the logged-in user.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.constant.ApiMethodNames;

public class RemoveMappingRequest extends AuthRequest {
    public RemoveMappingRequest(final String providerName, final String userId, final String accessToken, final String serverApiVersion, final String appId) {
        super(ApiMethodNames.REMOVE_MAPPING, accessToken, serverApiVersion, appId);
        putParameter("userId", userId);
        // idPCode names the provider to unmap, as given by the caller.
        putParameter("idPCode", providerName);
    }
}
