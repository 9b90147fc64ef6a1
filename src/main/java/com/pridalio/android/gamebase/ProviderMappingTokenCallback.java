/*
 * Ends the forced provider mapping by passing the auth manager's token and error to the caller,
 * then reporting them with the first step's info, provider name and map.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;

class ProviderMappingTokenCallback implements GamebaseDataCallback<AuthToken> {

    final ProviderMappingLoginCallback loginCallback;

    ProviderMappingTokenCallback(final ProviderMappingLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCallback(AuthToken data, GamebaseException e) {
        if (this.loginCallback.dataCallback != null) {
            this.loginCallback.dataCallback.onCallback(data, e);
        }

        // The report runs for success too, with a null error, whenever an internal report exists.
        if (GamebaseReportHolder.getInstance().internalReport != null) {
            GamebaseReportHolder.getInstance().internalReport.reportForcedMappingProvider(this.loginCallback.additionalInfo, this.loginCallback.providerName, this.loginCallback.forcingMappingKey, e);
        }

    }
}
